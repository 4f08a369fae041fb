// Stand-in for UMP UserMessagingPlatform (not the real SDK): hands out the consent information and loads the consent form on the main looper.
package v8;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class f_2 {
    private f_2() {
    }

    /** getConsentInformation */
    public static c_2 a(Context context) {
        return new c_2();
    }

    /** loadConsentForm */
    public static void b(Context context, b_2 onSuccess, a_2 onFailure) {
        new Handler(Looper.getMainLooper()).post(() -> onSuccess.a(new v8.b_2()));
    }

    /** OnConsentFormLoadSuccessListener */
    public interface b_2 {
        void a(v8.b_2 consentForm);
    }

    /** OnConsentFormLoadFailureListener */
    public interface a_2 {
        void b(e_2 formError);
    }
}
