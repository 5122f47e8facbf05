/*
 * Hosts the signed-in home screen. onCreate records the display size, sets up the toolbar, wires
 * logout and the drawer, then hands the launching intent to showIntent, which picks a drawer
 * position. onNavigationDrawerItemSelected turns that position into a fresh fragment in
 * R.id.container. Later intents arrive through onNewIntent and take the same path, and a tap in
 * the drawer fragment calls the same method.
 */
package org.evnotia.prospect;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.evnotia.prospect.constants.Constants;
import org.evnotia.prospect.fragments.FallTipsFragment;
import org.evnotia.prospect.fragments.HomeFragment;
import org.evnotia.prospect.fragments.MedicationsFragment;
import org.evnotia.prospect.fragments.TestResultsFragment;
import org.evnotia.prospect.gcm.RegistrationIntentService;

/**
 * The home screen after login: the toolbar, the drawer and R.id.container, which holds the home
 * tiles or the fragment that the intent's extras or action ask for.
 */
public class MainActivity extends BaseActivity implements DrawerCallbacks {

    /**
     * The display's size in pixels; the screens size their views as fractions of it.
     */
    public static int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before setContentView, so views and fragments built from the layout can already use
        // width and height; being static, they hold the size seen by the last MainActivity
        // created.
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        width = size.x;
        height = size.y;

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);

        findViewById(R.id.toolbarlogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUser.getInstance().logout();
                AppSession.setCookie("");
            }
        });

        // The drawer is a framework Fragment, so it is found through getFragmentManager, while the
        // screens in R.id.container use the support manager.
        Nav_DrawerFragment navDrawerFragment = (Nav_DrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
        navDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), toolbar);

        showIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this intent from now on, not the one that first created
        // the activity.
        setIntent(intent);
        showIntent(intent);
    }

    /**
     * LOGIN_END registers the device for push messages; a notification's tap opens Fall TIPS;
     * "frombackintent" names the screen Back came from and "position" a drawer item.
     */
    private void showIntent(Intent intent) {
        String action = intent.getAction();
        if (AppUser.AppUserAction.LOGIN_END.name().equals(action))
            startService(new Intent(this, RegistrationIntentService.class));

        // The checks run in order and the first match wins: a notification, a return from Fall
        // TIPS or a plan change gives 0, a Medications web view gives 1 and a Test Results web
        // view gives 2. Otherwise the position extra is used, and its default of -1 ends in the
        // home tiles; a null action matches none of the constants.
        String from = intent.getStringExtra(Constants.fromBackIntent);
        if (Constants.ACTION_FROM_NOTIFICATION.equals(action) || Constants.toFalltipsHome.equals(from) || Constants.viewPlanChange.equals(from))
            onNavigationDrawerItemSelected(0);
        else if (Constants.medWebviewBackIntent.equals(from))
            onNavigationDrawerItemSelected(1);
        else if (Constants.trWebviewBackIntent.equals(from))
            onNavigationDrawerItemSelected(2);
        else
            onNavigationDrawerItemSelected(intent.getIntExtra("position", -1));
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = new FallTipsFragment();
                break;
            case 1:
                fragment = new MedicationsFragment();
                break;
            case 2:
                fragment = new TestResultsFragment();
                break;
            default:
                fragment = new HomeFragment();
                ((TextView) findViewById(R.id.toolbartitle)).setText(R.string.hometitle);
                break;
        }
        // Each call builds a new fragment, so picking the screen already shown restarts it;
        // commit() applies the replacement later on the main thread, not before this method
        // returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
