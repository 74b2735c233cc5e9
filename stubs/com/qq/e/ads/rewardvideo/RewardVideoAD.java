// Stand-in for the GDT ad SDK, which is not part of this project.
package com.qq.e.ads.rewardvideo;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import standin.StandIn;

/** A rewarded video: a plain full-screen Dialog over the given activity; dismissing it closes the ad. */
public class RewardVideoAD {

    private final Context context;
    private final RewardVideoADListener listener;

    /**
     * Ignores the app and placement ids.
     */
    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAD() {
        StandIn.load(context, () -> {
            listener.onADLoad();
            listener.onVideoCached();
        }, () -> listener.onError(AdError.network()));
    }

    public void showAD() {
        StandIn.playVideo(context, 0xFF502050, () -> {
            listener.onReward();
            listener.onVideoComplete();
        }, listener::onADClose);
        listener.onADShow();
        listener.onADExpose();
    }
}
