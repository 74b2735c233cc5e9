// Stand-in for the Google Mobile Ads SDK, which is not part of this project.
package com.google.android.gms.ads.reward;

/** Callbacks of a rewarded video. */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();
    void onRewardedVideoAdOpened();
    void onRewardedVideoStarted();
    void onRewardedVideoAdClosed();
    void onRewarded(RewardItem rewardItem);
    void onRewardedVideoAdLeftApplication();
    void onRewardedVideoAdFailedToLoad(int errorCode);
    void onRewardedVideoCompleted();
}
