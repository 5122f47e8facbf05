/*
 * Shows the fall-tips start screen and loads the current patient's fall prevention plan.
 * onCreateView sizes every view as a fraction of MainActivity.width and MainActivity.height,
 * leaves View Plan disabled and grey, then starts getFallTipsFactors. That call registers a
 * listener on the shared DataLoader and requests the plan; on success parseFallTipsFactors fills
 * the static FallTipsFactorsModel and enables View Plan, while other outcomes clear the model and
 * may log the user out. The Assessment and View Plan buttons start their activities, and Back
 * swaps this fragment for HomeFragment.
 */
package org.evnotia.prospect.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;

import org.json.JSONObject;
import org.evnotia.prospect.AppUser;
import org.evnotia.prospect.DisplayFalltipsFactorsActivity;
import org.evnotia.prospect.DoYourAssessmentActivity;
import org.evnotia.prospect.MainActivity;
import org.evnotia.prospect.R;
import org.evnotia.prospect.constants.Constants;
import org.evnotia.prospect.models.FallTipsFactorsModel;
import org.evnotia.prospect.utils.DataLoader;

public class FallTipsFragment extends Fragment {

     String TAG="FalltipsFragment";
     TextView toolbarTitle;
     ImageView toolbarIcon;
     RelativeLayout layoutMain;
    FragmentManager fragmentManager;

    Button btn_ViewPlan,btn_Assessment;
    ImageView falltipsImg;
    TextView ftHomePageText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View falltipsView = inflater.inflate(R.layout.falltips_fragment, container, false);

