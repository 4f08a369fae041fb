package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelvavex.photosuit.AppDriver;
import com.pelvavex.photosuit.StartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TimeZone;

import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

    private static final long DAY = 24L * 60 * 60 * 1000;
    private final TimeZone zone = TimeZone.getDefault();
    private final Context ctx = RuntimeEnvironment.getApplication();
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.close();
        TimeZone.setDefault(zone);
    }

    private void lastUpdateDaysAgo(int days) {
        AppUtils.putStringPref(ctx, "last_user_update",
                AppUtils.formatDate(System.currentTimeMillis() - days * DAY, "dd-MM-yyyy"));
    }

    @Test
    public void startScreenReportsUserDataEveryEightDays() throws Exception {
        lastUpdateDaysAgo(7);
        app.launch(StartActivity.class);
        app.settle(1500);
        assertEquals(0, app.server.userDataPosts().size());

        lastUpdateDaysAgo(8);
        app.launch(StartActivity.class);
        assertTrue(app.waitFor(() -> app.server.userDataPosts().size() == 3, 10000));
        String all = URLDecoder.decode(String.join("&", app.server.userDataPosts()), StandardCharsets.UTF_8);
        for (String field : List.of("device_id=" + AppUtils.getDeviceId(ctx),
                "user_agent=" + AppUtils.getStringPref(ctx, "User_Agent", "?"),
                "screen_information=" + AppUtils.getStringPref(ctx, "screen_information", "?"),
                "internal_total=" + AppUtils.getInternalTotalSize(),
                "external_available=", "user_apps=" + AppUtils.countUserApps(ctx))) {
            assertTrue(field + " in " + all, all.contains(field));
        }
        assertEquals(AppUtils.formatDate(System.currentTimeMillis(), "dd-MM-yyyy"),
                AppUtils.getStringPref(ctx, "last_user_update", ""));
    }
}
