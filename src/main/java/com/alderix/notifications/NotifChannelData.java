package com.alderix.notifications;

/**
 * Channel settings passed from Unity to NotificationScheduler.createChannel.
 */
public class NotifChannelData {
    public String id;
    public String displayName;
    public int importance;
    public String description;
    public boolean vibrating;
    public boolean soundEnabled;
    public String customSound;
}
