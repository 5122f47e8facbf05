package org.evnotia.prospect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the page given by the "LoadUrl" extra in a WebView with JavaScript enabled.
 */
public class MedicationWebviewActivity extends BaseActivity {
    WebView wvMedication;
    ImageView toolBarBack;
    TextView toolBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_webview);
        String url = getIntent().getStringExtra("LoadUrl");

        wvMedication = (WebView) findViewById(R.id.testresultwv);
        wvMedication.getSettings().setJavaScriptEnabled(true);
        // The client must be set before loadUrl so that the first page start shows the progress
        // dialog.
        wvMedication.setWebViewClient(new MedicationWebClient());
        wvMedication.loadUrl(url);
        toolBarBack = (ImageView) findViewById(R.id.toolbaricon);
        toolBarTitle = (TextView) findViewById(R.id.toolbartitle);
        toolBarTitle.setText(getResources().getString(R.string.medication));


        toolBarBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backIntent();
            }
        });
        toolBarTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backIntent();
            }
        });


    }

    // Function is to create menu option
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    // Activity switching happens  here
    public void backIntent() {
        Intent backIntent = new Intent(MedicationWebviewActivity.this, MainActivity.class);
        // The "frombackintent" value names this screen as the source for MainActivity.
        backIntent.putExtra("frombackintent", "medicationwebview");
        startActivity(backIntent);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * WebClient class to set up the webview based solution
     */
    public class MedicationWebClient extends WebViewClient {
        ProgressDialog progressDialog;
        // This function starts the process of loading an web link
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Redirects call onPageStarted again. The null check keeps a single dialog per load,
            // and clearing the field on finish lets the next load show a new one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(MedicationWebviewActivity.this);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }
            super.onPageStarted(view, url, favicon);
        }

        // Override function to support redirection in the web links
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps every link and redirect inside this
            // WebView instead of handing it to another app.
            view.loadUrl(url);
            return true;

        }

        // Override the function for definition of behaviour when the page is finished loading
        @Override
        public void onPageFinished(WebView view, String url) {

            try {
                // The dialog is dismissed if it is still showing and released either way, so the
                // next load shows a new one. Any exception here is printed and page finishing
                // continues.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            super.onPageFinished(view, url);
        }


    }
}
