// Stand-in for the Google Mobile Ads SDK, which is not part of this project.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import standin.StandIn;

/** A rewarded video: a plain full-screen Dialog; dismissing it closes the ad. */
public class RewardedVideoAd {

    private final Context context;
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context) {
        this.context = context;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the unit id and request.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        StandIn.load(context, () -> listener.onRewardedVideoAdLoaded(),
                () -> listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR));
    }

    public void show() {
        StandIn.playVideo(context, 0xFF105020, () -> {
            listener.onRewardedVideoCompleted();
            // Always coins x 1; the SDK's reward comes from the ad unit's settings.
            listener.onRewarded(new RewardItem() {
                @Override
                public String getType() {
                    return "coins";
                }
                @Override
                public int getAmount() {
                    return 1;
                }
            });
        }, listener::onRewardedVideoAdClosed);
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
    }
}
