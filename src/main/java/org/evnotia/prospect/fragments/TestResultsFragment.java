/*
 * Shows test results in a HeaderListView once the shared TestResults singleton has loaded them.
 * onCreateView sets the toolbar title and back-key handling, finds the list view, then starts the
 * load. A one-shot listener closes the blocking progress dialog and then either shows an error
 * toast or sets a TestResultsAdapter on the list. The list view must be found before
 * getTestResultsList runs, because the listener writes to it.
 */
package org.evnotia.prospect.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applidium.headerlistview.HeaderListView;

import org.json.JSONException;
import org.evnotia.prospect.MainActivity;
import org.evnotia.prospect.MyApplication;
import org.evnotia.prospect.R;
import org.evnotia.prospect.adapters.TestResultsAdapter;
import org.evnotia.prospect.models.TestResults;

public class TestResultsFragment extends Fragment {
    public HeaderListView testResultlistView;
    private View stickyViewSpacer;
    private Activity context = null;
    public static String TAG = "TestResultsActivity";
    FragmentManager fragmentManager;
    TextView toolbarTitle;
    ImageView toolbarIcon;
    Activity mActivity;
    MyApplication mApp;
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        mActivity=activity;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set first, because the toolbar lookups below and the progress dialog use it.
        context = getActivity();
        View testResultsView = inflater.inflate(R.layout.test_results_fragment, container, false);
        toolbarTitle=(TextView)context.findViewById(R.id.toolbartitle);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getResources().getString(R.string.testresults));
        RelativeLayout.LayoutParams toolbarTitleParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarTitleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The title sits 22% of the width from the left, 237 px on a 1080 px screen.
        toolbarTitleParams.setMargins((int)(MainActivity.width*0.22),0,0,0);
        toolbarTitle.setLayoutParams(toolbarTitleParams);
        toolbarIcon=(ImageView)context.findViewById(R.id.toolbaricon);
        // Hidden only when the host layout has a toolbar icon.
        if(toolbarIcon!=null) {
            toolbarIcon.setVisibility(View.GONE);
        }
        fragmentManager=getActivity().getSupportFragmentManager();
         /*
        listen for Back Press
         */
        testResultsView.setFocusableInTouchMode(true);
        testResultsView.requestFocus();

        testResultsView.setOnKeyListener( new View.OnKeyListener()
        {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event )
            {
                // Back's key-down replaces this fragment with HomeFragment and moves the title to
                // the home position, 28% of the screen width from the left.
                if( keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    HomeFragment fragmentft=new HomeFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, fragmentft).commit();
                    RelativeLayout.LayoutParams toolbarTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    toolbarTitleParams.setMargins((int) (MainActivity.width * 0.28), 0, 0, 0);
                    toolbarTitle.setLayoutParams(toolbarTitleParams);
                    toolbarTitle.setText(getResources().getString(R.string.hometitle));
                    return true;
                }
                else
                {
                    return false;
                }
            }
        } );
        // Found before the load starts, so the listener has a list view to fill.
        testResultlistView = (HeaderListView) testResultsView.findViewById(R.id.listView);
        getTestResultsList();
        return testResultsView;
    }
    public void onStart(){
        super.onStart();
    }
    private void getTestResultsList(){
        final ProgressDialog pDialog = new ProgressDialog(context);
        final TestResults results = TestResults.getInstance();
        // Registered before load() is called, so a load that finishes at once still reaches this
        // listener.
        results.addStatusListener(new TestResults.TestResultsStatusListener() {
            @Override
            public void onLoaded() {
                // Removes all listeners on the shared singleton, so this one fires only once.
                results.clearStatusListeners();
                pDialog.dismiss();
                // onLoaded runs on failure too; isLoaded tells the two cases apart.
                if (!results.isLoaded()) {
                    Toast.makeText(getActivity(), "Some error occured", Toast.LENGTH_SHORT).show();
                    return;
                }
                testResultlistView.setAdapter(new TestResultsAdapter(getActivity()));
            }
        });
        pDialog.setMessage(context.getResources().getText(R.string.test_trends_loading_progress));
        pDialog.setCancelable(false);
        pDialog.show();
        // A JSONException thrown by load is printed and not shown to the user.
        try {
            results.load();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
