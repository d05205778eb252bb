// Stand-in for the Google Mobile Ads SDK, which is not served here and needs an ad network:
// starting the library does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context) {
    }
}
