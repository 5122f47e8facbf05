/*
 * Static helpers that the screens call directly: a network check, two alert dialogs and a
 * conversion from a date to a number.
 */
package org.evnotia.prospect.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.evnotia.prospect.R;

/**
 * Checks and helpers shared by the screens.
 */
public class Utils {

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null with no network, and isConnected is false while a
        // network is still connecting, so both count as offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void displayInternetAlertDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.internet_alert_title)
                .setMessage(R.string.internet_alert_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * True when Play services' package is on the device; otherwise a dialog says it is needed.
     */
    public static boolean isGooglePlayServices(Activity activity) {
        try {
            // Only the package's presence is checked, not its version or whether it is enabled; a
            // missing package throws NameNotFoundException.
            activity.getPackageManager().getPackageInfo(PLAY_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.play_services_missing)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            return false;
        }
    }

    /**
     * The day of a date as the number yyyyMMdd, e.g. 20240315.
     */
    public static int dateToInt(Date date) {
        // Uses the default time zone; the numbers sort the same way the days do, and the largest,
        // 99991231, still fits in an int.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(date));
    }
}
