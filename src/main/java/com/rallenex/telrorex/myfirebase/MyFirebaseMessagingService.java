/*
 * Turns an incoming push message into a notification that opens MainActivity when tapped.
 * onMessageReceived acts only when the message has a notification part and its data carries all
 * five KEY_ fields. It copies those fields into an Intent and wraps it in a PendingIntent. On
 * Android 8 and later it makes sure the notification channel exists, then posts the notification
 * under a fixed id.
 */
package com.rallenex.telrorex.myfirebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;


public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Filled on each message that passes the checks; it stays null until the first such message.
     */
    public NotificationManager notificationManager;

    @Override
    public final void onMessageReceived(RemoteMessage rm) {
        // The payload is copied into a map that this method owns, so the lookups below work on
        // that copy.
        final Map<String, String> dt = new HashMap<>(rm.getData());

        // A message that carries only data, with no notification part, is dropped here and shows
        // nothing.
        if (rm.getNotification() != null) {
            // All five keys must be present; if any one is missing, no notification is posted and
            // nothing is logged.
            if (dt.containsKey("KEY_TITLE") && dt.containsKey("KEY_BODY") && dt.containsKey("KEY_TYPE") && dt.containsKey("KEY_ID") && dt.containsKey("KEY_ARTWORK_URL")) {

                String title = dt.get("KEY_TITLE");
                String body = dt.get("KEY_BODY");
                String type = dt.get("KEY_TYPE");
                String id = dt.get("KEY_ID");
                String artworkUrl = dt.get("KEY_ARTWORK_URL");

                String CHANNEL_ID = "new_music_channel";

                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(this, MainActivity.class);
                intent.putExtra("KEY_TITLE", title);
                intent.putExtra("KEY_BODY", body);
                // A key that is present but mapped to null falls back to type "1", so MainActivity
                // always gets a KEY_TYPE extra.
                if (type == null) {
                    type = "1";
                }
                intent.putExtra("KEY_TYPE", type);
                intent.putExtra("KEY_ID", id);
                intent.putExtra("KEY_ARTWORK_URL", artworkUrl);

                // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
                // FLAG_UPDATE_CURRENT puts this push's extras into the PendingIntent an earlier push made.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Notification channels exist only from API 26; on older releases the builder
                // ignores the channel id.
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel channelNM = notificationManager.getNotificationChannel(CHANNEL_ID);

                    // The channel is created only once. Once it exists, Android keeps its
                    // settings, so changing the values below has no effect on devices that already
                    // have it.
                    if (channelNM == null) {
                        CharSequence name_NM = "Melodia Notification";
                        String description_NM = "Music Notify";
                        int importance_NM = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel channel_nm = new NotificationChannel(CHANNEL_ID, name_NM, importance_NM);
                        channel_nm.setDescription(description_NM);
                        channel_nm.enableLights(true);
                        channel_nm.enableVibration(false);
                        channel_nm.setShowBadge(false);
                        // Passing null for the sound makes the channel silent, which matches the
                        // disabled vibration.
                        channel_nm.setSound(null, null);
                        channel_nm.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        notificationManager.createNotificationChannel(channel_nm);
                    }
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
                builder.setShowWhen(false);
                builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
                // Priority affects only releases before API 26; from 26 on, the channel's
                // IMPORTANCE_DEFAULT decides how the notification is shown.
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
                builder.setColor(getColor(R.color.main_background_color));
                builder.setSmallIcon(R.drawable.logo_fit);
                builder.setContentTitle(title);
                builder.setContentText(body);
                builder.setContentIntent(pendingIntent);
                // With auto-cancel, tapping the notification fires the PendingIntent and removes
                // the notification.
                builder.setAutoCancel(true);
                Notification not = builder.build();
                // Because the id is fixed at 399, each new push replaces the previous notification
                // instead of stacking a new one.
                notificationManager.notify(399, not);
            }
        }
    }
}
