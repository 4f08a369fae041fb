/*
 * Exercises the dashboard's full-photo screen. One test walks from a grid slot into the details
 * screen and on through next, download, share, set-as and delete; one checks the offline alert;
 * one starts at the last cached image and steps past the end. Saved files are read from the
 * driver's saved folder, chooser intents are taken from the activity's started-activity queue, and
 * a shadow answers media scans at once.
 */
package com.app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvavex.photosuit.AppDriver;
import com.pelvavex.photosuit.MyApplication;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import model.ImageItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.ScannerShadow.class)
public class ImageDetailsDashActivityTest {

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
     * Returns the only .jpg in the saved folder, or the count as text when there are none or
     * several. So "0" means the folder is empty, and a failed name match shows the count.
     */
    private String saved() {
        String[] names = app.savedFolder.list((dir, name) -> name.endsWith(".jpg"));
        return names.length == 1 ? names[0] : String.valueOf(names.length);
    }

    /**
     * Takes the next started activity, which removes it from the queue. It must be a chooser, and
     * the intent it wraps must carry the given action; that wrapped intent is returned.
     */
    private static Intent chooser(Activity activity, String action) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, inner.getAction());
        return inner;
    }

    @Test
    public void nextFetchesDownloadSharesSetsAsAndDeletes() throws Exception {
        app.launch(DashboardActivity.class);
        // Waits until the sixth slot carries its item in its tag before tapping it.
        assertTrue(app.waitFor(() -> app.view("image06").getTag() != null, 10000));
        app.tap("image06");
        assertTrue(app.waitFor(() -> app.current() instanceof ImageDetailsDashActivity, 5000));
        Activity details = app.current();
        ImageView photo = details.findViewById(R.id.imgFullPhoto);
        TextView label = details.findViewById(R.id.txtDownload);
        MyApplication application = (MyApplication) details.getApplication();
        assertTrue(AppDriver.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable));

        app.tap("frm_next");
        // Next moves past the first six categories, so the application's list must grow to 12 as
        // the following page is fetched, and the new photo must load.
        assertTrue(AppDriver.idleUntil(() -> application.getCategories().size() == 12 && photo.getDrawable() instanceof BitmapDrawable));
        app.tap("frmDownload");
        // Downloading switches the button label to Delete and leaves one file named in the form
        // digits_lotus_digits.jpg.
        assertTrue(AppDriver.idleUntil(() -> label.getText().toString().equals("Delete")));
        String name = saved();
        assertTrue(name, name.matches("\\d+_lotus_\\d+\\.jpg"));

        app.tap("frmShare");
        Intent share = chooser(details, Intent.ACTION_SEND);
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(name));
        app.tap("frmSetAsWallpaper");
        assertTrue(chooser(details, Intent.ACTION_ATTACH_DATA).getData().toString().endsWith(name));

        // The same button now deletes: the folder is empty again and the label reads Download.
        app.tap("frmDownload");
        assertEquals("0", saved());
        assertEquals("Download", label.getText().toString());

        app.tap("frm_previous");
        // Sharing a photo that is not yet saved downloads it first, so the wait needs both the
        // jumping-frog file and a started activity. Peeking leaves that activity in the queue for
        // chooser() to take.
        app.tap("frmShare");
        assertTrue(saved(), AppDriver.idleUntil(() -> saved().matches("\\d+_jumping-frog_\\d+\\.jpg")
                && shadowOf(details).peekNextStartedActivity() != null));
        assertTrue(chooser(details, Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(saved()));
    }

    @Test
    public void offlineDownloadShowsTheConnectionAlert() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsDashActivity.class)
                .putExtra("start", "0").putExtra("total", "14").putExtra("Category", "{\"name\":\"fox\"}");
        app.launch(intent);
        // Both mobile and Wi-Fi are marked disconnected, so any connectivity check the app makes
        // sees no network.
        ConnectivityManager cm = (ConnectivityManager) app.current().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        app.tap("frmDownload");
        assertEquals("No connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("0", saved());
    }

    @Test
    public void nextOntoAnEmptyPageStepsBackToTheLastImage() throws Exception {
        // Fourteen names go into the application's category cache with position 20. The screen is
        // then opened at start 13 of 20, which is the last cached item, tulip.
        String[] names = {"butterfly", "dragon", "fish", "fox", "heart", "jumping-frog", "lotus",
                "lucky-star", "paper-boat", "paper-crane", "paper-plane", "rose", "swan", "tulip"};
        ArrayList<ImageItem> cached = new ArrayList<>();
        for (String name : names) {
            ImageItem item = new ImageItem();
            item.name = name;
            cached.add(item);
        }
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        application.setCategories(cached);
        application.setPosition(20);
        app.launch(new Intent(application, ImageDetailsDashActivity.class)
                .putExtra("start", "13").putExtra("total", "20").putExtra("Category", "{\"name\":\"tulip\"}"));
        Activity details = app.current();
        ImageView photo = details.findViewById(R.id.imgFullPhoto);
        TextView label = details.findViewById(R.id.txtDownload);
        assertTrue(AppDriver.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable));

        // Next onto the page beyond the cache must show the No_images_found toast and keep a photo
        // on screen. Previous from there lands on swan (index 12), which shows the screen stepped
        // back to tulip.
        app.tap("frm_next");
        String none = details.getString(R.string.No_images_found);
        assertTrue(AppDriver.idleUntil(() -> none.equals(ShadowToast.getTextOfLatestToast()) && photo.getDrawable() instanceof BitmapDrawable));
        app.tap("frm_previous");
        assertTrue(AppDriver.idleUntil(() -> photo.getDrawable() instanceof BitmapDrawable));
        app.tap("frmDownload");
        assertTrue(AppDriver.idleUntil(() -> label.getText().toString().equals("Delete")));
        assertTrue(saved(), saved().matches("\\d+_swan_\\d+\\.jpg"));
    }
}
