// Stand-in for Facebook Audience Network AdView (not the real SDK): shows a plain "Ad" placeholder.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class f_2 extends FrameLayout implements a_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private c_2 listener;
    private boolean destroyed;

    public f_2(Context context, String placementId, e_2 size) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setMinHeight((int) (size.heightDp * getResources().getDisplayMetrics().density));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** destroy */
    public void h() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** loadAd: reports loaded on the main looper. */
    public void k() {
        if (destroyed) {
            return;
        }
        handler.post(() -> {
            if (listener != null) {
                listener.e(this);
            }
        });
    }
}
