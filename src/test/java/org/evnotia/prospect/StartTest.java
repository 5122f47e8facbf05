/*
 * Smoke tests that need no server: the first screen's login fields, the home tiles and "Home"
 * title of a MainActivity built without a login intent, and the three tables DbHelper creates.
 */
package org.evnotia.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import org.evnotia.prospect.db.DbHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int id : new int[] { R.id.ed_username, R.id.ed_password, R.id.btn_login })
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        // The login error view starts out hidden.
        assertEquals(View.GONE, login.findViewById(R.id.loginerror).getVisibility());
    }

    @Test
    public void mainActivityOpensOnTheHomeTiles() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idle lets the home screen finish loading before the tiles are checked.
        ShadowLooper.idleMainLooper();
        for (int id : new int[] { R.id.falltipslayout, R.id.medicationlayout, R.id.testresultslayout })
            assertTrue(main.findViewById(id).isShown());
        assertEquals("Home", ((android.widget.TextView) main.findViewById(R.id.toolbartitle)).getText().toString());
    }

    @Test
    public void dbHelperCreatesItsThreeTables() {
        SQLiteDatabase db = new DbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        for (String table : new String[] { DbHelper.LoginDetails.NAME, DbHelper.PatientDetails.NAME, DbHelper.FallTipsFactors.NAME }) {
            // A table exists only if sqlite_master has a row for it; the table name is the failure
            // message.
            Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[] { table });
            assertTrue(table, cursor.moveToFirst());
            cursor.close();
        }
        assertNotNull(db.getPath());
    }
}
