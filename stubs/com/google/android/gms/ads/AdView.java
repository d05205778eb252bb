// Stand-in for the Google Mobile Ads SDK's banner, as no ad network is here: a plain view that
// answers every request a moment later, on the main thread, with a failure and never with an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private static final long ANSWER_DELAY_MS = 1000;

    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adListener != null)
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
            }
        }, ANSWER_DELAY_MS);
    }
}
