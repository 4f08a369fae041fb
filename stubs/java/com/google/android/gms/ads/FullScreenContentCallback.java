// Stand-in for Google Mobile Ads FullScreenContentCallback (not the real SDK): told when a full-screen ad is clicked, dismissed, fails to show, makes an impression or is shown.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
