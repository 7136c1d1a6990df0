/*
 * Runs a scripted walk-through of the plug-ins under Robolectric, printing each step and the
 * messages the Unity-tagged log received. main runs the single play test through JUnit and turns
 * its result into the exit code. play starts the game activity first, then calls the plug-ins in
 * order as game scripts would. Later steps depend on earlier ones: the notifications need the
 * "races" channel from step 11, and the score loads need the submitted scores and the signed-in
 * player. showUnityMessages keeps a running index into the Unity log, so each call prints only the
 * messages that are new since the last call.
 */
package com.alderix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.StrictMode;

import com.alderix.deviceinfogetter.DeviceInfoGetter;
import com.alderix.notifications.NotifChannelData;
import com.alderix.notifications.NotifData;
import com.alderix.notifications.NotificationScheduler;
import com.alderix.strictmode.UnityPlugin;
import com.alderix.host.DeviceAudio;
import com.alderix.host.SpeechServer;
import com.calrania.idetox.BaseChecksum;
import com.calrania.idetox.SpeechToText;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.pollfish.unity.PollfishPlugin;
import com.prime31.PlayGameServicesPlugin;
import com.alderix.vendorgetterPlugin.VendorGetter;
import com.alderix.versioncodechecker.MainActivity;
import com.alderix.widget.R;
import com.alderix.widget.Widget;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The example: Unity's part, played by this class. Android (Robolectric here) starts the game's
 * activity, then the game's scripts call the plug-ins as they would through AndroidJavaClass.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScripts {
    /**
     * Lets the walk-through run as a plain program: it prints every failure's stack trace and
     * exits with 0 only if the test passed, otherwise 1.
     */
    public static void main(String[] args) {
        org.junit.runner.Result result = new JUnitCore().run(GameScripts.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * How many Unity-tagged log entries have already been printed; showUnityMessages advances it
     * so that each message is printed once.
     */
    private int unityMessagesShown;

    /** Prints what Unity objects got since the last call. */
    private void showUnityMessages() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
        // Starts from the saved index rather than zero, so a second call with no new messages
        // prints nothing.
        for (; unityMessagesShown < logs.size(); unityMessagesShown++) {
            String message = logs.get(unityMessagesShown).msg;
            // A message of up to 600 characters prints whole; a 1000-character one prints its
            // first 600 characters, then "... (1000 characters)".
            System.out.println("  Unity <- " + (message.length() <= 600 ? message
                    : message.substring(0, 600) + "... (" + message.length() + " characters)"));
        }
    }

    @Test
    public void play() throws Exception {
        // setup() takes the activity through create, start and resume, so the game's activity is
        // running before any plug-in call, as it would be in the game.
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        System.out.println("1. turnOnStrictMode");
        UnityPlugin.turnOnStrictMode();
        // Printing the thread policy after each call shows its effect; the strict-mode test
        // expects off to restore the policy from before the first on.
        System.out.println("  " + StrictMode.getThreadPolicy());
        System.out.println("2. turnOffStrictMode");
        UnityPlugin.turnOffStrictMode();
        System.out.println("  " + StrictMode.getThreadPolicy());
        System.out.println("3. generateDebugProblem");
        UnityPlugin.generateDebugProblem();
        // Step 3 is shown by the size of the file it writes under the activity's files directory;
        // the strict-mode test expects 3,000,000 bytes.
        File file = new File(activity.getFilesDir(), "mydir/myfile");
        System.out.println("  " + file + ": " + file.length() + " bytes");
        System.out.println("4. GetInfo: " + DeviceInfoGetter.GetInfo());
        System.out.println("5. isStoreVersion: " + VendorGetter.isStoreVersion());
        System.out.println("6. getVersionCode: " + com.alderix.versioncodechecker.UnityPlugin.getVersionCode());
        System.out.println("7. Android starts the version-check screen");
        // Building MainActivity runs the version-check screen, which prints its result to standard
        // output rather than to the Unity log.
        Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("8. a home-screen widget is added, then tapped");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(activity));
        // The widget is created from its provider class and layout; clicking its widgetLayout view
        // should start an activity, which getNextStartedActivity pops and prints.
        int widgetId = widgets.createWidget(Widget.class, R.layout.widget);
        widgets.getViewFor(widgetId).findViewById(R.id.widgetLayout).performClick();
        System.out.println("  started: " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        showUnityMessages();

        // Up first, then down. Each change is broadcast, then the loop waits 3.5 seconds, because
        // the receiver reports to Unity only after a delay and not at broadcast time.
        for (boolean connected : new boolean[] {true, false}) {
            System.out.println("9. the device's network goes " + (connected ? "up" : "down"));
            networkChanges(connected);
            Thread.sleep(3500);
            showUnityMessages();
        }

        System.out.println("10. new NotificationScheduler().init()");
        NotificationScheduler scheduler = new NotificationScheduler();
        scheduler.init();
        System.out.println("11. createChannel(\"races\")");
        // Created before step 12 because both notifications there use the "races" channel id.
        NotifChannelData channel = new NotifChannelData();
        channel.id = "races";
        channel.displayName = "Races";
        channel.importance = NotificationManager.IMPORTANCE_DEFAULT;
        channel.description = "Race reminders";
        channel.vibrating = true;
        scheduler.createChannel(channel);
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        NotificationChannel races = nm.getNotificationChannel("races");
        // soundEnabled is left false, so the scheduler's test expects getSound() to print null
        // here.
        System.out.println("  importance " + races.getImportance() + ", \"" + races.getDescription() + "\", vibration "
                + races.shouldVibrate() + ", sound " + races.getSound());
        System.out.println("12. createNotification: a one-shot and a daily one; their alarms fire");
        // A millisToRepeat of 0 makes a one-shot alarm and INTERVAL_DAY a daily one. Both are due
        // a minute from now, so neither fires until the alarms are fired by hand below.
        scheduler.createNotification(notification(1, 0, "Fuel is full", "not_fuel"));
        scheduler.createNotification(notification(2, AlarmManager.INTERVAL_DAY, "Daily race", "not_7days"));
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        System.out.println("  alarms scheduled: " + alarms.getScheduledAlarms().size());
        // Loops over a copy, so the loop is unaffected if firing an alarm changes the scheduled
        // list.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            alarms.fireAlarm(alarm);
        }
        // Idling the main looper runs the work queued by the fired alarms, so the notifications
        // are posted before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowNotificationManager posted = shadowOf(nm);
        // Each posted id is 4000 plus the NotifData id: 4001 for id 1 and 4002 for id 2.
        for (int id : new int[] {4001, 4002}) {
            Notification n = posted.getNotification(id);
            System.out.println("  posted " + id + ": channel " + n.getChannelId() + ", \""
                    + n.extras.getString(Notification.EXTRA_TITLE) + "\", \"" + n.extras.getString(Notification.EXTRA_TEXT)
                    + "\", icon " + activity.getResources().getResourceEntryName(n.getSmallIcon().getResId()));
        }
        System.out.println("13. clear(1, true), then clearAll(true)");
        // clear(1, true) targets only id 1; clearAll(true) then removes what remains, so the
        // second print should show zero posted notifications and zero alarms.
        scheduler.clear(1, true);
        System.out.println("  posted: " + posted.size() + ", alarms: " + alarms.getScheduledAlarms().size());
        scheduler.clearAll(true);
        System.out.println("  posted: " + posted.size() + ", alarms: " + alarms.getScheduledAlarms().size());
        scheduler.removeChannel("races");
        // After removeChannel, getNotificationChannel returns null for "races", which this print
        // shows.
        System.out.println("  channel races: " + nm.getNotificationChannel("races"));

        System.out.println("14. 30 players submit lap scores; one of them plays this game");
        // The score is 7000 + (37·i² mod 5000), since % binds before +. Player 1 gets 7037, player
        // 17 gets 7693 (37·289 = 10693), and player 30 gets 10300.
        for (int i = 1; i <= 30; i++) {
            Player player = new Player("player" + i, "Driver " + i);
            Games.Leaderboards.submitScore(new GoogleApiClient(player), "best_lap", 7000 + 37L * i * i % 5000);
        }
        // Signing in as player17, one of the submitters, gives the player-centred load a player
        // who is on the board.
        PlayGameServicesPlugin.instance().helper.signIn(new Player("player17", "Driver 17"));
        System.out.println("  loadTopScores(\"best_lap\", 0)");
        com.alderix.gpsexpansion.UnityPlugin.loadTopScores("best_lap", 0);
        showUnityMessages();
        System.out.println("  loadTopScores(\"best_lap\", 2)");
        com.alderix.gpsexpansion.UnityPlugin.loadTopScores("best_lap", 2);
        showUnityMessages();
        System.out.println("  loadPlayerCenteredScores(\"best_lap\", 1)");
        com.alderix.gpsexpansion.UnityPlugin.loadPlayerCenteredScores("best_lap", 1);
        showUnityMessages();
        System.out.println("  loadTopScores(\"no_such_board\", 0)");
        // A board that fails to load is expected to send Unity nothing, so this showUnityMessages
        // call prints no line.
        com.alderix.gpsexpansion.UnityPlugin.loadTopScores("no_such_board", 0);
        showUnityMessages();

        System.out.println("15. surveys: setEventObjectPollfish(\"PollfishEvents\"), init in developer mode");
        PollfishPlugin.setEventObjectPollfish("PollfishEvents");
        HashMap<String, String> attributes = new HashMap<>();
        attributes.put("favourite_car", "coupe");
        HashMap<String, Object> rewardInfo = new HashMap<>();
        rewardInfo.put("rewardName", "Coins");
        rewardInfo.put("rewardConversion", 2.5);
        // Each Pollfish call is followed by showUnityMessages, so the printed events line up with
        // the call that caused them.
        PollfishPlugin.init("api-key", 5, 10, null, false, true, attributes, false, null, "driver-17", null, rewardInfo);
        showUnityMessages();
        System.out.println("  isPollfishPresent: " + PollfishPlugin.isPollfishPresent() + "; show()");
        PollfishPlugin.show();
        showUnityMessages();
        System.out.println("  isPollfishPanelOpen: " + PollfishPlugin.isPollfishPanelOpen() + "; hide()");
        PollfishPlugin.hide();
        showUnityMessages();
        System.out.println("  init in release mode");
        PollfishPlugin.init("api-key", 0, 10, null, true, true, null, false, null, null, null, null);
        showUnityMessages();

        SpeechServer.start();
        // The authorization JSON comes from the speech server started on the line before, so that
        // server must be running first.
        SpeechToText.speechAuthorizationJSON = SpeechServer.serviceAccountJson();
        // Two clips of the same phrase: one with a second of trailing silence, then one with sixty
        // seconds.
        for (int silence : new int[] {1, 60}) {
            File clip = DeviceAudio.record("welcome to the race", silence);
            System.out.println("16. ProccessAudio: a clip of \"welcome to the race\""
                    + (silence > 1 ? " and a minute of silence" : ""));
            // The Unity log is counted first, so the loop below can detect the reply as any new
            // entry.
            int before = ShadowLog.getLogsForTag("Unity").size();
            SpeechToText.ProccessAudio(Uri.fromFile(clip).toString(), activity);
            // Polls every 100 ms, up to 600 times (about 60 seconds), and stops as soon as a Unity
            // message arrives; if none arrives, showUnityMessages prints nothing.
            for (int i = 0; i < 600 && ShadowLog.getLogsForTag("Unity").size() == before; i++) {
                Thread.sleep(100);
            }
            showUnityMessages();
        }

        System.out.println("17. requestChecksums of " + activity.getApplicationInfo().publicSourceDir);
        // The checksum test expects one Unity message that carries this APK's SHA-256 as
        // upper-case hex.
        BaseChecksum.requestChecksums(activity);
        showUnityMessages();
    }

    /**
     * Builds a notification on channel "races" that is due 60 seconds after the current time. A
     * millisToRepeat of 0 means one-shot, and INTERVAL_DAY means daily.
     */
    private static NotifData notification(int id, long millisToRepeat, String title, String iconName) {
        NotifData d = new NotifData();
        d.id = id;
        d.millisToFire = System.currentTimeMillis() + 60000;
        d.millisToRepeat = millisToRepeat;
        d.channelId = "races";
        d.title = title;
        d.content = "Tap to race";
        d.iconName = iconName;
        return d;
    }

    /** The host's part: the device's network changes and Android broadcasts it. */
    private static void networkChanges(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network stands for "down": Connectivity.isConnected returns false when
        // getActiveNetworkInfo is null.
        NetworkInfo network = connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
        // The receiver reacts to this broadcast; idling the main looper delivers it before the
        // method returns.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
