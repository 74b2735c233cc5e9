// Stand-in for the GDT ad SDK, which is not part of this project.
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import standin.StandIn;

/** An interstitial: a plain full-screen Dialog over the given activity; dismissing it closes the ad. */
public class InterstitialAD {

    private final Activity activity;
    private AbstractInterstitialADListener listener;

    /**
     * Ignores the app and placement ids.
     */
    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.load(activity, listener::onADReceive, () -> listener.onNoAD(AdError.network()));
    }

    public void showAsPopupWindow(Activity activity) {
        StandIn.showFullScreen(activity, 0xFF402020, listener::onADClosed);
        listener.onADOpened();
    }
}
