/*
 * Robolectric test of the daily notification alarm. AppUtils.updateNotificationAlarm sets or
 * cancels one RTC_WAKEUP alarm. Firing it posts a notification for one of the items held by the
 * application, and one alarm is still scheduled afterwards. The test fires alarms through the
 * shadow AlarmManager and idles the main looper so the receiver's work finishes before the
 * NotificationManager is checked.
 */
package com.android.alarmservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelvavex.photosuit.MyApplication;
import com.pelvavex.photosuit.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;
import model.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    private static ImageItem item(String name, String title) {
        ImageItem item = new ImageItem();
        item.name = name;
        item.title = title;
        return item;
    }

    @Test
    public void dailyAlarmShowsStoredItemAndReschedules() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // Cancelling first makes sure no earlier alarm remains, and the cancel call succeeds when
        // none is set.
        AppUtils.updateNotificationAlarm(false, app);
        assertNull(alarms.peekNextScheduledAlarm());

        long now = System.currentTimeMillis();
        // Enabling must leave exactly one alarm, due within the next two days. Its trigger time,
        // formatted as dd-MM-yyyy HH:mm:ss, is stored under REPEAT_TIME.
        AppUtils.updateNotificationAlarm(true, app);
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        long day = 24L * 60 * 60 * 1000;
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() < now + 2 * day);
        assertEquals(AppUtils.formatDate(alarm.getTriggerAtMs(), "dd-MM-yyyy HH:mm:ss"),
                AppUtils.getStringPref(app, "REPEAT_TIME", ""));

        // With no items on the application, firing the alarm posts nothing, yet an alarm is still
        // scheduled for the next fire.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());

        List<ImageItem> ideas = new ArrayList<>(List.of(item("fox", "Paper Fox"), item("swan", "Paper Swan")));
        // The notification text must be the title of one of the two items. Its tap intent must
        // open StartActivity with notify_open set to true.
        app.setCategories(new ArrayList<>(ideas));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shadowOf(notifications).size());
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        String text = String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.equals("Paper Fox") || text.equals("Paper Swan"));
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("notify_open", false));
        // The generate count is 1 after two fires, because only the fire that posted a
        // notification raised it.
        assertEquals(1, AppUtils.getIntPref(app, "notification_generate_count", 0));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTrue(alarms.peekNextScheduledAlarm().getTriggerAtMs() > now);

        // Cancelling at the end must remove the rescheduled alarm as well.
        AppUtils.updateNotificationAlarm(false, app);
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
