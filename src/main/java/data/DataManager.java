/*
 * Builds form parameters for three report kinds and posts each one with a new asynchronous client.
 * Every report starts from newParams, which adds the type, the package name and the device id. The
 * singleton holds the context from the last init call, and getInstance returns null before any
 * call to init. Results are only logged, and callers get nothing back.
 */
package data;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import api.ApiUrls;
import app.util.AppLog;
import app.util.AppUtils;

/**
 * Posts the device report to the user-data endpoint: the device data (id, user agent, screen),
 * the storage sizes and the count of user apps. init(Context) binds it to the application;
 * until then getInstance() is null.
 */
public class DataManager {
    /**
     * Each call to init replaces this instance.
     */
    private static DataManager instance;
    private final Context context;
    private String logTag = "DataManager";

    private DataManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // activity; otherwise it keeps the context given.
        instance = new DataManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Both values come from preferences and are sent as empty strings when nothing is stored.
     */
    public void updateUserData() {
        RequestParams params = newParams("user_data");
        params.put("user_agent", AppUtils.getStringPref(context, "User_Agent", ""));
        params.put("screen_information", AppUtils.getStringPref(context, "screen_information", ""));
        post(params);
    }

    public void updateUserInfo() {
        RequestParams params = newParams("user_info");
        params.put("internal_total", AppUtils.getInternalTotalSize());
        params.put("internal_available", AppUtils.getInternalAvailableSize());
        params.put("external_total", AppUtils.getExternalTotalSize());
        params.put("external_available", AppUtils.getExternalAvailableSize());
        post(params);
    }

    public void updateUserStats() {
        RequestParams params = newParams("user_stats");
        // The count is sent as text, for example "12".
        params.put("user_apps", String.valueOf(AppUtils.countUserApps(context)));
        post(params);
    }

    /**
     * The type value tells the server which of the three reports it is receiving.
     */
    private RequestParams newParams(String type) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("package", context.getPackageName());
        params.put("device_id", AppUtils.getDeviceId(context));
        return params;
    }

    private void post(final RequestParams params) {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            // Allows 60000 ms, or one minute, for the request before it fails.
            client.setTimeout(60000);
            client.setEnableRedirects(true);
            // Reads the same stored user agent that updateUserData sends as a parameter; it is
            // empty when none is stored.
            client.setUserAgent(AppUtils.getStringPref(context, "User_Agent", ""));
            // The post is asynchronous, so this method returns at once and one of the two handlers
            // below runs later.
            client.post(context, ApiUrls.getUserDataUrl(context), params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    AppLog.debug(logTag, "user data sent: " + params);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Logs the error message, or the status code when there is no error object.
                    AppLog.debug(logTag, "user data failed: " + (error != null ? error.getMessage() : statusCode));
                }
            });
        } catch (Exception ex) {
            // An exception while building or starting the request is only logged, and the report
            // is not retried.
            AppLog.logException(ex);
        }
    }
}
