// Stand-in for the Google Mobile Ads SDK, which is not part of this project.
package com.google.android.gms.ads;

/** A banner's size in dp; a width of -1 takes the full width. */
public class AdSize {

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /**
     * Fixed 50 dp, unlike the SDK's screen-dependent height.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);

    final int width;
    final int height;

    AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
