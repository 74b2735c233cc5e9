// Stand-in for the Google Mobile Ads SDK, which is not part of this project.
package com.google.ads.mediation.admob;

/** The AdMob network adapter: an ad request's extras for AdMob are keyed by this class. */
public class AdMobAdapter {
}
