/*
 * Schedules, cancels and configures notifications for the Unity game through AlarmManager and
 * NotificationManager. init must run first: it picks UnityPlayer.currentActivity, or this
 * Activity, as the context, caches the two system services and the package name, and reads any
 * alarm id carried by the launch intent. createNotification turns a NotifData into a broadcast
 * PendingIntent aimed at NotificationReceiver and records the id in NotificationPrefs. clear and
 * clearAll cancel alarms by rebuilding a matching PendingIntent with the same request code.
 * Channels for API 26 and later are created and removed here and carry the sound and vibration
 * settings.
 */
package com.alderix.notifications;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class NotificationScheduler extends Activity {

    private static final String TAG = "Notif";

    private Activity mainActivity;
    private AlarmManager am;
    private NotificationManager nm;
    private String packageToLaunch;

    public static boolean logsEnabled = false;

    private final int BASE_ID = 4000;

    public void init() {
        try {
            // Falls back to this Activity both when Unity has no current activity and when reading
            // it throws.
            if(UnityPlayer.currentActivity != null) {
                mainActivity = UnityPlayer.currentActivity;
            } else {
                mainActivity = this;
            }
        } catch (Exception e) {
            mainActivity = this;
        }

        packageToLaunch = mainActivity.getApplicationContext().getPackageName();
        am = (AlarmManager) mainActivity.getSystemService(Context.ALARM_SERVICE);
        nm = (NotificationManager) mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);

        // Picks up an alarm id when the game was opened by tapping a notification.
        refreshLaunchNotificationId(mainActivity.getIntent());
    }

    void refreshLaunchNotificationId(Intent launchIntent) {
        if (launchIntent == null || !launchIntent.hasExtra("alarm_id")) {
            return;
        }

        int num = launchIntent.getIntExtra("alarm_id", 999);
        if (logsEnabled) Log.d(TAG, "alarm_id is set: " + num);

        // Uses the same shared field the receiver writes when an alarm fires, so the game sees
        // which notification opened it.
        NotificationUnityPlugin.currNum = num;
    }

    public void createChannel(NotifChannelData d) {
        // Channels exist only from API 26; on older versions NotificationReceiver sets sound and
        // vibration per notification.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        if (logsEnabled) Log.d(TAG, "Creating channel: " + d.id + " | imp: " + d.importance);
        NotificationChannel channel = new NotificationChannel(d.id, d.displayName, d.importance);
        channel.setDescription(d.description);

        if(d.vibrating) {
            channel.enableVibration(true);
            // Uses the same off/on timing as the receiver's legacy path.
            long[] pattern = {500, 200, 200, 500};
            channel.setVibrationPattern(pattern);
        }

        if(d.soundEnabled) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setUsage(AudioAttributes.USAGE_NOTIFICATION);
            // FLAG_AUDIBILITY_ENFORCED asks the system to keep the sound audible.
            builder.setFlags(AudioAttributes.FLAG_AUDIBILITY_ENFORCED);

            Uri sr = getSoundUri(mainActivity.getApplicationContext(), d.customSound);
            channel.setSound(sr, builder.build());
        } else {
            // Passing null turns sound off for the channel; otherwise a new channel would get the
            // default sound.
            channel.setSound(null, null);
        }

        nm.createNotificationChannel(channel);
    }

    public void removeChannel(String id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        nm.deleteNotificationChannel(id);
    }

    public void clear(int num, boolean isCancelNotif) {
        if (logsEnabled) Log.i(TAG, "Clearing notification: " + num);

        try {
            // Cancelling the shown notification is optional; the pending alarm and the saved id
            // are cleared either way.
            if (isCancelNotif)
                nm.cancel(BASE_ID + num);

            // createCleanIntent rebuilds a PendingIntent equal to the scheduled one, with the same
            // receiver class and request code 4000 + num. AlarmManager.cancel matches on that, and
            // extras are ignored in the comparison.
            am.cancel(createCleanIntent(num));
            NotificationPrefs.clearSavedAlarmId(num);
        } catch (Exception e) {
            Log.w(TAG, "Cant clear notification: " + e.getMessage() + "\n" + e.getStackTrace());
        }
    }

    public void clearAll(boolean isCancelNotifs) {
        if (logsEnabled) Log.i(TAG, "Clearing all notifications");

        try {
            if (isCancelNotifs)
                nm.cancelAll();

            // Only ids recorded in NotificationPrefs can be cancelled here, since AlarmManager
            // offers no way to list pending alarms.
            List<Integer> ids = NotificationPrefs.getSavedAlarmIds();
            for (int i = 0; i < ids.size(); i++) {
                am.cancel(createCleanIntent(ids.get(i)));
            }

            NotificationPrefs.clearSavedAlarmIds();
        } catch (Exception e) {
            Log.w(TAG, "Cant clear notifications: " + e.getMessage() + "\n" + e.getStackTrace());
        }
    }

    public void createNotification(NotifData d) {
        if (logsEnabled) Log.i(TAG, "createNotification, num: " + d.id
                + ", millisToFire: " + d.millisToFire);

        try {
            PendingIntent pi = createIntent(d);
            // A positive millisToRepeat gives a repeating alarm that first fires at millisToFire;
            // for example, 86400000 repeats it daily. RTC_WAKEUP wakes the device at that
            // wall-clock time.
            if (d.millisToRepeat > 0) {
                am.setRepeating(AlarmManager.RTC_WAKEUP, d.millisToFire, d.millisToRepeat, pi);
            } else {
                am.set(AlarmManager.RTC_WAKEUP, d.millisToFire, pi);
            }
        } catch (Exception e) {
            Log.w(TAG, "Cant set notification: " + e.getMessage() + "\n" + e.getStackTrace());
        }
    }

    PendingIntent createIntent(NotifData data) {
        int num = data.id;

        Intent intent = new Intent(mainActivity, NotificationReceiver.class);

        // A freshly made Intent has no extras, so this yields a new Bundle that receives the
        // NotifData fields.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        data.WriteIntoExtras(bundle);
        intent.putExtras(bundle);

        intent.putExtra("alarm_launch", packageToLaunch);

        if (logsEnabled) Log.i(TAG, "Setting notif with id: " + (BASE_ID + num));

        // The id is saved here, before the PendingIntent is registered with the alarm manager, so
        // clearAll can find it later.
        NotificationPrefs.saveAlarmId(num);

        // FLAG_UPDATE_CURRENT means rescheduling the same id replaces the extras of the existing
        // PendingIntent instead of keeping the old ones; for example, id 7 always uses request
        // code 4007.
        return PendingIntent.getBroadcast(mainActivity, BASE_ID + num, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    PendingIntent createCleanIntent(int num) {
        Intent intent = new Intent(mainActivity, NotificationReceiver.class);
        return PendingIntent.getBroadcast(mainActivity, BASE_ID + num, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    Uri getSoundUri(Context context, String fileName) {
        // Same resolution as NotificationReceiver.getSoundUri: a name in raw resources, or the
        // system default sound when null or empty.
        if (fileName != null && !fileName.isEmpty()) {
            return Uri.parse("android.resource://" + context.getPackageName() + "//raw/" + fileName);
        }

        return Settings.System.DEFAULT_NOTIFICATION_URI;
    }
}
