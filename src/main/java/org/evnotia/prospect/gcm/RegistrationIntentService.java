/*
 * Runs on the IntentService worker thread and picks one of three jobs by intent action.
 * GCM_UPDATE_TOKEN discards the stored token so that a new one is fetched. ACTION_CLEAR_BADGE
 * posts the stored token to the clear-count endpoint. Any other action, or none, sends the stored
 * token, first fetching and saving one when none is stored. Server calls go through HttpPostJSON,
 * and a registration reply with Status 2 clears the local badge.
 */
package org.evnotia.prospect.gcm;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.evnotia.prospect.R;
import org.evnotia.prospect.constants.Constants;

/**
 * A service that registers the device with the GCM Service.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty string means that no token is stored yet.
        String gcmToken = sharedPreferences.getString("prefProspectGcmToken", "");

        String action = intent.getAction();
        if (action != null) {
            if (action.equals("GCM_UPDATE_TOKEN")) gcmToken = "";
            else if (action.equals("ACTION_CLEAR_BADGE")) {
                // Uses the stored token as it is, even if empty, and skips registration entirely.
                clearAlertCount(gcmToken);
                return;
            }
        }

        if (gcmToken.isEmpty()) {
            try {
                // TAG is a string constant, so every instance shares this lock and only one token
                // fetch and save runs at a time.
                synchronized (TAG) {
                    InstanceID instanceID = InstanceID.getInstance(this);
                    String senderId = getString(R.string.gcm_defaultSenderId);
                    // With no sender id configured, no token is requested and nothing is sent
                    // below.
                    if (senderId.length() > 0) {
                        gcmToken = instanceID.getToken(senderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
                        sharedPreferences.edit().putString("prefProspectGcmToken", gcmToken).apply();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A failed fetch leaves the token empty, and an empty token is not registered.
        if (!gcmToken.isEmpty()) sendGcmToken(gcmToken);
    }

    private void sendGcmToken(String token) {
        ContentValues cv = new ContentValues();
        cv.put("DeviceType", "Android");
        cv.put("PushTokenID", token);

        HttpPostJSON httpPostJSON = new HttpPostJSON();
        ApiResult apiResult = httpPostJSON.post(Constants.URL_BWHMAINURL + Constants.URL_MOBILEDEVICE, cv, ApiResult.class);
        // Only Status 2 clears the local notifications and badge; false keeps this from starting
        // another clear request to the server.
        if (apiResult != null && apiResult.Status == 2) BadgeManager.clear(this, false);
    }

    private void clearAlertCount(String token) {
        ContentValues cv = new ContentValues();
        cv.put("DeviceType", "Android");
        cv.put("PushTokenID", token);

        HttpPostJSON httpPostJSON = new HttpPostJSON();
        ApiResult apiResult = httpPostJSON.post(Constants.URL_BWHMAINURL + Constants.URL_CLEARALERTCOUNT, cv, ApiResult.class);
        if (apiResult != null && apiResult.Status > 0) {
            // the response status is not acted upon
        }
    }

    /**
     * Gson fills these fields from the reply by matching member names exactly, such as Status, and
     * Error with its Code and Message.
     */
    class ApiResult {
        int Status;
        ErrorInfo Error;

        class ErrorInfo {
            String Code;
            String Message;
        }
    }
}
