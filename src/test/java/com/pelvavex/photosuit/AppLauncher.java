package com.pelvavex.photosuit;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app as a user would (README: the start command): the server stand-in, then the
 * manifest's launcher activity, then the taps given by view id name in -Dtaps=a,b,c ("back" presses
 * back; "name#n" taps the n-th view with that id on screen). After each step it prints the screen's
 * activity and visible texts and saves a PNG under target/screens/, until the app has closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppDriver.ScannerShadow.class, AppDriver.AffinityShadow.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        try {
            Context ctx = RuntimeEnvironment.getApplication();
            Intent launcher = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
            app.launch(launcher);
            show(app, "start");
            String taps = System.getProperty("taps", "");
            for (String tap : taps.split(",")) {
                if (app.current() == null) {
                    break;
                }
                if (!tap.trim().isEmpty()) {
                    app.tap(tap.trim());
                    show(app, "tap " + tap.trim());
                }
            }
        } finally {
            app.close();
        }
    }

    private static void show(AppDriver app, String step) throws Exception {
        app.settle(Long.getLong("settle", 3000));
        if (app.current() == null) {
            System.out.println("== " + step + ": the app has closed");
            return;
        }
        // Drawing runs what moves on a draw (a pager's scroll, a cross-fade), so the texts come after it.
        File screenshot = app.screenshot();
        System.out.println("== " + step + ": " + app.current().getClass().getName());
        for (String text : app.texts()) {
            System.out.println("   " + text);
        }
        System.out.println("   screenshot: " + screenshot);
    }
}
