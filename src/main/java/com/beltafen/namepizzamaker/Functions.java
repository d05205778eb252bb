package com.beltafen.namepizzamaker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers shared by the screens: ads, the storage permission and file name dates.
 */
public class Functions {

    public static void initializeAdmob(Context context) {
        MobileAds.initialize(context);
    }

    public static void loadBannerAd(AdView adView, Context context) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    // True when the storage permission is granted; otherwise asks for it and returns false.
    public static boolean checkStoragePermission(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        return false;
    }

    public static String DateToString(Date date, SimpleDateFormat format) {
        return format.format(date);
    }
}
