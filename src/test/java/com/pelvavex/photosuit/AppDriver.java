/*
 * Keeps a stack of Robolectric activity controllers that mirrors a back stack, with each entry's
 * intent and request code in parallel lists. launch() pushes onto it, and each round of waitFor()
 * or settle() runs the main looper and calls follow(). follow() pops a finished top activity,
 * returning its result when it was started for one, or pushes the app's own next started activity;
 * it grants permission requests and only prints choosers and outside intents. Views are found by
 * id name on the top activity or a showing dialog for tap(), page(), dimmed() and texts(), while
 * an AppServer serves stubs/data on the port of server_base_url until close().
 */
package com.pelvavex.photosuit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tma.origami.app.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.AppConstants;
import appserver.AppServer;
import model.ImageItem;

/**
 * Drives the app on Robolectric the way a user does: starts the server stand-in on the port of the
 * app's base-URL setting, launches activities, follows the activities they start and the results
 * they finish with, taps views by id name, and reads what the screen shows.
 */
public class AppDriver {

    /** Answers a media scan at once, as the device's scanner does once it has read the file. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerShadow {
        /**
         * Every path is reported as scanned straight away, with a file Uri built from it. A null
         * callback means nothing is reported.
         */
        @Implementation
        protected static void scanFile(Context context, String[] paths, String[] types, MediaScannerConnection.OnScanCompletedListener callback) {
            for (String path : paths) {
                if (callback != null) {
                    callback.onScanCompleted(path, Uri.fromFile(new File(path)));
                }
            }
        }
    }

    /** Notes finishAffinity(), which on a device also finishes the app's activities below the caller. */
    @Implements(Activity.class)
    public static class AffinityShadow extends ShadowActivity {
        /**
         * Set by finishAffinity() and read by follow(), which then pops every activity below the
         * finishing one. It is only seen when this shadow is configured for the test.
         */
        boolean finishedAffinity;

        @Implementation
        @Override
        protected void finishAffinity() {
            finishedAffinity = true;
            super.finishAffinity();
        }
    }

    /**
     * The filter a dimmed arrow carries; dimmed() compares against it by equality.
     */
    private static final PorterDuffColorFilter DIMMED = new PorterDuffColorFilter(Color.parseColor("#c6c6c6"), PorterDuff.Mode.MULTIPLY);

    public final AppServer server;
    /** The saved-images folder, emptied for each driver. */
    public final File savedFolder = new File(AppConstants.storageRoot, "Origami Paper Craft Art");
    /**
     * stack, startIntents and requestCodes run in parallel: index i of each describes the same
     * activity, so every push and pop touches all three.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    /**
     * -1 marks an activity started without a result request; follow() stores the real code for
     * activities launched for a result.
     */
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Counts screenshots, so each file name gets a rising number.
     */
    private int shots = 0;

    public AppDriver() throws Exception {
        // External storage is reported as mounted, and its public folder is the parent of
        // storageRoot, so the saved-images folder resolves under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(new File(AppConstants.storageRoot).getParentFile().toPath());
        // Each driver starts with an empty saved folder; only the files directly inside it are
        // deleted.
        savedFolder.mkdirs();
        for (File f : savedFolder.listFiles()) {
            f.delete();
        }
        // The server takes its port from the app's own base URL string, so the app's requests
        // reach it.
        Uri base = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_base_url));
        server = AppServer.start(base.getPort(), new File("stubs/data"));
    }

    public void close() {
        // Tears down from the top of the stack. A controller that is already destroyed or fails a
        // lifecycle step is skipped, so the rest and the server still close.
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        server.stop();
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public Activity launch(Intent intent) throws Exception {
        // The intent's component names the class to build, so an intent without a component fails
        // here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The current top is paused and stopped first, as happens when another activity covers it.
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        startIntents.add(intent);
        requestCodes.add(-1);
        // setup() takes the new activity through create to resume; its controller stays on the
        // stack so follow() can drive its later lifecycle.
        controller.setup().visible();
        return controller.get();
    }

    public Activity launch(Class<? extends Activity> cls) throws Exception {
        return launch(new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Runs the main looper (and its clock) for ms milliseconds, following started and finished activities. */
    public void settle(long ms) throws Exception {
        // With a condition that never holds, this runs until the deadline and follows activities
        // all the while.
        waitFor(() -> false, ms);
    }

    /** Runs the main looper until the condition holds or ms milliseconds pass; returns the condition. */
    public boolean waitFor(BooleanSupplier condition, long ms) throws Exception {
        // The deadline is in real time, while the looper clock moves 10 ms per round. So
        // settle(200) gives about 200 ms of real time for background loads and roughly no more
        // looper clock than that.
        long deadline = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            follow();
            // The condition is checked before the deadline, so it gets at least one look even when
            // ms is 0.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            // The real sleep gives background threads, such as image loads and the server, time to
            // run between rounds.
            Thread.sleep(10);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds or 10 s pass, following nothing. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        return idleUntil(condition, 10000);
    }

    public static boolean idleUntil(BooleanSupplier condition, long ms) throws InterruptedException {
        long deadline = System.currentTimeMillis() + ms;
        // Unlike waitFor, a zero or negative ms returns false without checking the condition. No
        // activity is followed here, so a started screen is not launched meanwhile.
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Handles at most one event per call: either one finished top activity is popped (along with
     * any finishing ones below it), or one started activity is taken.
     */
    private void follow() throws Exception {
        Activity top = current();
        if (top == null) {
            return;
        }
        if (top.isFinishing()) {
            Object shadow = Shadow.extract(top);
            // Finishing by affinity takes every activity below with it, which empties the stack.
            boolean affinity = shadow instanceof AffinityShadow && ((AffinityShadow) shadow).finishedAffinity;
            ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
            startIntents.remove(startIntents.size() - 1);
            int request = requestCodes.remove(requestCodes.size() - 1);
            done.pause().stop().destroy();
            // Activities below that are already finishing are removed as well. They were stopped
            // when they were covered, so only destroy() is left for them.
            while (!stack.isEmpty() && (affinity || current().isFinishing())) {
                startIntents.remove(startIntents.size() - 1);
                requestCodes.remove(requestCodes.size() - 1);
                stack.remove(stack.size() - 1).destroy();
            }
            if (stack.isEmpty()) {
                return;
            }
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            // Only activities pushed from a for-result start get the result code and data back.
            if (request >= 0) {
                shadowOf(back.get()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
            }
            // restart() then resume() brings the revealed activity back from stopped to the front.
            back.restart().resume();
            return;
        }
        // Taking the next started activity, rather than peeking, means each one is handled once.
        ShadowActivity.IntentForResult forResult =
                shadowOf(top).getNextStartedActivityForResult();
        if (forResult == null) {
            return;
        }
        Intent next = forResult.intent;
        // Only activities of this app are launched; anything else stays off the stack.
        if (next.getComponent() != null && next.getComponent().getPackageName().equals(top.getPackageName())) {
            launch(next);
            requestCodes.set(requestCodes.size() - 1, forResult.requestCode);
        } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            String[] names = next.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            System.out.println("  [permission granted] " + String.join(",", names));
            shadowOf(top.getApplication()).grantPermissions(names);
            int[] results = new int[names.length];
            // Every requested permission is granted, and the results array stays all zeros, the
            // value of PERMISSION_GRANTED.
            top.onRequestPermissionsResult(forResult.requestCode, names, results);
        } else if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
            System.out.println("  [external] chooser \"" + next.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\" for "
                    + next.getParcelableExtra(Intent.EXTRA_INTENT));
        } else {
            System.out.println("  [external] " + next);
        }
    }

    /** The view with that id name; "name#n" is the n-th view with that id on screen (1-based). */
    public View view(String idName) {
        // "name#n" picks among on-screen matches in depth-first order, so n = 2 returns the second
        // one found. An n past the count gives null.
        if (idName.contains("#")) {
            String[] parts = idName.split("#");
            List<View> shown = new ArrayList<>();
            int id = current().getResources().getIdentifier(parts[0], "id", current().getPackageName());
            collect(current().getWindow().getDecorView(), id, shown);
            int n = Integer.parseInt(parts[1]);
            return n <= shown.size() ? shown.get(n - 1) : null;
        }
        int id = current().getResources().getIdentifier(idName, "id", current().getPackageName());
        // A showing dialog that holds the id wins over the activity, so taps reach the dialog's
        // buttons.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        return current().findViewById(id);
    }

    /** The names of the items in the six grid slots (null for an empty slot). */
    public List<String> page() {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            ImageItem item = (ImageItem) view("image0" + i).getTag();
            names.add(item == null ? null : item.name);
        }
        return names;
    }

    /** Whether a grid's next or previous arrow is greyed out. */
    public boolean dimmed(String idName) {
        // A view with no color filter compares unequal and reads as not dimmed.
        return DIMMED.equals(((ImageView) view(idName)).getColorFilter());
    }

    public void tap(String idName) throws Exception {
        // "back" is a pseudo id that calls onBackPressed() on the top activity.
        if (idName.equals("back")) {
            current().onBackPressed();
        } else {
            View v = view(idName);
            if (v == null) {
                throw new IllegalArgumentException("no view '" + idName + "' on " + current().getClass().getSimpleName());
            }
            // Climbs to the nearest clickable ancestor, so an id on an inner image or label still
            // fires the handler of the frame around it. When nothing is clickable, the topmost
            // view is clicked.
            while (!v.isClickable() && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performClick();
        }
    }

    /** The texts of the text views on screen of the top activity and of a showing dialog. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        // Texts come in tree order, and a "[dialog]" entry separates the dialog's texts from the
        // activity's.
        collect(current().getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.add("[dialog]");
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** Shown and at least partly inside the window (not on a pager's page beside the current one). */
    private static boolean onScreen(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private static void collect(View v, int id, List<View> out) {
        // A hidden or wholly clipped view is skipped along with its whole subtree.
        if (!onScreen(v)) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    private static void collect(View v, List<String> out) {
        if (!onScreen(v)) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public File screenshot() throws Exception {
        View root = current().getWindow().getDecorView();
        // A bitmap cannot be created with a zero size, so a root that has not been laid out gets a
        // 1 by 1 bitmap.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        // The first draw starts the images' cross-fades from their placeholders; the second shows them done.
        root.draw(canvas);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Clearing the bitmap drops the first draw, so only the finished frame is saved.
        bmp.eraseColor(Color.TRANSPARENT);
        root.draw(canvas);
        // Files are numbered in the order taken; for example, a first shot of HomeActivity is
        // saved as target/screens/1_HomeActivity.png.
        File out = new File("target/screens/" + (++shots) + "_" + current().getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }
}
