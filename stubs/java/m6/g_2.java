// Stand-in for Google Mobile Ads AdView (not the real SDK): shows a plain "Ad" placeholder.
package m6;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class g_2 extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView label;
    private c_2 listener;
    private boolean loading;
    private boolean destroyed;

    public g_2(Context context) {
        super(context);
        label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(f_2 size) {
        label.setMinHeight((int) (size.heightDp * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    /** destroy */
    public void a() {
        destroyed = true;
        loading = false;
        handler.removeCallbacksAndMessages(null);
    }

    /** isLoading */
    public boolean b() {
        return loading;
    }

    /** loadAd: reports loaded on the main looper. */
    public void c(e_2 request) {
        if (destroyed) {
            return;
        }
        loading = true;
        handler.post(() -> {
            loading = false;
            if (listener != null) {
                listener.i();
            }
        });
    }

    /** pause */
    public void d() {
    }

    /** resume */
    public void e() {
    }
}
