package utils;

import android.os.SystemClock;

/**
 * Back-twice-to-exit timer: the second call within EXIT_INTERVAL ms of the first says exit.
 */
public class ExitHelper {
    private static final long EXIT_INTERVAL = 2000;
    private static long lastBackTime = 0;

    public static boolean shouldExit() {
        long now = SystemClock.elapsedRealtime();
        if (lastBackTime != 0 && now - lastBackTime < EXIT_INTERVAL) {
            // Reset so a third quick press starts a new pair instead of exiting again.
            lastBackTime = 0;
            return true;
        }
        lastBackTime = now;
        return false;
    }
}
