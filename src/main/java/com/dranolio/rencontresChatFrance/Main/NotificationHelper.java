/*
 * Wraps a context to post notifications on one channel. The constructor creates the channel on
 * Android 8.0 and later, getManager caches the system NotificationManager, and
 * getChannel1Notification returns a builder that the caller must build and post.
 */
package com.dranolio.rencontresChatFrance.Main;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.dranolio.rencontresChatFrance.R;

public class NotificationHelper extends ContextWrapper {

    public static final String channel1ID = "channel1";
    private NotificationManager mManager;

    public NotificationHelper(Context base) {
        super(base);
        // Channels exist only from API 26. Creating one whose id already exists does not add a
        // second channel, so each new helper reuses the same one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getManager().createNotificationChannel(new NotificationChannel(channel1ID, "Matchs", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    /**
     * Returns the builder unposted; the caller picks the notification id when posting it.
     */
    public NotificationCompat.Builder getChannel1Notification(String title, String message) {
        return new NotificationCompat.Builder(getApplicationContext(), channel1ID)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_nav_zapping_active);
    }
}
