/*
 * Passes a notification tap on to the login screen, or to the main screen when a session is logged
 * in, tags that intent with GCM_FROM_NOTIFICATION and then finishes itself.
 */
package org.evnotia.prospect.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.evnotia.prospect.AppSession;
import org.evnotia.prospect.LoginActivity;
import org.evnotia.prospect.MainActivity;

public class NotificationTapActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Class<?> goClass = LoginActivity.class;
        if (AppSession.isLoggedIn())
            goClass = MainActivity.class;

        Intent mainIntent = new Intent(this, goClass);
        mainIntent.setAction("GCM_FROM_NOTIFICATION");
        // If the target is already in the task, the activities above it are removed and that
        // instance receives the intent instead of a new copy being made.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mainIntent);
        this.finish();
    }
}
