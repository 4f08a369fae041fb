package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pelvavex.photosuit.AppDriver;
import com.pelvavex.photosuit.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
    private AppDriver app;

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(original);
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void startScreenInstallsHandlerThatReportsAndHandsOn() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        app = new AppDriver();
        app.launch(StartActivity.class);
        app.launch(StartActivity.class);

        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(installed instanceof CrashHandler);

        IllegalStateException crash = new IllegalStateException("boom");
        installed.uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, handedOn.size());
        assertSame(crash, handedOn.get(0));
        assertEquals(1, ShadowLog.getLogsForTag("CrashHandler").stream().filter(l -> l.throwable == crash).count());
    }
}
