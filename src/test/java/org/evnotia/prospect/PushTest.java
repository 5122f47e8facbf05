/*
 * Robolectric tests of push handling. A login starts the registration service, which stores the
 * device token and lets the test server report pending alerts for it. Delivered messages become
 * notifications and raise a badge count kept in default SharedPreferences. Badge updates differ by
 * manufacturer, and tapping a notification routes to login or home. The helpers read that shared
 * state and drive services by intent, so tests can wait on it.
 */
package org.evnotia.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.List;

import org.evnotia.prospect.fragments.FallTipsFragment;
import org.evnotia.prospect.gcm.BadgeManager;
import org.evnotia.prospect.gcm.InstIDListenerService;
import org.evnotia.prospect.gcm.NotificationListenerService;
import org.evnotia.prospect.gcm.NotificationTapActivity;
import org.evnotia.prospect.gcm.RegistrationIntentService;
import org.evnotia.prospect.models.FallTipsFactorsModel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends WithServer {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Defaults to an empty string rather than null, so waitFor conditions can call isEmpty before
     * the service has saved a token.
     */
    private String token() {
        return preferences.getString("prefProspectGcmToken", "");
    }

    /**
     * The badge count the app keeps; 0 when nothing was stored.
     */
    private int count() {
        return preferences.getInt("prefLastGcmNtfID", 0);
    }

    /**
     * Read through the shadow NotificationManager; the assertions below rely on index 0 being the
     * first message delivered.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Runs the registration service with the intent, as the system would. */
    private static void register(Intent intent) {
        // create and then startCommand drive the service's lifecycle directly, with start flags 0
        // and start id 1.
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().startCommand(0, 1);
    }

    /** Delivers a message as Play services would. */
    private void deliver(String from, String... data) {
        // The explicit component sends the intent straight to the listener, and "from" carries the
        // sender id. The remaining varargs are key and value pairs, so ("message", "x") puts
        // message=x. An odd count makes data[i + 1] throw ArrayIndexOutOfBoundsException.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE", null, app, NotificationListenerService.class).putExtra("from", from);
        for (int i = 0; i < data.length; i += 2)
            message.putExtra(data[i], data[i + 1]);
        Robolectric.buildService(NotificationListenerService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void loginRegistersTheDeviceTokenAndARefreshRegistersANewOne() throws Exception {
        MainActivity main = logIn("ben@prospect.example", "stepsafe");
        register(shadowOf(main).getNextStartedService());
        // Both halves are needed: the token is saved locally first, and the server only knows it
        // once registration has reached it.
        waitFor(() -> !token().isEmpty() && server.alerts(token()) != null);
        String first = token();
        assertEquals(2, (int) server.alerts(first));

        // Simulates a token refresh; the listener is expected to start a GCM_UPDATE_TOKEN intent,
        // which this test then runs like a first registration.
        Robolectric.buildService(InstIDListenerService.class, new Intent("com.google.android.gms.iid.InstanceID")).create().startCommand(0, 1);
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals("GCM_UPDATE_TOKEN", refresh.getAction());
        register(refresh);
        waitFor(() -> !token().equals(first) && server.alerts(token()) != null);
        assertNotEquals(first, token());
    }

    @Test
    public void nothingPendingOnTheServerClearsTheBadge() throws Exception {
        // Presets a count of 3, so a drop to 0 can only come from the server reporting no pending
        // alerts for this user.
        preferences.edit().putInt("prefLastGcmNtfID", 3).commit();
        MainActivity main = logIn("ada@prospect.example", "walk2day");
        register(shadowOf(main).getNextStartedService());
        waitFor(() -> count() == 0);
        assertEquals(0, (int) server.alerts(token()));
    }

    @Test
    public void messagesBecomeNotificationsWithTheCount() {
        String sender = app.getString(R.string.gcm_defaultSenderId);
        deliver(sender, "message", "Your fall plan was updated");
        deliver(sender, "note", "walk with help");
        // Comes from a different sender id, so it must not be counted: the count is 2, not 3.
        deliver("12345", "message", "not ours");

        assertEquals(2, count());
        assertEquals(2, notifications().size());
        assertEquals("Your fall plan was updated", notifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // A message without a "message" key is shown as "key: value, " pairs, trailing comma and
        // space included.
        assertEquals("note: walk with help, ", notifications().get(1).extras.getString(Notification.EXTRA_TEXT));

        deliver(sender, "type", "ACTION_CLEAR_BADGE");
        assertEquals(0, count());
        assertTrue(notifications().isEmpty());
        // A clear that arrives by push resets the count and the notifications but starts no
        // service to tell the server.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void badgeGoesTheManufacturersWay() {
        preferences.edit().putInt("prefLastGcmNtfID", 4).commit();
        String manufacturer = Build.MANUFACTURER;
        // Under Robolectric's default manufacturer, update returns 0 even though 4 is stored.
        assertEquals(0, BadgeManager.update(app));

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Sony");
        assertEquals(4, BadgeManager.update(app));
        Intent sony = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("com.sonyericsson.home.action.UPDATE_BADGE", sony.getAction());
        assertEquals(4, sony.getIntExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", 0));

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HTC");
        BadgeManager.update(app);
        // Index 2, because the earlier Sony call's broadcasts are still in the same list.
        assertEquals("com.htc.launcher.action.SET_NOTIFICATION", shadowOf(app).getBroadcastIntents().get(2).getAction());

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "samsung");
        assertEquals(4, BadgeManager.update(app));
        assertEquals(4, (int) shadowOf(app.getContentResolver()).getUpdateStatements().get(0).getContentValues().getAsInteger("badgecount"));

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "LGE");
        assertEquals(4, BadgeManager.update(app));
        // Puts back the value that reflection replaced.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    @Test
    public void clearTellsTheServerOnlyWhenThereWereAlertsAndOpeningThePlanClears() throws Exception {
        MainActivity main = logIn("ben@prospect.example", "stepsafe");
        register(shadowOf(main).getNextStartedService());
        waitFor(() -> !token().isEmpty() && server.alerts(token()) != null);

        BadgeManager.clear(app, true);
        // With no local count stored, clearing starts no service, so the server is not told.
        assertNull(shadowOf(app).getNextStartedService());

        preferences.edit().putInt("prefLastGcmNtfID", 2).commit();
        // Empties the shared model before the screen that shows it is opened.
        FallTipsFactorsModel.clear();
        Robolectric.buildActivity(DisplayFalltipsFactorsActivity.class).setup();
        assertEquals(0, count());
        Intent clear = shadowOf(app).getNextStartedService();
        assertEquals("ACTION_CLEAR_BADGE", clear.getAction());
        register(clear);
        // Running the clear intent through the registration service resets the server's alert
        // count for this token.
        waitFor(() -> server.alerts(token()) == 0);
    }

    @Test
    public void tappingTheNotificationOpensHomeOrLogin() throws Exception {
        NotificationTapActivity tap = Robolectric.buildActivity(NotificationTapActivity.class).setup().get();
        // Before any login, a tap routes to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(tap).getNextStartedActivity().getComponent().getClassName());

        logIn("ada@prospect.example", "walk2day");
        tap = Robolectric.buildActivity(NotificationTapActivity.class).setup().get();
        Intent home = shadowOf(tap).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(tap.isFinishing());
        // Building MainActivity from the intent that the tap started, then idling, shows the fall
        // tips fragment in the container.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FallTipsFragment);
    }
}
