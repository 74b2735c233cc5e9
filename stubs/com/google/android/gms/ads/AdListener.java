// Stand-in for the Google Mobile Ads SDK, which is not part of this project.
package com.google.android.gms.ads;

/** Callbacks of a banner or an interstitial; each does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdLeftApplication() {}
}
