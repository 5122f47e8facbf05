/*
 * When the instance-id token is refreshed, starts the registration service with GCM_UPDATE_TOKEN,
 * which discards the stored token, fetches a new one and sends it to the server.
 */
package org.evnotia.prospect.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class InstIDListenerService extends InstanceIDListenerService {
    @Override
    public void onTokenRefresh() {
        Intent refreshGcmTokenIntent = new Intent("GCM_UPDATE_TOKEN", null, this, RegistrationIntentService.class);
        startService(refreshGcmTokenIntent);
    }
}
