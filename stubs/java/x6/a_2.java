// Stand-in for Google Mobile Ads InterstitialAd (not the real SDK): loads on the main looper; show reports shown, then dismissed.
package x6;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import m6.e_2;
import m6.j_2;

public class a_2 {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private j_2 callback;

    private a_2() {
    }

    /** load */
    public static void b(Context context, String adUnitId, e_2 request, b_2 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.b(new a_2()));
    }

    /** setFullScreenContentCallback */
    public void c(j_2 callback) {
        this.callback = callback;
    }

    /** show */
    public void e(Activity activity) {
        handler.post(() -> {
            if (callback != null) {
                callback.e();
            }
        });
        handler.post(() -> {
            if (callback != null) {
                callback.b();
            }
        });
    }
}
