// Stand-in for Google Mobile Ads AdListener (not the real SDK): told when a banner or native ad loads, fails, opens or closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
