package com.alderix.notifications;

/**
 * Read by the game's scripts: the id of the notification that fired last or that opened the app.
 */
public class NotificationUnityPlugin {
    public static int currNum;
}
