/*
 * Runs when a scheduled alarm broadcast arrives and turns its extras into a shown notification.
 * onReceive rebuilds a NotifData from the extras and builds the notification, using the
 * channel-based builder on API 26 and later or the legacy builder before that. It posts the
 * notification under id 4000 plus the alarm id and, for one-shot alarms, removes that id from
 * NotificationPrefs. Tapping the notification launches the package named in the "alarm_launch"
 * extra and passes the alarm id back in its launch intent. Any Exception thrown in onReceive is
 * caught and logged.
 */
package com.alderix.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "NotifReceiver";

    /**
     * Offset shared with NotificationScheduler: alarm id 7 becomes notification id 4007 and
     * PendingIntent request code 4007.
     */
    private static final int BASE_ID = 4000;

    NotificationManager nm;

    public static boolean logsEnabled = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (logsEnabled) Log.d(TAG, "onReceive");

            Bundle extras = intent.getExtras();

            // Package name written by the scheduler. It decides both which app is launched on tap
            // and where the icons are looked up.
            String packageToLaunch = extras.getString("alarm_launch");

            NotifData data = NotifData.FromExtras(extras);

            if (logsEnabled) Log.d(TAG, "Trying to create a notif with data=" + data);

            Notification notification;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = createNotification(context, packageToLaunch, data);
            } else {
                notification = createNotificationLegacy(context, packageToLaunch, data);
            }

            if (notification == null) {
                Log.w(TAG, "Notif is null");
            }

            // Records the firing alarm's id in NotificationUnityPlugin.currNum, the same field the
            // scheduler sets when the game is opened from a notification.
            NotificationUnityPlugin.currNum = data.id;

            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // This runs before notify, so the new notification is not cancelled along with the old
            // ones.
            if(data.clearPreviousNotifications) {
                nm.cancelAll();
            }
            nm.notify(BASE_ID + data.id, notification);

            // A repeating alarm keeps its saved id so clearAll can still cancel it later; a
            // one-shot id is dropped once shown.
            if (!data.isRepeatable()) {
                NotificationPrefs.clearSavedAlarmId(data.id);
            }
        } catch (Exception e){
            Log.e("NotifReceiver Error: ", "Try-Catch: "+e.getMessage());
        }
    }

    Notification createNotification(Context context, String packageToLaunch, NotifData d) {
        // The Builder(Context, String) constructor exists only from API 26.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;

        // On API 26 and later, sound and vibration come from the channel named by channelId, which
        // NotificationScheduler.createChannel configures. Only the legacy path sets them per
        // notification.
        return new Notification.Builder(context, d.channelId)
                .setAutoCancel(true)
                .setTicker(d.status)
                .setContentTitle(d.title)
                .setContentText(d.content)
                .setContentIntent(createContentIntent(d.id, context, packageToLaunch))
                .setSmallIcon(getSmallIconId(context, packageToLaunch, d.iconName))
                .setLargeIcon(getLargeIcon(context, packageToLaunch))
                .build();
    }

    Notification createNotificationLegacy(Context context, String packageToLaunch, NotifData d) {
        Notification.Builder notifBuilder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setTicker(d.status)
                .setContentTitle(d.title)
                .setContentText(d.content)
                .setContentIntent(createContentIntent(d.id, context, packageToLaunch))
                .setSmallIcon(getSmallIconId(context, packageToLaunch, d.iconName))
                .setLargeIcon(getLargeIcon(context, packageToLaunch));

        if (d.vibration) {
            // The pattern alternates off and on times in milliseconds: wait 500, vibrate 200, wait
            // 200, vibrate 500.
            long[] pattern = {500, 200, 200, 500};
            notifBuilder.setVibrate(pattern);
        }

        if (d.soundEnabled) {
            AudioAttributes.Builder audioAttributesBuilder = new AudioAttributes.Builder();
            audioAttributesBuilder.setUsage(AudioAttributes.USAGE_NOTIFICATION);

            notifBuilder.setSound(getSoundUri(context, d.customSoundName), audioAttributesBuilder.build());
        }

        return notifBuilder.build();
    }


    PendingIntent createContentIntent(int num, Context context, String packageName) {
        // Request code 4000 + num keeps each alarm's content intent separate from the others.
        return PendingIntent.getActivity(context, BASE_ID + num, createLaunchIntent(num, context, packageName), PendingIntent.FLAG_IMMUTABLE);
    }

    Intent createLaunchIntent(int num, Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The launched activity can read this "alarm_id" extra;
        // NotificationScheduler.refreshLaunchNotificationId does so on init.
        launchIntent.putExtra("alarm_id", num);
        return launchIntent;
    }

    int getSmallIconId(Context context, String packageName, String fileName) {
        String iconName = "ic_notif";


        // if icon with requested name exists -> use it. Otherwise default icon
        if(fileName != null && !fileName.isEmpty()
                && checkIfResourceExists(context, fileName))
            iconName = fileName;

        if (logsEnabled) Log.d(TAG, "Icon: " + iconName + " exists=" + checkIfResourceExists(context, iconName));

        // getIdentifier returns 0 when no drawable of that name is found in packageName.
        return context.getResources().getIdentifier(iconName, "drawable", packageName);
    }

    Bitmap getLargeIcon(Context context, String packageName) {
        Resources res = context.getResources();
        // The large icon is always the fixed "ic_notif_large" drawable, with no per-alarm choice.
        int largeIconId = res.getIdentifier("ic_notif_large", "drawable", packageName);

        return BitmapFactory.decodeResource(res, largeIconId);
    }

    Uri getSoundUri(Context context, String fileName) {
        // A non-empty name points into the app's raw resources; null or empty falls back to the
        // system default notification sound.
        if(fileName != null && !fileName.isEmpty()) {
            return Uri.parse("android.resource://" + context.getPackageName() + "//raw/" + fileName);
        }

        return Settings.System.DEFAULT_NOTIFICATION_URI;
    }

    boolean checkIfResourceExists(Context context, String name) {
        // resId stays 0 if the lookup throws, so any failure reads as "does not exist".
        int resId = 0;
        try {
            resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        } catch(Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return resId != 0;
    }
}
