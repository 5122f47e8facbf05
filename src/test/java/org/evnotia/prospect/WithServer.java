package org.evnotia.prospect;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.net.URL;
import java.util.function.BooleanSupplier;

import org.evnotia.prospect.constants.Constants;
import org.evnotia.prospect.models.FallTipsFactorsModel;
import org.evnotia.prospect.utils.DataLoader;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Runs each test against a fresh server stand-in at Constants.URL_BWHMAINURL, on a device with
 * Play services' package, and ends the app's session afterwards.
 */
public abstract class WithServer {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer(new URL(Constants.URL_BWHMAINURL).getPort(), new File("stubs/server/data.json"));
        server.start();
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
    }

    @After
    public void stopServer() {
        AppUser.getInstance().clearStatusListeners();
        AppUser.getInstance().logout();
        DataLoader.getInstance().clearStatusListeners();
        FallTipsFactorsModel.removeAllListeners();
        server.stop();
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Types the login into LoginActivity and taps Log in. */
    public static LoginActivity typeLogin(String username, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_username)).setText(username);
        ((EditText) login.findViewById(R.id.ed_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in as the given user and opens the home screen as LoginActivity asks. */
    public static MainActivity logIn(String username, String password) throws InterruptedException {
        LoginActivity login = typeLogin(username, password);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    /** The activity that the given one started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
