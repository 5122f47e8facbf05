/*
 * Shows the app's unread count on the home-screen launcher icon, using the notification id stored
 * under prefLastGcmNtfID as that count. The notification listener raises that id with each posted
 * notification and then calls update, so the badge follows the number of notifications since the
 * last clear. clear cancels all notifications, can ask the registration service to reset the count
 * on the server, drops the stored id and sets the badge to zero. set chooses a badge mechanism
 * from the device manufacturer string and returns 0 when none matches or the chosen one throws.
 */
package org.evnotia.prospect.gcm;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeManager {
    public static int update(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, so with no notifications since the last clear the badge is set
        // to 0; after three notifications it is set to 3.
        return BadgeManager.set(context, sharedPreferences.getInt("prefLastGcmNtfID", 0));
    }

    public static void clear(Context context, boolean sendBroadcast) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The stored id is read before it is removed below; checking it afterwards would always
        // see 0 and never start the server-side clear. A count of 0 also skips the request when
        // nothing has arrived.
        if (sendBroadcast && sharedPreferences.getInt("prefLastGcmNtfID", 0) > 0) {
            Intent iClearBadge = new Intent("ACTION_CLEAR_BADGE", null, context, RegistrationIntentService.class);
            context.startService(iClearBadge);
        }
        // Removing the key restarts numbering, so the next notification is posted with id 1 and
        // the badge becomes 1.
        sharedPreferences.edit().remove("prefLastGcmNtfID").apply();
        BadgeManager.set(context, 0);
    }

    // Returns the badge count that was applied, or 0 if the launcher is unsupported or the update failed.
    private static int set(Context context, int alertCount) {
        String launcherClassName;
        String packageName = context.getPackageName();
        // The launcher activity's class name identifies which icon to badge, both in the
        // broadcasts and in the badge table row below.
        launcherClassName = context.getPackageManager().getLaunchIntentForPackage(packageName).getComponent().getClassName();
        // Matching uses contains on the upper-cased string, and the first branch whose word
        // appears is the one used.
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        if (manufacturer.contains("SONY")) {
            try {
                Intent badgeIntent = new Intent("com.sonyericsson.home.action.UPDATE_BADGE");
                badgeIntent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", packageName);
                badgeIntent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME", launcherClassName);
                badgeIntent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", true);
                badgeIntent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", alertCount);
                context.sendBroadcast(badgeIntent);
                return alertCount;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (manufacturer.contains("HTC")) {
            try {
                Intent updateShortcut = new Intent("com.htc.launcher.action.UPDATE_SHORTCUT");
                updateShortcut.putExtra("packagename", packageName);
                updateShortcut.putExtra("count", alertCount);
                context.sendBroadcast(updateShortcut);

                Intent setNotification = new Intent("com.htc.launcher.action.SET_NOTIFICATION");
                ComponentName cn = new ComponentName(context, launcherClassName);
                setNotification.putExtra("com.htc.launcher.extra.COMPONENT", cn.flattenToShortString());
                setNotification.putExtra("com.htc.launcher.extra.COUNT", alertCount);
                context.sendBroadcast(setNotification);
                return alertCount;
            } catch (Exception ex) {
                Log.e("CHECK", "HTC : " + ex.getLocalizedMessage());
            }
        } else if (manufacturer.contains("SAMSUNG")) {
            try {
                ContentValues values = new ContentValues();
                values.put("package", packageName);
                values.put("class", launcherClassName);
                values.put("badgecount", Integer.valueOf(alertCount));

                ContentResolver contentResolver = context.getContentResolver();
                Uri uri = Uri.parse("content://com.sec.badge/apps");
                // Updates the existing row for this package and activity; when no row matches, 0
                // rows are affected and a new row is inserted, so repeated calls keep one row per
                // icon.
                int affectedRows = contentResolver.update(uri, values, "package=? AND class=?", new String[]{packageName, launcherClassName});
                if (affectedRows == 0) {
                    contentResolver.insert(uri, values);
                }
                return alertCount;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (manufacturer.contains("LG")) {
            try {
                // This branch hands the count to the ShortcutBadger library instead of writing
                // launcher data itself.
                ShortcutBadger.applyCount(context, alertCount);
                return alertCount;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }
}
