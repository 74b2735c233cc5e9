// Stand-in for the Google Mobile Ads SDK, which is not part of this project.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/** The SDK's entry point. The stand-in needs no set-up and plays no sound. */
public class MobileAds {

    public static void initialize(Context context) {}

    public static void setAppVolume(float volume) {}

    /**
     * New each call, unlike the SDK's singleton.
     */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd(context);
    }
}
