package org.evnotia.prospect;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the page given by the "LoadUrl" extra in a WebView with JavaScript enabled. The toolbar
 * title and icon both lead back to MainActivity.
 */
public class TestResultWebview extends BaseActivity {
    WebView wvTestResult;
    ImageView toolBarBack;
    TextView toolBarTitle;


    // Loads the URL passed in the intent into the web view
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_result_webview);
        String url = getIntent().getStringExtra("LoadUrl");

        wvTestResult = (WebView) findViewById(R.id.testresultwv);
        wvTestResult.getSettings().setJavaScriptEnabled(true);
        // The client is attached before loadUrl so that the first page start shows the progress
        // dialog.
        wvTestResult.setWebViewClient(new TestResultWebclient());
        wvTestResult.loadUrl(url);
        toolBarBack = (ImageView) findViewById(R.id.toolbaricon);
        toolBarTitle = (TextView) findViewById(R.id.toolbartitle);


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


    // Function that allows us to migrate to a default starting point
    public void backIntent() {
        Intent backIntent = new Intent(TestResultWebview.this, MainActivity.class);
        // The "frombackintent" value names this screen as the source for MainActivity.
        backIntent.putExtra("frombackintent", "testresultWebview");
        startActivity(backIntent);
        finish();
    }

    /**
     * WebClient class to set up the webview based solution
     */
    public class TestResultWebclient extends WebViewClient {
        ProgressDialog progressDialog;

        // This function starts the process of loading an web link
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Redirects call onPageStarted again. The null check keeps one dialog per load, and
            // clearing it on finish allows a new one for the next load.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(TestResultWebview.this);
                progressDialog.setMessage("Loading...");
                progressDialog.show();
            }
            super.onPageStarted(view, url, favicon);
        }

        // Override function to support redirection in the web links
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps links and redirects inside this
            // WebView.
            view.loadUrl(url);
            return true;

        }

        // Override the function for definition of behaviour when the page is finished loading
        @Override
        public void onPageFinished(WebView view, String url) {
            // The dialog is dismissed if still showing and cleared either way, so the next load
            // shows a new one. A finish that arrives with no dialog does nothing.
            if (progressDialog != null) {
                try {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = null;
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            super.onPageFinished(view, url);
        }

    }


}
