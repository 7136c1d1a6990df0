/*
 * Tests the notification scheduler under Robolectric: channels, alarms, posted notifications,
 * saved alarm ids, and the launch intent that sets NotificationUnityPlugin.currNum. setUp starts
 * the Unity host, creates and inits a fresh scheduler, and keeps the shadow notification and alarm
 * managers. Notifications are scheduled a minute ahead, so fireAllAlarms fires them by hand and
 * idles the main looper before the tests read what was posted. A posted notification's id is 4000
 * plus its NotifData id.
 */
package com.alderix.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.alderix.notifres.R;
import com.unity3d.player.Host;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationSchedulerTest {
    private NotificationScheduler scheduler;
    private NotificationManager nm;
    private ShadowNotificationManager posted;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        UnityPlayerActivity activity = Host.start();
        scheduler = new NotificationScheduler();
        scheduler.init();
        nm = activity.getSystemService(NotificationManager.class);
        posted = shadowOf(nm);
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
    }

    /**
     * One-shot when millisToRepeat is 0 and repeating otherwise; due 60 seconds out, so nothing
     * fires by itself during a test.
     */
    private static NotifData notif(int id, long millisToRepeat, String iconName) {
        NotifData d = new NotifData();
        d.id = id;
        d.millisToFire = System.currentTimeMillis() + 60000;
        d.millisToRepeat = millisToRepeat;
        d.channelId = "races";
        d.title = "Title " + id;
        d.content = "Text " + id;
        d.iconName = iconName;
        return d;
    }

    private void fireAllAlarms() {
        // Fires from a copy, so the loop is unaffected if firing changes the scheduled list; the
        // idle after it runs the queued work that posts the notifications.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            alarms.fireAlarm(alarm);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aTapOnAPostedNotificationLaunchesTheGameAndSetsCurrNumThroughInit() {
        scheduler.createNotification(notif(5, 0, "not_car"));
        fireAllAlarms();
        // The saved intent is the one a tap on notification 4005 (id 5) would launch.
        Intent launch = shadowOf(posted.getNotification(4005).contentIntent).getSavedIntent();
        // Reset so that the assertion can pass only if the second init sets currNum.
        NotificationUnityPlugin.currNum = 0;

        // The launched activity becomes UnityPlayer.currentActivity before init runs, because the
        // test expects init to take currNum from that activity's launch intent.
        UnityPlayer.currentActivity = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup().get();
        new NotificationScheduler().init();

        assertEquals(5, NotificationUnityPlugin.currNum);
    }

    @Test
    public void channelsGetTheirSettingsAndAreRemoved() {
        NotifChannelData d = new NotifChannelData();
        d.id = "races";
        d.displayName = "Races";
        d.importance = NotificationManager.IMPORTANCE_HIGH;
        d.description = "Race reminders";
        d.vibrating = true;
        scheduler.createChannel(d);
        // The same object is reused with new values, and the expectations show the first channel
        // kept its own settings, so createChannel takes the values at call time.
        d.id = "horns";
        d.vibrating = false;
        d.soundEnabled = true;
        d.customSound = "horn";
        scheduler.createChannel(d);

        NotificationChannel silent = nm.getNotificationChannel("races");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, silent.getImportance());
        assertEquals("Race reminders", silent.getDescription());
        assertTrue(silent.shouldVibrate());
        // "races" had soundEnabled false, so it has no sound; "horns" gets a raw resource URI
        // built from its customSound.
        assertNull(silent.getSound());
        assertEquals(Uri.parse("android.resource://com.alderix.and.top_speed_racing//raw/horn"),
                nm.getNotificationChannel("horns").getSound());

        scheduler.removeChannel("races");
        assertNull(nm.getNotificationChannel("races"));
    }

    @Test
    public void firedAlarmsPostTheNotificationsAndForgetOneShotIds() {
        scheduler.createNotification(notif(1, 0, "not_car"));
        // An icon name with no matching drawable falls back to ic_notif, as the assertion on 4002
        // shows.
        scheduler.createNotification(notif(2, AlarmManager.INTERVAL_DAY, "no_such_icon"));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The saved ids follow creation order.
        assertEquals(Arrays.asList(1, 2), NotificationPrefs.getSavedAlarmIds());

        fireAllAlarms();

        Notification first = posted.getNotification(4001);
        assertEquals("races", first.getChannelId());
        assertEquals("Title 1", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Text 1", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.not_car, first.getSmallIcon().getResId());
        assertNotNull(first.getLargeIcon());
        assertEquals(R.drawable.ic_notif, posted.getNotification(4002).getSmallIcon().getResId());
        // Id 1 was one-shot, so firing removes it from the saved ids; the daily id 2 stays.
        assertEquals(Arrays.asList(2), NotificationPrefs.getSavedAlarmIds());
    }

    @Test
    public void clearAndClearAllCancelAlarmsNotificationsAndSavedIds() {
        for (int id = 1; id <= 3; id++) {
            // All three are daily, so their alarms stay scheduled after firing and clear has
            // something to cancel; a null iconName is accepted too.
            scheduler.createNotification(notif(id, AlarmManager.INTERVAL_DAY, null));
        }
        fireAllAlarms();

        scheduler.clear(1, true);
        assertNull(posted.getNotification(4001));
        // clear(1, true) removes id 1's notification, alarm and saved id, and leaves ids 2 and 3
        // alone.
        assertEquals(2, alarms.getScheduledAlarms().size());
        assertEquals(Arrays.asList(2, 3), NotificationPrefs.getSavedAlarmIds());

        scheduler.clearAll(true);
        assertEquals(0, posted.size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(NotificationPrefs.getSavedAlarmIds().isEmpty());
    }
}
