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
import com.rallenex.telrorex.R;
import com.rallenex.telrorex.activities.MainActivity;

import compat.NotificationBuilder;

import java.util.HashMap;
import java.util.Map;

import helper.DecorViewHelper;

import collection.CompactMap;

import playback.DelegateAdapter;

import messaging.PushMessage;

/**
 * Handles incoming push messages. A notification is posted only when the message has a
 * notification part and all five KEY_ entries are present.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public NotificationManager notificationManager;

    @Override
    public final void c(PushMessage rm) {
        CompactMap data;
        Bundle extras;

        // The payload map is built from the raw bundle on first use and stored on the message, so
        // later reads reuse it instead of rebuilding it.
        if ((data = rm.data) == null) {
            extras = rm.bundle;
            data = new CompactMap(0);
            for (final String key : extras.keySet()) {
                final Object value = extras.get(key);
                // Only string values are kept, so non-string extras never reach the payload.
                if (value instanceof String) {
                    final String s = (String) value;
                    // Keys used for delivery metadata are skipped: the google. and gcm. prefixes,
                    // from, message_type and collapse_key. Only app fields stay in the payload.
                    if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")) {
                        if (!key.equals("message_type")) {
                            if (!key.equals("collapse_key")) {
                                data.put(key, s);
                            }
                        }
                    }
                }
            }
            rm.data = data;
        }

        // Lookups below read this HashMap copy, not the map cached on the message.
        final Map<String, String> dt = new HashMap<>(data);

        // The notification part is filled in at most once, and only when the bundle marks the
        // message as a notification.
        if (rm.notification == null && DelegateAdapter.isNotification((extras = rm.bundle))) {
            final DecorViewHelper decorViewHelper = new DecorViewHelper();
            final DelegateAdapter delegateAdapter = new DelegateAdapter(extras);
            delegateAdapter.getString("gcm.n.title");
            delegateAdapter.getLocalizationKey("gcm.n.title");
            final Object[] format = delegateAdapter.getLocalizationArgs("gcm.n.title");
            if (format != null) {
                final String[] array = new String[format.length];
                for (int i = 0; i < format.length; ++i) {
                    array[i] = String.valueOf(format[i]);
                }
            }
            delegateAdapter.getString("gcm.n.body");
            delegateAdapter.getLocalizationKey("gcm.n.body");
            final Object[] array2 = delegateAdapter.getLocalizationArgs("gcm.n.body");
            if (array2 != null) {
                final String[] array3 = new String[array2.length];
                for (int i = 0; i < array2.length; ++i) {
                    array3[i] = String.valueOf(array2[i]);
                }
            }
            delegateAdapter.getString("gcm.n.icon");
            if (TextUtils.isEmpty(delegateAdapter.getString("gcm.n.sound2"))) {
                delegateAdapter.getString("gcm.n.sound");
            }
            delegateAdapter.getString("gcm.n.tag");
            delegateAdapter.getString("gcm.n.color");
            delegateAdapter.getString("gcm.n.click_action");
            delegateAdapter.getString("gcm.n.android_channel_id");
            String s2;
            if (TextUtils.isEmpty((CharSequence) (s2 = delegateAdapter.getString("gcm.n.link_android")))) {
                s2 = delegateAdapter.getString("gcm.n.link");
            }
            if (!TextUtils.isEmpty((CharSequence) s2)) {
                Uri.parse(s2);
            }
            delegateAdapter.getString("gcm.n.image");
            delegateAdapter.getString("gcm.n.ticker");
            delegateAdapter.getInteger("gcm.n.notification_priority");
            delegateAdapter.getInteger("gcm.n.visibility");
            delegateAdapter.getInteger("gcm.n.notification_count");
            delegateAdapter.getBoolean("gcm.n.sticky");
            delegateAdapter.getBoolean("gcm.n.local_only");
            delegateAdapter.getBoolean("gcm.n.default_sound");
            delegateAdapter.getBoolean("gcm.n.default_vibrate_timings");
            delegateAdapter.getBoolean("gcm.n.default_light_settings");
            delegateAdapter.getEventTime();
            delegateAdapter.getLightSettings();
            delegateAdapter.getVibrateTimings();
            rm.notification = decorViewHelper;
        }

        // A message with no notification part, or missing any one of the five keys, is dropped
        // without showing anything.
        if (rm.notification != null) {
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
                // A key can be present with a null value. Type then falls back to "1", so
                // MainActivity always receives a type.
                if (type == null) {
                    type = "1";
                }
                intent.putExtra("KEY_TYPE", type);
                intent.putExtra("KEY_ID", id);
                intent.putExtra("KEY_ARTWORK_URL", artworkUrl);

                // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

                notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                // Notification channels exist only from API 26. The channel is created once. After
                // that the system keeps its settings, so changing the values below does not affect
                // a channel that already exists.
                if (Build.VERSION.SDK_INT >= 26) {
                    NotificationChannel channelNM = notificationManager.getNotificationChannel(CHANNEL_ID);

                    if (channelNM == null) {
                        CharSequence name_NM = "Melodia Notification";
                        String description_NM = "Music Notify";
                        int importance_NM = NotificationManager.IMPORTANCE_DEFAULT;
                        NotificationChannel channel_nm = new NotificationChannel(CHANNEL_ID, name_NM, importance_NM);
                        channel_nm.setDescription(description_NM);
                        channel_nm.enableLights(true);
                        channel_nm.enableVibration(false);
                        channel_nm.setShowBadge(false);
                        // No sound, and vibration is off above, so the channel is silent.
                        channel_nm.setSound(null, null);
                        channel_nm.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        notificationManager.createNotificationChannel(channel_nm);
                    }
                }

                NotificationBuilder builder = new NotificationBuilder(this, CHANNEL_ID);
                builder.showWhen = false;
                builder.category = "service";
                builder.priority = 2;
                builder.visibility = 1;
                builder.color = getColor(R.color.main_background_color);
                builder.notification.icon = R.drawable.logo_fit;
                builder.contentTitle = NotificationBuilder.limitLength(title);
                builder.contentText = NotificationBuilder.limitLength(body);
                builder.contentIntent = pendingIntent;
                builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                Notification not = builder.build();
                // Fixed id 399: each new message replaces the previous notification instead of
                // adding another one.
                notificationManager.notify(399, not);
            }
        }
    }
}
