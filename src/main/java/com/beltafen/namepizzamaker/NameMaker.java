/*
 * Runs the screen where the user builds a picture from earlier pizza images and a background, then
 * saves or shares it as a PNG. onCreate scans a DCIM folder for image files and fills paths, which
 * pictureListingAdapter shows. The same recyclerView switches between that list and a fixed list
 * of wallpapers, depending on which button was tapped. A tap on a picture row runs
 * PictureListingAdapter code that adds the image to stickerView and hides the list through this
 * activity's fields. A first-run help overlay, a banner ad that retries, and a background sound
 * service that follows onResume and onPause run alongside.
 */
package com.beltafen.namepizzamaker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NameMaker extends Activity {

    /**
     * stickerView, recyclerView and recyclerViewCloseButton are package-visible because
     * PictureListingAdapter reaches into them from its row click: it adds a sticker to the first
     * and hides the other two.
     */
    StickerView stickerView;
    AdView mAdView;
    /**
     * Absolute paths from the folder scan; this same list object is handed to
     * pictureListingAdapter, so paths added later show up once notifyDataSetChanged is called.
     */
    ArrayList<String> paths;
    RecyclerView recyclerView;
    PictureListingAdapter pictureListingAdapter;
    /**
     * Request code handed to Functions.checkStoragePermission before the folder scan.
     */
    int WRITE_REQUEST_CODE = 101;
    /**
     * These arrays are filled by the folder scan, using the same indexes as listFile.
     */
    private String[] FilePathStrings;
    private String[] FileNameStrings;
    private File[] listFile;

    ImageView homeButton, lettersButton, bgsButton, saveButton, shareButton, recyclerViewCloseButton;
    ImageView mainImageView;
    LettersListingAdapter bgsListingAdapter;
    ArrayList<StickerModel> bgs;
    SharedPreferences.Editor editor;
    SharedPreferences preferences;
    RelativeLayout demoLayout;
    Button closeButton, dontShowAgain;

    /**
     * Screen width in dp; it is set near the end of onCreate and read by the letters and
     * backgrounds click handlers to choose the grid's column count.
     */
    float dpWidth;

    Intent soundServiceIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name_maker);
        //SharedPrefrences Initialize
        preferences = getSharedPreferences(getResources().getString(R.string.SHARED_PREFRENCE_NAME), MODE_PRIVATE);
        editor = getSharedPreferences(getResources().getString(R.string.SHARED_PREFRENCE_NAME), MODE_PRIVATE).edit();

        stickerView = findViewById(R.id.sticker_view);
        mAdView = findViewById(R.id.adView);
        closeButton = findViewById(R.id.demoCloseButton);
        dontShowAgain = findViewById(R.id.dontshowagain);
        demoLayout = findViewById(R.id.demoLayout);

        // Only whether the key exists is checked, not its value, so once "don't show again" has
        // been stored the overlay stays hidden on every later launch.
        if (!preferences.contains("namemakedemodontshow")) {
            demoLayout.setVisibility(View.VISIBLE);
        }else{
            demoLayout.setVisibility(View.INVISIBLE);
        }

        // Close hides the overlay for this visit only; nothing is stored, so it appears again next
        // time.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demoLayout.setVisibility(View.INVISIBLE);
            }
        });

        dontShowAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demoLayout.setVisibility(View.INVISIBLE);
                editor.putString("namemakedemodontshow", "yes");
                // commit writes synchronously, so the flag is stored as soon as the tap is
                // handled.
                editor.commit();
            }
        });

        // A tap anywhere on the overlay dismisses it, the same way the close button does.
        demoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                demoLayout.setVisibility(View.INVISIBLE);
            }
        });


        //START: SETUP AD
        Functions.initializeAdmob(this);
        Functions.loadBannerAd(mAdView, this);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                mAdView.setVisibility(View.GONE);
                //Loading banner again
                Functions.loadBannerAd(mAdView, NameMaker.this);
            }

            @Override
            public void onAdOpened() {

                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdLeftApplication() {

                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when when the user is about to return
                // to the app after tapping on an ad.
            }
        });

        homeButton = findViewById(R.id.homeButton);
        lettersButton = findViewById(R.id.letterSelectionButton);
        bgsButton = findViewById(R.id.backgroubdSelectionButton);
        saveButton = findViewById(R.id.saveButton);
        shareButton = findViewById(R.id.shareButton);
        recyclerViewCloseButton = findViewById(R.id.closeButton);
        mainImageView = findViewById(R.id.mainImageView);

        // The sound service is started in onResume and stopped in onPause, and only when the
        // "sound" preference is "on".
        soundServiceIntent = new Intent(this, BackgroundSoundService.class);

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent(NameMaker.this, HomeActivity.class);
                // These flags start HomeActivity in a fresh task with the back stack cleared, so
                // Back cannot return here; finish also ends this activity.
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                finish();
            }
        });

        // This handler and the next one use recyclerView, pictureListingAdapter and dpWidth, which
        // are assigned further down in onCreate; that works because no click can arrive before
        // onCreate returns.
        lettersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerViewCloseButton.setVisibility(View.VISIBLE);
                GridLayoutManager gridLayoutManager =
                        new GridLayoutManager(NameMaker.this, (int) (dpWidth / 200), GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(pictureListingAdapter);
                pictureListingAdapter.notifyDataSetChanged();
            }
        });
        bgsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.setVisibility(View.VISIBLE);
                recyclerViewCloseButton.setVisibility(View.VISIBLE);
                GridLayoutManager gridLayoutManager =
                        new GridLayoutManager(NameMaker.this, (int) (dpWidth / 100), GridLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setAdapter(bgsListingAdapter);
                bgsListingAdapter.notifyDataSetChanged();
            }
        });

        //Closing the present recyclerviews.
        recyclerViewCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.setVisibility(View.INVISIBLE);
                recyclerViewCloseButton.setVisibility(View.INVISIBLE);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Art is written only when the view holds at least one sticker; otherwise a
                // warning dialog is shown and no file is made.
                if (!stickerView.isNoneSticker()) {
                    //Getting Live Pizza
                    File sdCard = Environment.getExternalStorageDirectory();
                    // Saved art goes to a different DCIM folder from the one scanned for pictures
                    // in onCreate.
                    File dir = new File(sdCard.getAbsolutePath() + File.separator + "DCIM/My Pizza Art/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    // The name is built from the current time, using a pattern of day, month,
                    // two-digit year, 12-hour clock hour, minutes, seconds and milliseconds,
                    // followed by "-art.png".
                    String fileName = Functions.DateToString(new Date(), new SimpleDateFormat("ddMMyy-hhmmss.SSS")) + "-art" + ".png";
                    File outFile = new File(dir, fileName);
                    stickerView.save(outFile);

                    // The media scanner broadcast asks the system to index the new PNG so it shows
                    // up in gallery apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(outFile);
                    intent.setData(contentUri);
                    sendBroadcast(intent);
                    new MaterialStyledDialog.Builder(NameMaker.this)
                            .setTitle("Saved Successfully")
                            .setDescription("Congratulations! Your Name Pizza Art saved successfully.")
                            .withIconAnimation(true)
                            .withDialogAnimation(true)
                            .setPositiveText("Okay")
                            .setIcon(R.mipmap.ic_launcher)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).show();
                } else {
                    new MaterialStyledDialog.Builder(NameMaker.this)
                            .setTitle("Warning!!! Seems Empty")
                            .setDescription("Please Make Pizza Name Art.")
                            .withIconAnimation(true)
                            .withDialogAnimation(true)
                            .setPositiveText("Okay")
                            .setIcon(R.mipmap.ic_launcher)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing repeats the save steps, so every share also leaves a PNG in the art
                // folder, but no media scan broadcast is sent here.
                if (!stickerView.isNoneSticker()) {
                    //Getting Live Pizza
                    File sdCard = Environment.getExternalStorageDirectory();
                    File dir = new File(sdCard.getAbsolutePath() + File.separator + "DCIM/My Pizza Art/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String fileName = Functions.DateToString(new Date(), new SimpleDateFormat("ddMMyy-hhmmss.SSS")) + "-art" + ".png";
                    File outFile = new File(dir, fileName);
                    stickerView.save(outFile);

                    //Sharing Pizza
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/png");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(outFile));
                    startActivity(Intent.createChooser(share, "My Name Pizza Art"));
                } else {
                    new MaterialStyledDialog.Builder(NameMaker.this)
                            .setTitle("Warning!!! Seems Empty")
                            .setDescription("Please Make Pizza Name Art.")
                            .withIconAnimation(true)
                            .withDialogAnimation(true)
                            .setPositiveText("Okay")
                            .setIcon(R.mipmap.ic_launcher)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });


        //Recyclerview
        recyclerView = findViewById(R.id.recyclerView);

        // Scan for pictures
        paths = new ArrayList<>();
        pictureListingAdapter = new PictureListingAdapter(paths, this);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = getResources().getDisplayMetrics().density;
        // Pixel width divided by density gives dp; for example, 1080 px at density 2.625 gives
        // about 411.4 dp.
        dpWidth = outMetrics.widthPixels / density;


        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Item changes don't change the RecyclerView's own size
        recyclerView.setHasFixedSize(true);


        // If the permission check returns false, the folder is not scanned, the picture list stays
        // empty and no dialog appears.
        if (Functions.checkStoragePermission(this, WRITE_REQUEST_CODE)) {
            File sdCard = Environment.getExternalStorageDirectory();
            // Pictures are read from the folder that MainActivity.saveImage writes the served
            // pizzas to, which is not the folder that save and share write to.
            File dir = new File(sdCard.getAbsolutePath() + File.separator + "DCIM/Acme Studio Name Pizza/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            if (dir.isDirectory()) {
                listFile = dir.listFiles();
                FilePathStrings = new String[listFile.length];
                FileNameStrings = new String[listFile.length];

                // The loop runs from the last index down, so listFiles results [a, b, c] become
                // paths [c, b, a]; the two arrays keep listFile's own indexes.
                for (int i = listFile.length-1; i >= 0; i--) {
                    FilePathStrings[i] = listFile[i].getAbsolutePath();
                    paths.add(listFile[i].getAbsolutePath());
                    FileNameStrings[i] = listFile[i].getName();
                }
            }
            // listFile stays null when the folder is not a directory, and is empty when the folder
            // has no files. In both cases the dialog cannot be cancelled, and its only button
            // opens MainActivity and finishes this activity.
            if (listFile == null || listFile.length == 0) {
                new MaterialStyledDialog.Builder(this)
                        .setTitle("No Letter Pizza!")
                        .setDescription("You didn't make any letter pizza yet. Please make a pizza now")
                        .withIconAnimation(true)
                        .withDialogAnimation(true)
                        .setPositiveText("Okay")
                        .setIcon(R.mipmap.ic_launcher)
                        .setCancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                Intent in = new Intent(NameMaker.this, MainActivity.class);
                                startActivity(in);
                                finish();
                            }
                        }).show();
            }
        }
        // Refreshes the list after the scan has added its paths, whether the adapter is on screen
        // yet or not.
        pictureListingAdapter.notifyDataSetChanged();

        stickerView.setBackgroundColor(Color.TRANSPARENT);
        // Unlocked, so stickers added later can still be moved, with the view's default control
        // icons set up.
        stickerView.setLocked(false);
        stickerView.setConstrained(true);
        stickerView.configDefaultIcons();


        //bgs
        bgs = new ArrayList<>();
        bgsListingAdapter = new LettersListingAdapter(bgs, this);
        bgs.add(new StickerModel(R.drawable.wallpaper_1_thumb, R.drawable.wallpaper_1));
        bgs.add(new StickerModel(R.drawable.wallpaper_2_thumb, R.drawable.wallpaper_2));
        bgs.add(new StickerModel(R.drawable.wallpaper_3_thumb, R.drawable.wallpaper_3));
        bgs.add(new StickerModel(R.drawable.wallpaper_4_thumb, R.drawable.wallpaper_4));
        bgs.add(new StickerModel(R.drawable.wallpaper_5_thumb, R.drawable.wallpaper_5));
        bgs.add(new StickerModel(R.drawable.wallpaper_6_thumb, R.drawable.wallpaper_6));
        bgs.add(new StickerModel(R.drawable.wallpaper_7_thumb, R.drawable.wallpaper_7));
        bgs.add(new StickerModel(R.drawable.wallpaper_8_thumb, R.drawable.wallpaper_8));
        bgs.add(new StickerModel(R.drawable.wallpaper_9_thumb, R.drawable.wallpaper_9));
        bgs.add(new StickerModel(R.drawable.wallpaper_10_thumb, R.drawable.wallpaper_10));
        bgs.add(new StickerModel(R.drawable.wallpaper_11_thumb, R.drawable.wallpaper_11));
        bgs.add(new StickerModel(R.drawable.wallpaper_12_thumb, R.drawable.wallpaper_12));
        bgs.add(new StickerModel(R.drawable.wallpaper_13_thumb, R.drawable.wallpaper_13));
        bgs.add(new StickerModel(R.drawable.wallpaper_14_thumb, R.drawable.wallpaper_14));

    }


    @Override
    protected void onPause() {
        // A missing preference reads as "", which is not "on", so the service is neither stopped
        // nor started; paired with onResume, this limits the sound to when this activity is in the
        // foreground.
        if (preferences.getString("sound", "").equalsIgnoreCase("on")) {
            stopService(soundServiceIntent);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        if (preferences.getString("sound", "").equalsIgnoreCase("on")) {
            startService(soundServiceIntent);
        }
        super.onResume();
    }
}
