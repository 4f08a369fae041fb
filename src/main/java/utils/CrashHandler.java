package utils;

import android.content.Context;

import app.util.AppLog;

/**
 * Reports an uncaught exception through AppLog, then hands it on to the handler that was the
 * default when this one was made, so the platform still ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Context context) {
        // Keeps the application context when there is one, so the handler does not keep a screen
        // alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A handler installed by an earlier screen is skipped, so a crash is reported once.
        while (current instanceof CrashHandler) {
            current = ((CrashHandler) current).previousHandler;
        }
        this.previousHandler = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            AppLog.reportException(context, TAG, ex);
        } catch (Throwable reportError) {
            reportError.printStackTrace();
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            // With no earlier handler, the trace is printed in the same form as the JVM default.
            System.err.print("Exception in thread \"" + thread.getName() + "\" ");
            ex.printStackTrace();
        }
    }
}
