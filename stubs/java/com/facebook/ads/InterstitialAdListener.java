// Stand-in for Facebook Audience Network InterstitialAdListener (not the real SDK): told when the interstitial is displayed and dismissed.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
