// Stand-in for the GDT ad SDK, which is not part of this project.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.View;

import com.qq.e.comm.util.AdError;

import standin.StandIn;

/** A banner: a plain orange View, sized by its layout. */
public class UnifiedBannerView extends View {

    private final UnifiedBannerADListener listener;

    /**
     * Ignores the app and placement ids.
     */
    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.listener = listener;
        setBackgroundColor(0xFFE07B00);
    }

    public void loadAD() {
        StandIn.load(getContext(), listener::onADReceive, () -> listener.onNoAD(AdError.network()));
    }

    /** The stand-in shows one ad per load and does not refresh. */
    public void setRefresh(int refreshSec) {}
}
