// Stand-in for the GDT ad SDK, which is not part of this project.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

/** Callbacks of a rewarded video. */
public interface RewardVideoADListener {
    void onADLoad();
    void onVideoCached();
    void onADShow();
    void onADExpose();
    void onReward();
    void onADClick();
    void onVideoComplete();
    void onADClose();
    void onError(AdError adError);
}
