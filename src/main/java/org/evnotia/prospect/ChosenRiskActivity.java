/*
 * Shows the detail screen for one fall-prevention intervention, whose display name arrives in the
 * interventionname intent extra. onCreate maps that name to a row of a fixed table of drawable and
 * string resources, then fills the image, risk name, headline and description from that row. For
 * the timed toileting rows, it also inserts the hour into the description's format string. The
 * toolbar title, the toolbar icon and the back button all return to DisplayFalltipsFactorsActivity
 * and finish this screen.
 */
package org.evnotia.prospect;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChosenRiskActivity extends BaseActivity {

	ImageView interventionImg;
	LinearLayout headingLayout, intImgLayout;
	TextView chosenRiskTitle, choseRiskName, toolbarTitle;
	 ImageView imgToolbarIcon;
    String TAG = "Chosen Risk";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chosen_risk);
		
		String intervenName;
		int positionVal = 0; 
		
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras holding this key; a null name would throw at the first
		// comparison below.
		intervenName = bundle.getString("interventionname");

		// Matching is case-insensitive except for "1 person assist", which must match exactly.
		// Each text must match in full, spacing included; only the 2-hour commode text has spaces
		// around its comma.
		if (intervenName.equalsIgnoreCase("Bed Alarm On")){
			positionVal = 1;
		}else if (intervenName.equals("1 person assist")){
			positionVal = 2;
		}else if (intervenName.equalsIgnoreCase("2 People assist")){
			positionVal = 3;
		}else if (intervenName.equalsIgnoreCase("IV Assistance when walking")){
			positionVal = 4;
		}else if (intervenName.equalsIgnoreCase("Use Cane")){
			positionVal = 5;
		}else if (intervenName.equalsIgnoreCase("Use Crutches")){
			positionVal = 6;
		}else if (intervenName.equalsIgnoreCase("Use Walker")){
			positionVal = 7;
		}else if (intervenName.equalsIgnoreCase("Bed Pan,Every 1 Hour") || intervenName.equalsIgnoreCase("Bed Pan,Every 2 Hours")){
			positionVal = 8;
		}else if (intervenName.equalsIgnoreCase("Assist to Commode,Every 1 Hour") || intervenName.equalsIgnoreCase("Assist to Commode , Every 2 Hours")){
			positionVal = 9;
		}else if (intervenName.equalsIgnoreCase("Assist to Bathroom,Every 1 Hour") || intervenName.equalsIgnoreCase("Assist to Bathroom,Every 2 Hours")){
			positionVal = 10;	
		}else if (intervenName.equalsIgnoreCase("Follow your fall prevention plan")){
			positionVal = 11;
		}else{
			// An unrecognised name falls back to row 0, the fallhistorygrey entry.
			positionVal = 0;
		}

		// Per intervention: image, risk name, description headline, description
		int[][] interventionDetails = new int[][]{
				{R.drawable.fallhistorygrey, R.string.historyoffallsheader, R.string.historyoffallsheader, R.string.communicaterecentfalls},
				{R.drawable.bedalarmgrey, R.string.forgettocalltoolbarheading, R.string.bedalarmonheading, R.string.bedalarmon},
				{R.drawable.assistant1grey, R.string.unsteadywalkheading, R.string.onepersonassistheading, R.string.onepersonassist},
				{R.drawable.assistant2grey, R.string.unsteadywalkheading, R.string.twopeopleassistheading, R.string.twopeopleassist},
				{R.drawable.ivpolegrey, R.string.ivequipmentheading, R.string.ivassistanceheading, R.string.ivassistance},
				{R.drawable.canegrey, R.string.walkingaidheading, R.string.usecaneheading, R.string.usecane},
				{R.drawable.crutchesgrey, R.string.walkingaidheading, R.string.usecrutchesheading, R.string.usecrutches},
				{R.drawable.walkinggrey, R.string.walkingaidheading, R.string.usewalkerheading, R.string.usewalker},
				{R.drawable.bedpangrey, R.string.medicationheading, R.string.medicationsideeffectsheading, R.string.medicationsideeffects_bedpan},
				{R.drawable.commodegrey, R.string.medicationheading, R.string.medicationsideeffectsheading_commode, R.string.medicationsideeffects_commode},
				{R.drawable.bathroomgrey, R.string.medicationheading, R.string.medicationsideeffectsheading_bathroom, R.string.medicationsideeffects_bathroom},
				{R.drawable.tabharmgray, R.string.abcsoftharm, R.string.empty, R.string.Risk_of_harm_description}
				};

		// positionVal indexes this table directly, so every value 0 to 11 set above must stay
		// aligned with a row here. A new intervention needs both a branch and a row at the same
		// position.
		TextView fallInterventionName = (TextView) findViewById(R.id.fallinterventionname);
		// The header shows the raw extra text rather than a resource string.
		fallInterventionName.setText(intervenName);
		((ImageView) findViewById(R.id.img_fallintervention)).setImageResource(interventionDetails[positionVal][0]);
		((TextView) findViewById(R.id.chosenriskname)).setText(getResources().getString(interventionDetails[positionVal][1]));
		((TextView) findViewById(R.id.fallinterventiondescheadline)).setText(getResources().getString(interventionDetails[positionVal][2]));
		
		int hour = 0;
		// Only rows 8, 9 and 10 carry an hour. contains is case-sensitive even though the match
		// above was not, so a lower-case name gets hour 0. Example: "Bed Pan,Every 2 Hours" gives
		// positionVal 8 and hour 2.
		if (positionVal == 8 || positionVal == 9 || positionVal == 10){			
			if (intervenName.contains("Every 1 Hour")){
				hour = 1;
			}else if (intervenName.contains("Every 2 Hours")){
				hour = 2;
			}
		}
		
		// For hours 1 and 2 the number is passed into the description through String.format, so
		// those descriptions must be format strings. Every other case shows the string as stored.
		switch (hour) {
		case 1:
			((TextView) findViewById(R.id.fallinterventiondesc)).setText(String.format(getResources().getString(interventionDetails[positionVal][3]), hour));
			break;
		case 2:
			((TextView) findViewById(R.id.fallinterventiondesc)).setText(String.format(getResources().getString(interventionDetails[positionVal][3]), hour));
			break;

		default:
			((TextView) findViewById(R.id.fallinterventiondesc)).setText(getResources().getString(interventionDetails[positionVal][3]));
			break;
		}


        toolbarTitle = (TextView) findViewById(R.id.toolbartitle);
        toolbarTitle.setText(getResources().getString(R.string.back));
        
        imgToolbarIcon = (ImageView) findViewById(R.id.toolbaricon);

        // Both toolbar controls, like onBackPressed, start a new DisplayFalltipsFactorsActivity
        // instead of relying on the back stack, then finish this screen.
        toolbarTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backIntent = new Intent(ChosenRiskActivity.this, DisplayFalltipsFactorsActivity.class);
                startActivity(backIntent);
                finish();
            }
        });
        imgToolbarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backIntent = new Intent(ChosenRiskActivity.this, DisplayFalltipsFactorsActivity.class);
                startActivity(backIntent);
                finish();
            }
        });

	}


    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(ChosenRiskActivity.this, DisplayFalltipsFactorsActivity.class);
        startActivity(backIntent);
        finish();
    }

	/**
	 * Returns true without inflating anything, so the options menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
