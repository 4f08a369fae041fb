// Stand-in for Facebook Audience Network InterstitialAdListener (not the real SDK): b = displayed, c = dismissed.
package com.facebook.ads;

public interface j_2 extends c_2 {
    void b(a_2 ad);

    void c(a_2 ad);
}
