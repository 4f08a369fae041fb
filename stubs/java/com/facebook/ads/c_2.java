// Stand-in for Facebook Audience Network AdListener (not the real SDK): d = error, e = loaded, f = clicked, g = impression.
package com.facebook.ads;

public interface c_2 {
    void d(a_2 ad, b_2 error);

    void e(a_2 ad);

    void f(a_2 ad);

    void g(a_2 ad);
}
