// Stand-in for Facebook Audience Network AdSize (not the real SDK): BANNER_320_50 and BANNER_HEIGHT_50 are 50dp phone banners, BANNER_HEIGHT_90 the 90dp tablet banner.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_320_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_90 = new AdSize(90);

    final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
