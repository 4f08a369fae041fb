package utils;

import android.app.NotificationManager;
import android.content.Context;

import app.util.AppLog;
import util.AddUtils;

public class NotificationHelper {

    /**
     * Removes the app's notifications from the status bar.
     */
    public static void clear(Context context) {
        // cancelAll removes only this app's notifications; a missing service or any failure is
        // only logged.
        try {
            NotificationManager manager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.cancelAll();
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    /**
     * Called when the update document turns the banner reload off; the same step as
     * AddUtils.cancelAdReload in the splash screen.
     */
    public static void reset(Context context) {
        // Delegates entirely, so any change to the drop rule belongs in AddUtils.
        AddUtils.cancelAdReload(context);
    }
}
