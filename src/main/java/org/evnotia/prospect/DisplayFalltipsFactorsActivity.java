/*
 * Builds a fall-prevention screen from saved answers. onCreate reads each factor from the static
 * getters of FallTipsFactorsModel, turns each recognized answer into a fixed intervention label,
 * and shows the labels in a grid in the order they were checked. Tapping a cell opens
 * ChosenRiskActivity with that cell's text and closes this screen, and the update button opens
 * UpdatePlanActivity. The toolbar title, the toolbar icon and the back key all go through
 * backIntent to MainActivity. The list is built once per onCreate, so model changes appear only
 * when the activity is created again.
 */
package org.evnotia.prospect;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.evnotia.prospect.adapters.DisplayInterventionsAdapter;
import org.evnotia.prospect.gcm.BadgeManager;
import org.evnotia.prospect.models.FallTipsFactorsModel;

public class DisplayFalltipsFactorsActivity extends BaseActivity {


    TextView toolbarTitle;
    ImageView imgToolbarIcon;
    GridView gridView;
    Button btnUpdate;
    LinearLayout fallTipsLayout;
    ImageView imgFallTipsimg;
    /**
     * Labels shown in the grid, filled in onCreate before the adapter receives the list, so their
     * order is the order of the checks below.
     */
    ArrayList<String> interventionsList;
    String fallFactorHistory, fallFactorSideEffect, factorABCSofHarm,
            factorWalkingAid, factorUnsteady, factorIv, factorForgot, factorToiletSchedule, factorToiletIntervention;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_display_falltips_factors);
        toolbarTitle = (TextView) findViewById(R.id.toolbartitle);
        toolbarTitle.setText(getResources().getString(R.string.falltipstoolbartitle));
        imgToolbarIcon = (ImageView) findViewById(R.id.toolbaricon);
        interventionsList = new ArrayList<>();
        toolbarTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                backIntent();
            }
        });
        imgToolbarIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                backIntent();
            }
        });

        fallFactorHistory = FallTipsFactorsModel.getFallHistory();

        fallFactorSideEffect = FallTipsFactorsModel.getSideEffects();

        factorWalkingAid = FallTipsFactorsModel.getWalkingAid();

        factorUnsteady = FallTipsFactorsModel.getUnsteadyWalk();

        factorIv = FallTipsFactorsModel.getIv();

        factorForgot = FallTipsFactorsModel.getForgot();

        factorToiletSchedule = FallTipsFactorsModel.getToiletSchedule();

        factorToiletIntervention = FallTipsFactorsModel.getToiletIntervention();

        factorABCSofHarm = FallTipsFactorsModel.getAbcSofHarmAssessment();


        // Each matched answer adds a label with fixed text rather than the model's own string.
        // Checks using equalsIgnoreCase accept any letter case, the others need an exact match,
        // and an answer matching no branch adds nothing.
        if (fallFactorHistory.equals("Communicate Recent Falls")) {
            interventionsList.add("Communicate Recent Falls");
        }

        if (factorForgot.equals("Bed Alarm On")) {
            interventionsList.add("Bed Alarm On");
        }

        // The else-if makes the two assist labels exclusive, so at most one is added.
        if (factorUnsteady.equalsIgnoreCase("1 person assist")) {
            interventionsList.add("1 person assist");
        } else if (factorUnsteady.equalsIgnoreCase("2 People assist")) {
            interventionsList.add("2 People assist");
        }

        if (factorIv.equalsIgnoreCase("IV Assistance when walking")) {
            interventionsList.add("IV Assistance when walking");
        }

        // At most one walking-aid label is added, and an unrecognized aid value adds none.
        if (factorWalkingAid.equals("Use Cane")) {
            interventionsList.add("Use Cane");
        } else if (factorWalkingAid.equals("Use Crutches")) {
            interventionsList.add("Use Crutches");
        } else if (factorWalkingAid.equals("Use Walker")) {
            interventionsList.add("Use Walker");
        }

        // Toileting labels need side effects equal to "Yes". Schedule "1" gives the hourly text
        // and any other schedule value the two-hourly one; for example, side effect "Yes",
        // schedule "3" and intervention "Bed Pan" add "Bed Pan,Every 2 Hours".
        if (fallFactorSideEffect.equals("Yes")) {
            if (factorToiletSchedule.equals("1")) {
                if (factorToiletIntervention.equals("Bed Pan"))
                    interventionsList.add("Bed Pan,Every 1 Hour");
                else if (factorToiletIntervention.equals("Assist to Commode"))
                    interventionsList.add("Assist to Commode,Every 1 Hour");
                else if (factorToiletIntervention.equals("Assist to Bathroom"))
                    interventionsList.add("Assist to Bathroom,Every 1 Hour");
            } else {
                if (factorToiletIntervention.equals("Bed Pan"))
                    interventionsList.add("Bed Pan,Every 2 Hours");
                else if (factorToiletIntervention.equals("Assist to Commode"))
                    interventionsList.add("Assist to Commode , Every 2 Hours");
                else if (factorToiletIntervention.equals("Assist to Bathroom"))
                    interventionsList.add("Assist to Bathroom,Every 2 Hours");

            }
        }

        // The harm assessment counts as set when it is "Yes" or "True" in any case, and null adds
        // nothing.
        if (factorABCSofHarm != null) {
            if (factorABCSofHarm.equalsIgnoreCase("Yes") || factorABCSofHarm.equalsIgnoreCase("True"))
                interventionsList.add("Follow your fall prevention plan");
        }

        gridView = (GridView) findViewById(R.id.interventionsgrid);


        btnUpdate = (Button) findViewById(R.id.btnupdate);
        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // UpdatePlanActivity asks why, and its OK opens the assessment in update mode.
                Intent updateIntent = new Intent(DisplayFalltipsFactorsActivity.this, UpdatePlanActivity.class);
                startActivity(updateIntent);

            }
        });
        gridView.setAdapter(new DisplayInterventionsAdapter(this, interventionsList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The name passed on is the text in the tapped cell's interventiontext view, so
                // the extra holds the displayed label, such as "Use Walker".
                TextView interventionName = (TextView) view.findViewById(R.id.interventiontext);
                String interventionheading = interventionName.getText().toString();
                Intent chosenIntent = new Intent(DisplayFalltipsFactorsActivity.this, ChosenRiskActivity.class);
                chosenIntent.putExtra("interventionname", interventionheading);
                startActivity(chosenIntent);
                // finish closes this screen after the start, so it is not left beneath
                // ChosenRiskActivity.
                finish();


            }


        });
        BadgeManager.clear(this, true);
    }

    @Override
    public void onBackPressed() {
        // Back goes to MainActivity through backIntent instead of popping the stack.
        backIntent();

    }

    /**
     * Starts MainActivity with frombackintent set to "displayfalltips", then finishes this screen.
     */
    public void backIntent() {
        Intent backIntent = new Intent(DisplayFalltipsFactorsActivity.this, MainActivity.class);
        backIntent.putExtra("frombackintent", "displayfalltips");
        startActivity(backIntent);
        finish();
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
