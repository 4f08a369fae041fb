// Stand-in for Google Mobile Ads InterstitialAdLoadCallback (not the real SDK): a = failed to load, b = loaded.
package x6;

import m6.k_2;

public abstract class b_2 {
    public void a(k_2 error) {
    }

    public void b(a_2 interstitialAd) {
    }
}
