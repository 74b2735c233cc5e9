// Stand-in for the Google Mobile Ads SDK, which is not part of this project.
package com.google.android.gms.ads.reward;

/** What a watched video earns. */
public interface RewardItem {
    String getType();
    int getAmount();
}
