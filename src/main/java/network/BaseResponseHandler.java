/*
 * Subclasses implement handleSuccess, and onSuccess passes every response the library treats as a
 * success straight to it. A failure logs the status and error message, then shows the no-service
 * message only while the activity exists and is not finishing.
 */
package network;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.tma.origami.app.R;

import app.util.AppLog;
import app.util.AppUtils;
import cz.msebera.android.httpclient.Header;

/**
 * A response handler tied to an activity: a success goes to handleSuccess, a failure is logged
 * and reported to the user with a short message.
 */
public abstract class BaseResponseHandler extends AsyncHttpResponseHandler {

    private String logTag = "BaseResponseHandler";
    /**
     * Subclasses can use this activity in handleSuccess; when it is null, no message is shown on
     * failure.
     */
    protected Activity activity;

    public BaseResponseHandler(Activity activity) {
        super();
        this.activity = activity;
    }

    public abstract void handleSuccess(int statusCode, Header[] headers, byte[] responseBody);

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        handleSuccess(statusCode, headers, responseBody);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        AppLog.debug(logTag, "request failed, status:" + statusCode + " error:"
                + (error != null ? error.getMessage() : null));
        try {
            if (activity != null && !activity.isFinishing()) {
                AppUtils.showToast(activity, activity.getString(R.string.no_service_available));
            }
        } catch (Exception ex) {
            // A failure to show the message is logged, so onFailure itself never throws back into
            // the library.
            AppLog.logException(ex);
        }
    }
}
