// Stand-in for the Google Mobile Ads SDK (an ad service the registries here don't serve): no ads, no network.
package com.google.android.gms.ads;

/** Ad sizes in dp; a width of -1 fills the parent. */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
