// Stand-in for Unity's com.unity3d.player.UnityPlayer (the Unity engine, which no registry serves):
// only the members that the plug-ins use. A message to a Unity object is logged under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
