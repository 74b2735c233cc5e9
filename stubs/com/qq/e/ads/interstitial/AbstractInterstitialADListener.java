// Stand-in for the GDT ad SDK, which is not part of this project.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

/** Callbacks of an interstitial; the optional ones do nothing unless overridden. */
public abstract class AbstractInterstitialADListener {
    public abstract void onNoAD(AdError adError);
    public abstract void onADReceive();
    public void onADOpened() {}
    public void onADLeftApplication() {}
    public void onADClosed() {}
}
