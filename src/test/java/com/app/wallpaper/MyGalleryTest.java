/*
 * Covers the saved-images gallery and its details screen using real files. save() copies sample
 * jpgs into the driver's saved folder with chosen modification times. The tests launch
 * MyGalleryActivity or ImageDetailsGalleryActivity, page through the grid, share, set as
 * wallpaper, delete and use pick mode, and read the chooser intents the details screen starts.
 */
package com.app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvavex.photosuit.AppDriver;
import com.tma.origami.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import model.ImageItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.ScannerShadow.class)
public class MyGalleryTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * The name prefix is 100 + (age*3 % 8), so name order differs from age order: ages 0, 1, 2 and
     * 3 give 100, 103, 106 and 101. The modification time is a fixed instant minus age minutes, so
     * age 0 is the newest file.
     */
    private File save(String name, int age) throws Exception {
        File file = new File(app.savedFolder, (100 + age * 3 % 8) + "_" + name + "_720.jpg");
        Files.copy(new File("stubs/data/ideas/" + name + ".jpg").toPath(), file.toPath());
        file.setLastModified(1700000000000L - age * 60000L);
        return file;
    }

    /**
     * Takes the next started activity and expects it to wrap an intent with the given action. It
     * returns, as text, the stream extra for a send or the data for any other action.
     */
    private static String started(Activity activity, String action) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return String.valueOf(action.equals(Intent.ACTION_SEND) ? inner.getParcelableExtra(Intent.EXTRA_STREAM) : inner.getData());
    }

    @Test
    public void listsSavedFilesSixToAPageNewestFirst() throws Exception {
        // Sorted by name prefix these would read swan, heart, dragon, rose, fox, butterfly, lotus,
        // fish. The expected order below shows the list follows modification time instead, newest
        // first.
        String[] names = {"swan", "rose", "lotus", "heart", "fox", "fish", "dragon", "butterfly"};
        for (int i = 0; i < names.length; i++) {
            save(names[i], i);
        }
        app.launch(MyGalleryActivity.class);
        assertTrue(app.waitFor(() -> app.view("image01").getTag() != null, 5000));
        assertEquals(Arrays.asList("swan", "rose", "lotus", "heart", "fox", "fish"), app.page());
        assertTrue(app.dimmed("img_previous"));

        app.tap("frm_next");
        app.settle(100);
        assertEquals(Arrays.asList("dragon", "butterfly", null, null, null, null), app.page());
        assertTrue(app.dimmed("img_next"));
        assertFalse(app.dimmed("img_previous"));
        // image03 is an empty slot on the last page; tapping it and then next must leave the
        // gallery showing the same page.
        app.tap("image03");
        app.tap("frm_next");
        app.settle(100);
        assertTrue(app.current() instanceof MyGalleryActivity);
        assertEquals("dragon", app.page().get(0));

        app.tap("image02");
        assertTrue(app.waitFor(() -> app.current() instanceof ImageDetailsGalleryActivity, 5000));
        // butterfly sits in slot 2 of page 2, so its zero-based position across pages is 6 + 1 =
        // 7.
        assertEquals("7", app.current().getIntent().getStringExtra("start"));
        ImageItem item = new Gson().fromJson(app.current().getIntent().getStringExtra("Category"), ImageItem.class);
        assertEquals("butterfly", item.name);
        assertEquals(new File(app.savedFolder, "105_butterfly_720.jpg").getAbsolutePath(), item.path);
    }

    @Test
    public void detailsShareSetAsAndDeleteThenShowTheNext() throws Exception {
        // The ages make lotus the newest file, then heart, then fox, so slot 1 opens lotus.
        File fox = save("fox", 2);
        File heart = save("heart", 1);
        File lotus = save("lotus", 0);
        app.launch(MyGalleryActivity.class);
        assertTrue(app.waitFor(() -> app.view("image01").getTag() != null, 5000));
        app.tap("image01");
        assertTrue(app.waitFor(() -> app.current() instanceof ImageDetailsGalleryActivity, 5000));
        Activity details = app.current();
        ImageView photo = details.findViewById(R.id.imgFullPhoto);
        assertTrue(AppDriver.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable));

        app.tap("frmShare");
        assertTrue(started(details, Intent.ACTION_SEND).endsWith(lotus.getName()));
        app.tap("frmSetAsWallpaper");
        assertTrue(started(details, Intent.ACTION_ATTACH_DATA).endsWith(lotus.getName()));

        // On this screen the download button deletes the shown file. After the looper runs, share
        // points at heart, the next file.
        app.tap("frmDownload");
        assertFalse(lotus.exists());
        shadowOf(Looper.getMainLooper()).idle();
        app.tap("frmShare");
        assertTrue(started(details, Intent.ACTION_SEND).endsWith(heart.getName()));

        // Back in the gallery, the deleted file must be gone from the page.
        app.tap("back");
        List<String> left = Arrays.asList("heart", "fox", null, null, null, null);
        assertTrue(app.waitFor(() -> app.current() instanceof MyGalleryActivity && app.page().equals(left), 5000));

        // With both networks marked down, next in the gallery must raise the No connection alert.
        ConnectivityManager cm = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        app.tap("frm_next");
        assertEquals("No connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void detailsOpenedByPositionAndDoneInPickMode() throws Exception {
        save("fox", 2);
        File heart = save("heart", 1);
        File lotus = save("lotus", 0);
        Context ctx = RuntimeEnvironment.getApplication();
        // start 1 of 3 opens the second-newest file, heart.
        Activity details = app.launch(new Intent(ctx, ImageDetailsGalleryActivity.class).putExtra("start", "1").putExtra("total", "3"));
        ImageView photo = details.findViewById(R.id.imgFullPhoto);
        assertTrue(AppDriver.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable));
        app.tap("frmShare");
        assertTrue(started(details, Intent.ACTION_SEND).endsWith(heart.getName()));

        ImageItem item = new ImageItem();
        item.name = "lotus";
        item.path = lotus.getAbsolutePath();
        // In pick mode (isHandleimage set) the button reads Done. Tapping it finishes with
        // RESULT_OK and the file's path in sdcardPath, and the file stays in place.
        Activity picker = app.launch(new Intent(ctx, ImageDetailsGalleryActivity.class)
                .putExtra("Category", new Gson().toJson(item)).putExtra("isHandleimage", true));
        assertEquals("Done", ((TextView) picker.findViewById(R.id.txtDownload)).getText().toString());
        app.tap("frmDownload");
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(lotus.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("sdcardPath"));
        assertTrue(lotus.exists());
    }
}
