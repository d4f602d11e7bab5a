/*
 * Lets Unity code check whether the app may post notifications, and open the system notification
 * settings for the whole app or for one channel. The constructor's context serves only the status
 * check. Both settings methods launch from UnityPlayer.currentActivity instead, so they need a
 * live Unity activity.
 */
package com.zentevik.keepers.utils;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.unity3d.player.UnityPlayer;

public class NotificationStatusChecker {
    private Context context;

    public NotificationStatusChecker (Context context){
        super();
        this.context = context;
    }

    public boolean areNotificationsEnabled() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        return manager.areNotificationsEnabled();
    }


    public void goToSettings () {
        Context context = UnityPlayer.currentActivity;
        String packageName = context.getPackageName();
        Intent settingsIntent = new Intent()
            .setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        context.startActivity(settingsIntent);
    }

    /**
     * Channel settings need both the package extra and the channel ID extra, and the log line
     * records the requested channel under the Unity tag.
     */
    public void goToCertainChannel (String channelId) {
        Log.println(Log.WARN, "Unity", "goToCertainChannel " + channelId);
        Context context = UnityPlayer.currentActivity;
        String packageName = context.getPackageName();
        Intent settingsIntent = new Intent();
        settingsIntent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        settingsIntent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName);
        settingsIntent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        context.startActivity(settingsIntent);
    }
}
