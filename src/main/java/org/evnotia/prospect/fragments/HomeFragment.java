/*
 * Builds the home menu with three tiles for fall tips, medications and test results, sizing each
 * tile, its image and its caption as fractions of MainActivity.width and MainActivity.height. The
 * tiles sit in a RelativeLayout: fall tips at the left, medications to its right and test results
 * below it. Tapping a tile replaces the content of R.id.container with the matching fragment
 * through fragmentManager, and fragment keeps the last one created.
 */
package org.evnotia.prospect.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.evnotia.prospect.MainActivity;
import org.evnotia.prospect.R;

public class HomeFragment extends Fragment {

    LinearLayout fallTipsLayout,medicationLayout,testResultsLayout;
    ImageView imgFallTipsimg,imgMedication,imgTestResults;
    TextView tvFallTips,tvMedication,tvTestResults;
    ImageView toolbarImg;
    TextView toolbarTitle;
    FragmentManager fragmentManager;
    /**
     * Reset to null in each onCreateView and set by the click handlers, so it only refers to a
     * fragment made from the current view.
     */
    Fragment fragment=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View falltipshomeView = inflater.inflate(R.layout.falltipshomefragment, container, false);

        //Layout params for FallTipsLayout
        fallTipsLayout=(LinearLayout)falltipshomeView.findViewById(R.id.falltipslayout);
        // Each tile is 40% by 30% of the screen, e.g. 432x576 px at 1080x1920, with a 6% left and
        // 4% top margin; the bottom margin is 3% of the width, not the height.
        RelativeLayout.LayoutParams falltipsLayParams = new RelativeLayout.LayoutParams((int)(MainActivity.width*0.4), (int)(MainActivity.height*0.3));
        falltipsLayParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        falltipsLayParams.setMargins((int)(MainActivity.width*0.06),(int)(MainActivity.height*0.04),0,(int)(MainActivity.width*0.03));
        fallTipsLayout.setLayoutParams(falltipsLayParams);

        fragment=null;

        // When this fragment was put in place by FallTipsFragment's Back handler, this is the
        // activity's support manager, so the tiles replace content in the same container.
        fragmentManager = getFragmentManager();

        fallTipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                //Replacing current fragment with FallTipsFragment
                fragment=new FallTipsFragment();
                // The replace is not added to the back stack, so Back is not undone by the
                // manager; FallTipsFragment handles Back itself by swapping this fragment back in.
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

            }
        });


            //Layout params for MedicationLayout
        medicationLayout=(LinearLayout)falltipshomeView.findViewById(R.id.medicationlayout);
        RelativeLayout.LayoutParams medicationLayParams = new RelativeLayout.LayoutParams((int)(MainActivity.width*0.4), (int)(MainActivity.height*0.3));
        // Placed right of the fall tips tile by id, so that view must keep the id falltipslayout.
        // Across the row: 64 + 432 + 64 + 432 + 32 = 1024 px of a 1080 px width.
        medicationLayParams.addRule(RelativeLayout.RIGHT_OF, R.id.falltipslayout);
        medicationLayParams.setMargins((int)(MainActivity.width*0.06),(int)(MainActivity.height*0.04),(int)(MainActivity.width*0.03),(int)(MainActivity.width*0.03));
        medicationLayout.setLayoutParams(medicationLayParams);
        medicationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                //Replacing current fragment with MedicationFragment
                fragment=new MedicationsFragment();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

            }
        });


        //Layout params for TestResultsLayout
        testResultsLayout=(LinearLayout)falltipshomeView.findViewById(R.id.testresultslayout);
        RelativeLayout.LayoutParams testResultsLayParams = new RelativeLayout.LayoutParams((int)(MainActivity.width*0.4), (int)(MainActivity.height*0.3));
        // With no horizontal rule the tile starts at the left edge, under the fall tips tile, and
        // takes the same 6% left margin to line up with it.
        testResultsLayParams.addRule(RelativeLayout.BELOW, R.id.falltipslayout);
        testResultsLayParams.setMargins((int)(MainActivity.width*0.06),(int)(MainActivity.height*0.04),0,(int)(MainActivity.width*0.03));
        testResultsLayout.setLayoutParams(testResultsLayParams);
        testResultsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){

                //Replacing current fragment with TestResultsFragment
                fragment=new TestResultsFragment();
                fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();

            }
        });

        //layout params for FallTips image
        imgFallTipsimg=(ImageView)falltipshomeView.findViewById(R.id.falltipsimg);
        // Fall tips and test results images are 20% of the height with a 2% top margin, while the
        // medication image is 17% with 5%; at 1920 px both come to 384 + 38 = 326 + 96 = 422 px,
        // so the captions below start at the same height.
        LinearLayout.LayoutParams falltipsImgParams = new LinearLayout.LayoutParams((int)(MainActivity.width*0.3), (int)(MainActivity.height*0.2));
        falltipsImgParams.setMargins(0,(int)(MainActivity.height*0.02),0,0);
        falltipsImgParams.gravity= Gravity.CENTER_HORIZONTAL;
        imgFallTipsimg.setLayoutParams(falltipsImgParams);

        //layout params for Medication image
        imgMedication=(ImageView)falltipshomeView.findViewById(R.id.medicationimg);
        LinearLayout.LayoutParams medicationImgParams = new LinearLayout.LayoutParams((int)(MainActivity.width*0.3), (int)(MainActivity.height*0.17));
        medicationImgParams.setMargins(0,(int)(MainActivity.height*0.05),0,0);
        medicationImgParams.gravity= Gravity.CENTER_HORIZONTAL;
        imgMedication.setLayoutParams(medicationImgParams);

        //layout params for TestResults image
        imgTestResults=(ImageView)falltipshomeView.findViewById(R.id.testresultsimg);
        LinearLayout.LayoutParams testResultsImgParams = new LinearLayout.LayoutParams((int)(MainActivity.width*0.3), (int)(MainActivity.height*0.2));
        testResultsImgParams.setMargins(0,(int)(MainActivity.height*0.02),0,0);
        testResultsImgParams.gravity= Gravity.CENTER_HORIZONTAL;
        imgTestResults.setLayoutParams(testResultsImgParams);


        //layout parms for falltips text view
        tvFallTips=(TextView)falltipshomeView.findViewById(R.id.falltipstv);
        // Captions fill the rest of their tile in both directions and center their text within it.
        tvFallTips.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvFallTipsParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        tvFallTips.setLayoutParams(tvFallTipsParams);


        //layout parms for medication text view
        tvMedication=(TextView)falltipshomeView.findViewById(R.id.medicationtv);
        tvMedication.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvMedicationParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        tvMedication.setLayoutParams(tvMedicationParams);

        //layout parms for testresults text view
        tvTestResults=(TextView)falltipshomeView.findViewById(R.id.testresultstv);
        tvTestResults.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tvTestResultsParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        tvTestResults.setLayoutParams(tvTestResultsParams);



        return falltipshomeView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }



}
