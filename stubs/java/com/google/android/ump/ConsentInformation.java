// Stand-in for UMP ConsentInformation (not the real SDK): an update succeeds with status 1 (not required) and no form.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {

    ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // The failure listener is never called in this stub.
        new Handler(Looper.getMainLooper()).post(() -> onSuccess.onConsentInfoUpdateSuccess());
    }

    /** 0 unknown, 1 not required, 2 required, 3 obtained */
    public int getConsentStatus() {
        return 1;
    }

    public boolean isConsentFormAvailable() {
        return false;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
