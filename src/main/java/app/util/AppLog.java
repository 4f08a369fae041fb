package app.util;

import android.content.Context;
import android.util.Log;

public class AppLog {

    private static final String logTag = "AppLog";

    public static void debug(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logException(Throwable ex) {
        Log.e(logTag, String.valueOf(ex), ex);
    }

    /**
     * Logs the exception under the given tag together with the class of the context it happened
     * in.
     */
    public static void reportException(Context context, String tag, Throwable ex) {
        // Context may be null; the line then says "no context".
        String where = context != null ? context.getClass().getName() : "no context";
        Log.e(tag, where + ": " + ex, ex);
    }
}
