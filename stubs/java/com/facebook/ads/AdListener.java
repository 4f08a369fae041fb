// Stand-in for Facebook Audience Network AdListener (not the real SDK): told of an error, a load, a click and an impression.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
