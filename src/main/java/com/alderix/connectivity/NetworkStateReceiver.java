/*
 * Debounces connectivity broadcasts and forwards only real changes to Unity. Each broadcast either
 * starts one background thread or, while that thread is pending, is only logged. The thread waits
 * 3 seconds, reads the current state through Connectivity.isConnected and compares it with the
 * shared Connectivity.lastConnectionState. Only when the two differ is the stored state updated
 * and "1" or "0" sent to the Unity object named NetworkStateReceiver. All logging goes through
 * logMessage and stays silent unless debugMode is true.
 */
package com.alderix.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NetworkStateReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance. It is true from the moment a wait thread
     * starts until its 3-second sleep ends, so a burst of broadcasts inside that window leads to a
     * single check.
     */
    static boolean threadIsRunning = false;

    public static boolean debugMode = false;
    static String logTag = "NSR";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        logMessage("Network connectivity change, lastConnectionState: " + Connectivity.lastConnectionState);
        if (debugMode) {
            logIntent(intent, logTag);
        }

        if (!threadIsRunning) {
            threadIsRunning = true;

            Thread thread = new Thread(new Runnable() {
                public void run() {
                    try {
                        long sec = 3;
                        logMessage("Starting thread, waiting " + sec + "s");

                        Thread.sleep(1000 * sec);

                        logMessage("Thread waiting finished");
                        // The flag is cleared before the state check, so a broadcast arriving
                        // during the check starts a fresh wait.
                        threadIsRunning = false;

                        boolean currConnectionState = Connectivity.isConnected(context);
                        logMessage("Checking current connection state: " + currConnectionState);
                        // For example, if the network drops and returns within the 3 seconds, the
                        // state read here equals the stored one and nothing is sent.
                        if (currConnectionState == Connectivity.lastConnectionState) {
                            logMessage("Current state is the same as last one. Ignoring state change");
                            return;
                        }

                        Connectivity.lastConnectionState = currConnectionState;

                        logMessage("Current state has changed to: " + Connectivity.lastConnectionState);
                        sendMessageToUnity(currConnectionState);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            thread.start();
        } else {
            logMessage("Thread curently is running");
        }
    }

    public static void sendMessageToUnity(boolean status) {
        // Unity receives the state as a string: "1" for connected, "0" for not connected.
        UnityPlayer.UnitySendMessage("NetworkStateReceiver", "NetworkStateChange", (status ? "1" : "0"));
        logMessage("Send state to Unity finished");
    }

    public static void logMessage(String message) {
        if (debugMode) {
            Log.i(logTag, message);
        }
    }

    private void logIntent(Intent intent, String tag) {
        logMessage("action: " + intent.getAction());
        logMessage("component: " + intent.getComponent());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key: extras.keySet()) {
                logMessage("key [" + key + "]: " +
                        extras.get(key));
            }
        } else {
            logMessage("no extras");
        }
    }
}
