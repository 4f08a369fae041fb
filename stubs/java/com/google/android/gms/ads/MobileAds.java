// Stand-in for Google Mobile Ads MobileAds (not the real SDK): initialize completes on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {
    private MobileAds() {
    }

    /** initialize */
    public static void a(Context context, s6.c_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(new s6.b_2()));
    }
}
