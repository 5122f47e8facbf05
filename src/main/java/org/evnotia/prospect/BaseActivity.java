package org.evnotia.prospect;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of the screens after login; each sets its own toolbar from its layout.
 */
public class BaseActivity extends AppCompatActivity {
}
