/*
 * Keeps a one-shot alarm going by rescheduling it each time. Each broadcast shows a notification
 * for the stored item and then calls startAlarm again. startAlarm and stopAlarm build the same
 * PendingIntent, from the same receiver class and ALARM_REQUEST_CODE, so stopAlarm cancels what
 * startAlarm set. The notification is built from a JSON ImageItem in the APP_NOTIFY_DATA
 * preference, and nothing is shown when that preference is empty.
 */
package com.android.alarmservice;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.pelvavex.photosuit.StartActivity;

import app.util.AppLog;
import app.util.AppUtils;
import model.ImageItem;

/**
 * The daily notification. startAlarm schedules the next one at AppUtils.nextNotificationTime(1);
 * when it fires, the item stored under APP_NOTIFY_DATA is shown, a tap opens StartActivity with
 * notify_open, and the next one is scheduled.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Used both as the notification id, so each new notification replaces the previous one, and as
     * the request code of its tap PendingIntent.
     */
    public static final int NOTIFICATION_ID = 1001;
    private static final String CHANNEL_ID = "daily_notification";
    /**
     * The same number as NOTIFICATION_ID, but it belongs to a broadcast PendingIntent rather than
     * an activity one, so the two are distinct and do not replace each other.
     */
    private static final int ALARM_REQUEST_CODE = 1001;
    private String logTag = "AlarmReceiver";

    public AlarmReceiver() {
    }

    public void startAlarm(Context context) {
        try {
            // AlarmManager.set fires once, so each alarm must schedule the next. The time is
            // wall-clock milliseconds, as RTC_WAKEUP expects.
            long time = AppUtils.nextNotificationTime(1);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, getAlarmIntent(context));
            // The scheduled time is also saved as formatted text under REPEAT_TIME, which the log
            // line reads back.
            AppUtils.putStringPref(context, "REPEAT_TIME", AppUtils.formatDate(time, "dd-MM-yyyy HH:mm:ss"));
            AppLog.debug(logTag, "next notification at " + AppUtils.getStringPref(context, "REPEAT_TIME", ""));
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public void stopAlarm(Context context) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            PendingIntent alarmIntent = getAlarmIntent(context);
            alarmManager.cancel(alarmIntent);
            // Cancelling the PendingIntent as well as the alarm drops the token, so a later
            // getBroadcast creates a fresh one.
            alarmIntent.cancel();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A failed notification is only logged and does not stop the rescheduling on the next
            // line.
            showNotification(context);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
        startAlarm(context);
    }

    private void showNotification(Context context) {
        String data = AppUtils.getStringPref(context, "APP_NOTIFY_DATA", "");
        // An empty preference gives no item. Malformed JSON throws here, and onReceive catches it.
        ImageItem item = TextUtils.isEmpty(data) ? null : new Gson().fromJson(data, ImageItem.class);
        if (item == null) {
            AppLog.debug(logTag, "no item to notify");
            return;
        }
        // The title is preferred, then the name, then an empty string.
        String text = !TextUtils.isEmpty(item.title) ? item.title : (item.name != null ? item.name : "");
        String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from Android O. Creating one again with the same id is
        // allowed, so this runs on every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent openIntent = new Intent(context, StartActivity.class);
        openIntent.putExtra("notify_open", true);
        // CLEAR_TOP brings an existing StartActivity forward and closes the activities above it,
        // instead of stacking another copy.
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, openIntent, pendingFlags());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(appName)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
        AppUtils.incrementNotificationCount(context);
        AppLog.debug(logTag, "notification shown: " + text);
    }

    private PendingIntent getAlarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        return PendingIntent.getBroadcast(context, ALARM_REQUEST_CODE, intent, pendingFlags());
    }

    private static int pendingFlags() {
        // FLAG_IMMUTABLE exists from API 23. UPDATE_CURRENT makes a matching PendingIntent take
        // the new intent's extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.FLAG_UPDATE_CURRENT;
    }
}
