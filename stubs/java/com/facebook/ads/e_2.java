// Stand-in for Facebook Audience Network AdSize (not the real SDK): h and j are 50dp phone banners, k the 90dp tablet banner.
package com.facebook.ads;

public class e_2 {
    public static final e_2 h = new e_2(50);
    public static final e_2 j = new e_2(50);
    public static final e_2 k = new e_2(90);

    final int heightDp;

    private e_2(int heightDp) {
        this.heightDp = heightDp;
    }
}
