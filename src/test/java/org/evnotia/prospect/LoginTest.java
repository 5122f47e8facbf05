/*
 * Checks login under Robolectric against WithServer's test server: a patient and a caregiver
 * signing in, a wrong password, empty fields, no network, missing Play services, and how
 * DataLoader tells listeners that remove themselves. A successful login lands in MainActivity with
 * the LOGIN_END action, and each failure leaves no session.
 */
package org.evnotia.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.evnotia.prospect.constants.Constants;
import org.evnotia.prospect.gcm.RegistrationIntentService;
import org.evnotia.prospect.utils.DataLoader;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends WithServer {

    @Test
    public void loginOpensHomeWithTheUsersPatientAndRegistersForPush() throws Exception {
        MainActivity main = logIn("ada@prospect.example", "walk2day");

        // LOGIN_END on the intent is what makes MainActivity start RegistrationIntentService,
        // which is checked at the end.
        assertEquals("LOGIN_END", main.getIntent().getAction());
        assertTrue(AppSession.isLoggedIn());
        assertEquals("Ada Moreno", AppUser.getInstance().getUserName());
        assertEquals("100234", AppUser.getInstance().getPatient().getPatientID());
        // No position extra was given, so MainActivity falls to its default and shows the home
        // tiles.
        assertTrue(main.findViewById(R.id.falltipslayout).isShown());
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void caregiverLoginIsNoPatientAndHasTheirPatients() throws Exception {
        logIn("cara@prospect.example", "lookafter");
        // A caregiver is not a patient but still gets a patient, the same one the patient's login
        // gets.
        assertFalse(AppUser.getInstance().isPatient());
        assertEquals("Cara Moreno", AppUser.getInstance().getUserName());
        assertEquals("100234", AppUser.getInstance().getPatient().getPatientID());
    }

    @Test
    public void loaderTellsEveryListenerThoughEachRemovesItself() throws Exception {
        DataLoader loader = DataLoader.getInstance();
        List<Integer> told = new ArrayList<>();
        // Each listener removes itself inside onLoadEnd; the wait below passes only if removing
        // the first does not stop the second from being told.
        for (int i = 0; i < 2; i++)
            loader.addStatusListener(new DataLoader.DataLoaderStatusListener() {
                public void onLoadStart() {
                }

                public void onLoadEnd(int code, String message, JSONObject response) {
                    loader.removeStatusListener(this);
                    told.add(code);
                }
            });
        loader.load(Constants.URL_BWHMAINURL + Constants.URL_PROFILE, null, 0);
        waitFor(() -> told.size() == 2);
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStays() throws Exception {
        LoginActivity login = typeLogin("ada@prospect.example", "wrong");
        TextView error = (TextView) login.findViewById(R.id.loginerror);

        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertFalse(AppSession.isLoggedIn());
        // No started activity means the login screen stayed.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldsAreMarkedWithoutARequest() {
        LoginActivity login = typeLogin("", "walk2day");
        assertNotNull(((EditText) login.findViewById(R.id.ed_username)).getError());

        // With the username filled, the error moves to the password field only; neither case logs
        // in.
        login = typeLogin("ada@prospect.example", "");
        assertNotNull(((EditText) login.findViewById(R.id.ed_password)).getError());
        assertNull(((EditText) login.findViewById(R.id.ed_username)).getError());
        assertFalse(AppSession.isLoggedIn());
    }

    @Test
    public void noNetworkShowsTheAlertAndNoPlayServicesStopsTheLogin() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes Utils.isOnline false, so the login shows the internet alert.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        typeLogin("ada@prospect.example", "walk2day");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.internet_alert_message), shadowOf(alert).getMessage().toString());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Removing the Play services package makes Utils.isGooglePlayServices fail: its dialog
        // shows, no progress dialog opens and no session starts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.google.android.gms");
        typeLogin("ada@prospect.example", "walk2day");
        assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.play_services_missing),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(AppSession.isLoggedIn());
    }
}
