// Stand-in for the Google Mobile Ads SDK, which is not part of this project.
package com.google.android.gms.ads;

import android.content.Context;

import standin.StandIn;

/** An interstitial: a plain full-screen Dialog; dismissing it closes the ad. */
public class InterstitialAd {

    private final Context context;
    private AdListener listener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    /** The stand-in serves every unit alike. */
    public void setAdUnitId(String adUnitId) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        StandIn.load(context, () -> listener.onAdLoaded(),
                () -> listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR));
    }

    /**
     * Shows even unloaded; the SDK's show does nothing until an ad loads.
     */
    public void show() {
        StandIn.showFullScreen(context, 0xFF202040, () -> listener.onAdClosed());
        listener.onAdOpened();
    }
}
