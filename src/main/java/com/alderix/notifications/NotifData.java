/*
 * Holds one scheduled notification's settings and moves them into and out of an Intent's extras
 * Bundle. WriteIntoExtras and FromExtras use the same "alarm_*" keys, so an object written when
 * the alarm is scheduled can be rebuilt in the receiver when it fires. millisToFire is the one
 * field not carried in the extras, so it stays 0 on a rebuilt object.
 */
package com.alderix.notifications;

import android.os.Bundle;

public class NotifData {
    public int id;
    /**
     * Trigger time in wall-clock milliseconds, handed to the alarm manager as an RTC_WAKEUP time
     * when scheduling.
     */
    public long millisToFire;
    public long millisToRepeat; // 0 - not repeatable
    public String channelId;
    public String status;
    public String title;
    public String content;
    public String iconName;
    public boolean vibration;
    public boolean soundEnabled;
    public String customSoundName;
    /**
     * When true, the receiver cancels all of the app's shown notifications before posting this
     * one.
     */
    public boolean clearPreviousNotifications;

    public void WriteIntoExtras(Bundle extras)
    {
        extras.putInt("alarm_id", this.id);
        extras.putLong("alarm_repeat", this.millisToRepeat);
        extras.putString("alarm_channel_id", this.channelId);
        extras.putString("alarm_status", this.status);
        extras.putString("alarm_title", this.title);
        extras.putString("alarm_content", this.content);
        extras.putString("alarm_icon", this.iconName);
        extras.putBoolean("alarm_vibration", this.vibration);
        extras.putBoolean("alarm_sound_enabled", this.soundEnabled);
        extras.putString("alarm_sound_name", this.customSoundName);
        extras.putBoolean("alarm_clear_prev", this.clearPreviousNotifications);
    }

    public static NotifData FromExtras(Bundle extras)
    {
        // The presence of "alarm_id" is the only check, and without it null is returned. Any other
        // missing key falls back to the Bundle getter's default: 0, false or null.
        if(!extras.containsKey("alarm_id"))
        {
            return null;
        }

        NotifData data = new NotifData();
        data.id = extras.getInt("alarm_id");
        data.millisToRepeat = extras.getLong("alarm_repeat");
        data.channelId = extras.getString("alarm_channel_id");
        data.status = extras.getString("alarm_status");
        data.title = extras.getString("alarm_title");
        data.content = extras.getString("alarm_content");
        data.iconName = extras.getString("alarm_icon");
        data.vibration = extras.getBoolean("alarm_vibration");
        data.soundEnabled = extras.getBoolean("alarm_sound_enabled");
        data.customSoundName = extras.getString("alarm_sound_name");
        data.clearPreviousNotifications = extras.getBoolean("alarm_clear_prev");

        return data;
    }

    /**
     *  Should we save this alarm or not.
     *  If yes we need to clean it, otherwise it will be cleaned automatically
     */
    public boolean isRepeatable() {
        // A negative interval counts as not repeatable, the same as 0.
        return this.millisToRepeat > 0;
    }

    @Override
    public String toString() {
        return "NotifData{" +
                "id=" + id +
                ", channelId='" + channelId + '\'' +
                ", millisToFire=" + millisToFire +
                ", millisToRepeat=" + millisToRepeat +
                ", status='" + status + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", iconName='" + iconName + '\'' +
                ", vibration=" + vibration +
                ", soundEnabled=" + soundEnabled +
                ", customSoundName='" + customSoundName + '\'' +
                ", clearPreviousNotifications=" + clearPreviousNotifications +
                '}';
    }
}
