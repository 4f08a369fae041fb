// Stand-in for Facebook Audience Network InterstitialAd (not the real SDK): loads on the main looper; show reports displayed, then dismissed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class h_2 implements a_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private j_2 listener;
    private boolean loaded;
    private boolean destroyed;

    public h_2(Context context, String placementId) {
    }

    /** destroy */
    public void g() {
        destroyed = true;
        loaded = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** isAdLoaded */
    public boolean h() {
        return loaded;
    }

    /** loadAd */
    public void i() {
        if (destroyed) {
            return;
        }
        handler.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.e(this);
            }
        });
    }

    /** setAdListener */
    public void k(j_2 listener) {
        this.listener = listener;
    }

    /** show: a loaded ad is shown once. */
    public boolean l() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        handler.post(() -> {
            if (listener != null) {
                listener.b(this);
            }
        });
        handler.post(() -> {
            if (listener != null) {
                listener.c(this);
            }
        });
        return true;
    }
}
