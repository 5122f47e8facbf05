package org.evnotia.prospect;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.PasswordTransformationMethod;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import org.evnotia.prospect.utils.Utils;

/*
 * Login activity and controller class for the application
 */
public class LoginActivity extends AppCompatActivity {
    public static int height, width;
    public static Timer keepAliveTimer;
    public static TimerTask keepAliveTimerTask;
    public static String userName, password;
    static TextView txt_LoginError;
    public static String TAG = "LOGIN";
    Button btn_Login;
    Display display;
    Point size;
    ImageView img_Picture;
    public static EditText ed_Username, ed_Password;
    private Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.logintoolbar);
        setSupportActionBar(toolbar);

        // Each onCreate replaces the shared static timer, cancelling the old one's thread. No
        // task is scheduled on it here.
        if (keepAliveTimer != null) keepAliveTimer.cancel();
        keepAliveTimer = new Timer();


        /**
         * Initialize all the UI controls on the login page like input fields and the labels
         */
        ed_Username = (EditText) findViewById(R.id.ed_username);
        ed_Password = (EditText) findViewById(R.id.ed_password);
        // This keeps the password field in the default typeface. The transformation method set
        // next still masks the typed characters.
        ed_Password.setTypeface(Typeface.DEFAULT);
        ed_Password.setTransformationMethod(new PasswordTransformationMethod());
        txt_LoginError = (TextView) findViewById(R.id.loginerror);
        btn_Login = (Button) findViewById(R.id.btn_login);

        /**
         * Listens to keydowns on the EditText fields: the Return key on the username field moves
         * focus to the password field, and on the password field it hides the keyboard
         */
        ed_Username.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                boolean handled = false;
                // Only the key-down half of Enter is consumed, so the move happens once per
                // press and no newline reaches the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    ed_Password.requestFocus();
                    handled = true;
                }
                return handled;
            }
        });

        ed_Password.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                boolean handled = false;
                // Enter on the password field only hides the keyboard. It does not start a
                // login.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        /**
         * Login button. Checks that an internet connection is active and Google Play Services are
         * available, then logs in through the AppUser class while a progress dialog is shown
         */
        btn_Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no connection, an alert is shown and no login is attempted. If the Play
                // Services check fails, nothing further happens here.
                if (!Utils.isOnline(context)) {
                    Utils.displayInternetAlertDialog(context);
                } else if (Utils.isGooglePlayServices(LoginActivity.this)) {
                    // A new dialog is made per click and captured by the listener below, so
                    // LOGIN_START and LOGIN_END act on the same instance.
                    final ProgressDialog pDialog = new ProgressDialog(context);
                    // Log in using the AppUser helper class
                    AppUser inst = AppUser.getInstance();
                    inst.addStatusListener(new AppUser.AppUserActionListener() {
                        @Override
                        public void onAction(AppUser.AppUserAction action, AppUser.AppUserError errorCode, String errorMessage) {
                            switch (action) {
                                // A general error only shows the error label. The errorMessage
                                // text is not displayed anywhere.
                                case ACTION_ERROR:
                                    txt_LoginError.setVisibility(View.VISIBLE);
                                    break;
                                case VALIDATE_ERROR:
                                    switch (errorCode) {
                                        // Empty-field errors are shown on the field itself.
                                        // Bad credentials use the shared label instead.
                                        case ERROR_EMPTY_USERNAME:
                                            ed_Username.setError("Please Enter Username");
                                            break;
                                        case ERROR_EMPTY_PASSWORD:
                                            ed_Password.setError("Please Enter Password");
                                            break;
                                        case ERROR_INVALID_CREDENTIALS:
                                            txt_LoginError.setVisibility(View.VISIBLE);
                                            break;
                                    }
                                    break;
                                case LOGIN_START:
                                    // Clear error label
                                    txt_LoginError.setVisibility(View.GONE);
                                    // Start progress dialog
                                    pDialog.setMessage(getResources().getString(R.string.appuser_progress_status));
                                    // The dialog cannot be cancelled, so it stays up until
                                    // LOGIN_END arrives.
                                    pDialog.setCancelable(false);
                                    pDialog.show();

                                    break;
                                case LOGIN_END:
                                    // Dismiss Progress dialog (if exists on screen)
                                    if (pDialog != null && pDialog.isShowing())
                                        pDialog.dismiss();

                                    // MainActivity is opened only when the session reports a
                                    // login. Otherwise the user stays on this screen with any
                                    // error shown.
                                    if (AppSession.isLoggedIn()) {
                                        Intent intent = new Intent(context, MainActivity.class);
                                        // MainActivity receives the action name, "LOGIN_END",
                                        // as its intent action.
                                        intent.setAction(action.name());
                                        context.startActivity(intent);
                                    }
                                    break;
                            }
                        }
                    });
                    // Credentials are passed exactly as typed, with no trimming. AppUser
                    // reports empty fields through VALIDATE_ERROR.
                    inst.login(ed_Username.getText().toString(), ed_Password.getText().toString());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        // After finishing, the whole process is ended, so no other activity resumes.
        System.exit(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
