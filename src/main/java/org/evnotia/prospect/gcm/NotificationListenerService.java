/*
 * Turns incoming cloud messages into device notifications. onMessageReceived accepts messages only
 * from the configured sender and handles a clear-badge command directly. Otherwise it builds the
 * text and an optional sound from the payload, and sendNotification posts them. Each notification
 * takes the next id from prefLastGcmNtfID, which is shared with BadgeManager, so notifications
 * stack instead of replacing one another and the badge counts them.
 */
package org.evnotia.prospect.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import org.evnotia.prospect.R;

public class NotificationListenerService extends GcmListenerService {
    private static final String KEY_SOUND = "sound";
    private static final String KEY_BADGE = "badge";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MESSAGE = "message";


    private static final String SOUND_DEFAULT = "default";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String defaultSenderId = getString(R.string.gcm_defaultSenderId);
        // Messages from any other sender, and all messages when no sender id is configured, are
        // dropped.
        if (defaultSenderId.isEmpty() || !defaultSenderId.equals(from)) return;
        if (data.isEmpty()) return;

        if (data.containsKey(KEY_TYPE)) {
            String type = data.getString(KEY_TYPE);
            if (type != null && type.equals("ACTION_CLEAR_BADGE")) {
                // Passing false clears the notifications and badge locally without sending a clear
                // request back to the server.
                BadgeManager.clear(this, false);
                return;
            }
        }

        StringBuilder msgData = new StringBuilder();
        // Without a message key every non-null entry is listed instead; {a=1, b=x} gives "a: 1, b:
        // x, " with a trailing separator, in the bundle's key order.
        if (data.containsKey(KEY_MESSAGE)) {
            msgData.append(data.getString(KEY_MESSAGE));
        } else {
            for (String key : data.keySet()) {
                Object value = data.get(key);
                if (value != null)
                    msgData.append(String.format("%s: %s, ", key, value.toString()));
            }
        }

        int badge = 0;
        Uri alert = null;
        if (data.containsKey(KEY_BADGE)) {
            badge = data.getInt(KEY_BADGE);
        }
        if (data.containsKey(KEY_SOUND)) {
            String alertSound = data.getString(KEY_SOUND);
            if (alertSound != null) {
                // "default" in any letter case selects the system notification sound; any other
                // string is parsed as a sound URI unchanged.
                if (alertSound.equalsIgnoreCase(SOUND_DEFAULT))
                    alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                else
                    alert = Uri.parse(alertSound);
            }
        }

        sendNotification(msgData.toString(), badge, alert);
    }

    private void sendNotification(String message, int alertCount, Uri sound) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent ntfAction = new Intent(this, NotificationTapActivity.class);
        // A time-based action makes each Intent differ for PendingIntent matching, so with request
        // code 0 and no flags each notification still gets its own PendingIntent instead of
        // reusing an earlier one.
        ntfAction.setAction(Long.toString(System.currentTimeMillis()));

        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, /* Request code */
                ntfAction, 0);

        Bitmap bmpIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_bwh_logo);
        // Ongoing with auto-cancel off, the notification stays after a tap and cannot be swiped
        // away; only BadgeManager.clear's cancelAll removes it.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_bwh_logo)
                        .setLargeIcon(bmpIcon)
                        .setContentTitle(getString(R.string.notification_title))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentText(message)
                        .setAutoCancel(false)
                        .setOngoing(true)
                        .setContentIntent(pendingIntent);

        if (sound != null) {
            mBuilder.setSound(sound);
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        int id = sharedPreferences.getInt("prefLastGcmNtfID", 0);
        // The first notification after a clear reads 0 and is posted with id 1, the next with 2,
        // all under the same tag.
        id++;

        mNotificationManager.notify("ProspectNotification", id, mBuilder.build());
        // apply updates the in-memory preferences at once, so the BadgeManager.update call below
        // already reads the new id.
        sharedPreferences.edit().putInt("prefLastGcmNtfID", id).apply();

        BadgeManager.update(this);
    }
}
