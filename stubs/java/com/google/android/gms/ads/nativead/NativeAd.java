// Stand-in for Google Mobile Ads NativeAd (not the real SDK): a placeholder ad whose headline is "Ad" and which has no other assets.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {
    private final MediaContent mediaContent;

    public NativeAd(MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }

    /** destroy */
    public void a() {
    }

    /** getAdvertiser */
    public String b() {
        return null;
    }

    /** getBody */
    public String c() {
        return null;
    }

    /** getCallToAction */
    public String d() {
        return null;
    }

    /** getHeadline */
    public String e() {
        return "Ad";
    }

    /** getIcon */
    public Image f() {
        return null;
    }

    /** getMediaContent */
    public MediaContent g() {
        return mediaContent;
    }

    /** getPrice */
    public String h() {
        return null;
    }

    /** getStarRating */
    public Double j() {
        return null;
    }

    /** getStore */
    public String k() {
        return null;
    }

    public abstract static class Image {
        /** getDrawable */
        public abstract Drawable a();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
