/*
 * Keeps the set of scheduled alarm ids in the app's private SharedPreferences container
 * "notif_plugin", as one comma-separated string under "saved_ids". Every read or write goes
 * through getPreferences, which reaches the context through UnityPlayer.currentActivity. Each
 * change reads the whole list, edits it and writes it back synchronously with commit. Ids are
 * added when alarms are scheduled and removed when one-shot alarms fire or alarms are cleared.
 */
package com.alderix.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class NotificationPrefs {
    private static final String TAG = "NotifPrefs";

    private static final String PREFS_CONTAINER = "notif_plugin";
    private static final String PREFS_KEY = "saved_ids";

    public static boolean logsEnabled = false;


    static SharedPreferences getPreferences() {
        // Requires UnityPlayer.currentActivity to be set.
        return UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences(PREFS_CONTAINER, Context.MODE_PRIVATE);
    }

    /** Save notification id */
    public static void saveAlarmId(int id)
    {
        // This is a read-modify-write of the stored list. An id already present is not written
        // again, so the list holds no duplicates.
        List<Integer> ids = getSavedAlarmIds();

        if (!ids.contains(id)) {
            ids.add(id);
            saveAlarmIds(ids);
        }
    }
    /** Save notification ids */
    static void saveAlarmIds(List<Integer> intArray)
    {
        SharedPreferences.Editor preferencesEditor = getPreferences().edit();

        // For example, [3, 7, 12] is stored as "3,7,12", and an empty list is stored as "".
        String value = strJoin(intArray, ",");
        if (logsEnabled) Log.i(TAG, "Saving ids: " + value);
        preferencesEditor.putString(PREFS_KEY, value);

        preferencesEditor.commit();
    }
    /**
     * Get notification ids
     */
    static List<Integer> getSavedAlarmIds() {
        SharedPreferences preferences = getPreferences();
        String strData = preferences.getString(PREFS_KEY, null);
        // A missing key and the empty string written for an empty list both mean no ids.
        if(strData == null || strData.isEmpty()) {
            return new ArrayList<>();
        }

        String[] strArray = strData.split(",");
        List<Integer> list = new ArrayList<>(strArray.length);

        for(int i = 0; i < strArray.length; ++i) {
            // Each part must be an integer; a part that isn't makes parseInt throw
            // NumberFormatException out of this method.
            list.add(Integer.parseInt(strArray[i]));
        }

        return list;
    }
    /** Clear one notification id */
    public static void clearSavedAlarmId(int id) {

        if (logsEnabled) Log.i(TAG, "Trying to remove alarm: " + id);


        List<Integer> ids = getSavedAlarmIds();
        if (!ids.contains(id)) {
            if (logsEnabled) Log.i(TAG, "Trying to remove non-existing alarm: " + id);

            return;
        }

        // Integer.valueOf selects remove(Object), so the id itself is removed rather than the
        // element at index id.
        ids.remove(Integer.valueOf(id));
        saveAlarmIds(ids);
    }

    /** Clear all notification ids */
    public static void clearSavedAlarmIds() {

        if (logsEnabled) Log.i(TAG, "Clearing all saved ids");

        SharedPreferences.Editor preferencesEditor = getPreferences().edit();
        preferencesEditor.remove(PREFS_KEY);
        preferencesEditor.commit();
    }


    static String strJoin(List<Integer> aArr, String sSep) {
        // The capacity is only a starting size; the builder grows as needed.
        StringBuilder sbStr = new StringBuilder( aArr.size() );
        for (int i = 0, il = aArr.size(); i < il; i++) {
            if (i > 0)
                sbStr.append(sSep);

            sbStr.append(aArr.get(i));
        }

        return sbStr.toString();
    }

}