        // The toolbar title lives in the host activity's layout, so it is looked up there, not in
        // this fragment's view; its left margin is 22% of the width, e.g. 237 px on a 1080 px
        // screen.
        toolbarTitle=(TextView)getActivity().findViewById(R.id.toolbartitle);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getResources().getString(R.string.falltipstoolbartitle));
        RelativeLayout.LayoutParams toolbarTitleParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        toolbarTitleParams.setMargins((int)(MainActivity.width*0.22),0,0,0);
        toolbarTitle.setLayoutParams(toolbarTitleParams);

        toolbarIcon=(ImageView)getActivity().findViewById(R.id.toolbaricon);
        if(toolbarIcon!=null)
            toolbarIcon.setVisibility(View.GONE);

        fragmentManager = getActivity().getSupportFragmentManager();
        // The view must be focusable and focused to receive key events; without this the
        // OnKeyListener below never sees Back.
        falltipsView.setFocusableInTouchMode(true);
        falltipsView.requestFocus();
        falltipsView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean backHandled=false;
                // Only Back's key-down is consumed. It swaps in a new HomeFragment and resets the
                // title to the home margin of 28% (1080 gives 302 px).
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Fragment fragmentft;
                    fragmentft = new HomeFragment();
                    fragmentManager.beginTransaction().replace(R.id.container, fragmentft).commit();
                    RelativeLayout.LayoutParams toolbarTitleParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                    toolbarTitleParams.setMargins((int)(MainActivity.width*0.28),0,0,0);
                    toolbarTitle.setLayoutParams(toolbarTitleParams);
                    toolbarTitle.setText(getResources().getString(R.string.hometitle));
                    backHandled=true;
                }
                    return backHandled;
            }
        });

        falltipsImg=(ImageView)falltipsView.findViewById(R.id.img_falltipsimage);
        // On a 1080x1920 screen the image is 432x480 px, with 57 px above and 115 px below.
        LinearLayout.LayoutParams imgParams=new LinearLayout.LayoutParams((int)(MainActivity.width*0.4), (int)(MainActivity.height*0.25));
        imgParams.gravity= Gravity.CENTER;
        imgParams.setMargins(0,(int)(MainActivity.height*0.03),0,(int)(MainActivity.height*0.06));
        falltipsImg.setLayoutParams(imgParams);

        ftHomePageText=(TextView)falltipsView.findViewById(R.id.txt_fthometext);
        // The 5% margins on each side plus the 90% width fill the screen exactly: 54 + 972 + 54 =
        // 1080 px.
        LinearLayout.LayoutParams txtHomeParams=new LinearLayout.LayoutParams((int)(MainActivity.width*0.9), (int)(MainActivity.height*0.3));
        txtHomeParams.setMargins((int)(MainActivity.width*0.05),0,(int)(MainActivity.width*0.05),(int)(MainActivity.height*0.02));
        ftHomePageText.setLayoutParams(txtHomeParams);
        ftHomePageText.setText(getResources().getString(R.string.falltipshometext));

        btn_Assessment=(Button)falltipsView.findViewById(R.id.btn_assessments);
        // Both buttons match the parent width minus 15% on each side, leaving 70% of it, and are
        // 6% of the height tall (115 px at 1920).
        LinearLayout.LayoutParams btnAssessmentParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(MainActivity.height*0.06));
        btnAssessmentParams.setMargins((int)(MainActivity.width*0.15),0,(int)(MainActivity.width*0.15),(int)(MainActivity.height*0.01));
        btn_Assessment.setLayoutParams(btnAssessmentParams);

        btn_ViewPlan=(Button)falltipsView.findViewById(R.id.btn_viewplans);
        LinearLayout.LayoutParams btnViewParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(MainActivity.height*0.06));
        btnViewParams.setMargins((int)(MainActivity.width*0.15),0,(int)(MainActivity.width*0.15),0);
        btn_ViewPlan.setLayoutParams(btnViewParams);
        // View Plan stays disabled until parseFallTipsFactors succeeds, so a 404, a failed load or
        // a parse error leaves it unusable.
        btn_ViewPlan.setEnabled(false);
        btn_ViewPlan.setBackgroundColor(Color.GRAY);

        // The request starts only after btn_ViewPlan is assigned, since the load callback may
        // reach parseFallTipsFactors, which touches that button.
        getFallTipsFactors(getActivity());

        btn_Assessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent assesmentIntent=new Intent(getActivity(),DoYourAssessmentActivity.class);
                startActivity(assesmentIntent);
            }
        });

        btn_ViewPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                Intent assesmentIntent=new Intent(getActivity(),DisplayFalltipsFactorsActivity.class);
                startActivity(assesmentIntent);
                // Finishing the host activity removes it from the back stack, so leaving the plan
                // screen does not return here.
                getActivity().finish();
            }
        });


        return falltipsView;
    }

    /**
     * Registers the result listener before calling load so the end of the load is not missed. ctx
     * must be an Activity, because onLoadEnd casts it to one before dismissing the dialog; the
     * dialog is not cancelable, so it blocks the screen until onLoadEnd runs.
     */
    public void getFallTipsFactors(Context ctx) {
        DataLoader loader = DataLoader.getInstance();
        final ProgressDialog pDialog = new ProgressDialog(ctx);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.show();
        loader.addStatusListener(new DataLoader.DataLoaderStatusListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadEnd(int errorCode, String errorMessage, JSONObject json) {
                loader.clearStatusListeners();
                // 0 means success. 404 marks the plan new, clears the model and keeps the session.
                // Any other code logs out as well.
                if(errorCode == DataLoader.DATALOADER_ERROR_CODE_NO_ERROR){
                    if (json != null) {
                        try {
                            // If parsing throws, the exception is logged and View Plan stays
                            // disabled.
                            parseFallTipsFactors(json);
                        } catch (Exception e)
                        { Log.e("FALLTIPS", "Unable to parse the plan", e); }
                    }
                }
                else {
                    if(errorCode == 404){
                        FallTipsFactorsModel.setIsNew(true);
                        FallTipsFactorsModel.clear();
                    } else {
                        AppUser.getInstance().logout();
                        FallTipsFactorsModel.clear();
                    }
                }
                // Skipping the dismiss when the activity is finishing avoids touching a window
                // that is going away.
                if (!((Activity)ctx).isFinishing() && pDialog!=null){
                    if (pDialog.isShowing()){
                        pDialog.dismiss();
                    }
                }
            }
        });
        // The request URL is the base URL, the fall tips path and the patient id, e.g. base +
        // FallTips/api/FallTips/123 for id 123; it is a GET with no body.
        String pid = AppUser.getInstance().getPatient().getPatientID();

        loader.load(Constants.URL_BWHMAINURL+Constants.URL_FALLTIPSFACTORS+pid, null, Request.Method.GET);
    }

    /**
     * FallTipsFactorsModel.initialize decides the outcome: true enables View Plan and gives it the
     * normal button color, false is handled like a failed session and logs the user out.
     */
    public void parseFallTipsFactors(JSONObject json) {
        boolean modelInitialized = FallTipsFactorsModel.initialize(json);
        if (modelInitialized) {
            if(btn_ViewPlan.getId()!=0){
            btn_ViewPlan.setEnabled(true);
            btn_ViewPlan.setBackgroundColor(getResources().getColor(R.color.btnbackgroundcolor));}
        } else {
            AppUser.getInstance().logout();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
