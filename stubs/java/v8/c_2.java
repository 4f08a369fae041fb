// Stand-in for UMP ConsentInformation (not the real SDK): an update succeeds with status 1 (not required) and no form.
package v8;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class c_2 {

    c_2() {
    }

    /** requestConsentInfoUpdate */
    public void c(Activity activity, d_2 params, b_2 onSuccess, a_2 onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> onSuccess.a());
    }

    /** getConsentStatus: 0 unknown, 1 not required, 2 required, 3 obtained */
    public int a() {
        return 1;
    }

    /** isConsentFormAvailable */
    public boolean b() {
        return false;
    }

    /** OnConsentInfoUpdateSuccessListener */
    public interface b_2 {
        void a();
    }

    /** OnConsentInfoUpdateFailureListener */
    public interface a_2 {
        void a(e_2 formError);
    }
}
