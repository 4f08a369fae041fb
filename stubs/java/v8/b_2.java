// Stand-in for UMP ConsentForm (not the real SDK): showing it reports dismissed on the main looper.
package v8;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class b_2 {
    b_2() {
    }

    /** show */
    public void a(Activity activity, a_2 listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.a(null));
    }

    /** OnConsentFormDismissedListener */
    public interface a_2 {
        void a(e_2 formError);
    }
}
