/*
 * Shows a choice of plan updates and sends the user on from it. Checking any option enables the OK
 * button, which opens the assessment screen with a "fromupdate" flag. Cancel, the toolbar title,
 * the toolbar icon and the back key all open DisplayFalltipsFactorsActivity instead. Each of these
 * routes starts the next screen and then calls finish(), so leaving by any of them removes this
 * screen.
 */
package org.evnotia.prospect;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

public class UpdatePlanActivity extends BaseActivity {

	TextView txtToolbarTitle;
	ImageView toolbarImg;
	RadioGroup selectionRdGrp;
	Button cancelBtn,okBtn;
	LinearLayout mainLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_plan);

		txtToolbarTitle = (TextView) findViewById(R.id.toolbartitle);
		txtToolbarTitle.setText(R.string.falltipstoolbartitle);
		txtToolbarTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent backIntent = new Intent(UpdatePlanActivity.this,DisplayFalltipsFactorsActivity.class);
				startActivity(backIntent);
				finish();
			}
		});
		toolbarImg = (ImageView)findViewById(R.id.toolbaricon);
		toolbarImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent backIntent = new Intent(UpdatePlanActivity.this,DisplayFalltipsFactorsActivity.class);
				startActivity(backIntent);
				finish();
			}
		});
		okBtn =(Button)findViewById(R.id.btn_ok);
		// OK starts disabled and grey, and the radio group listener is the only code that enables
		// it, so nothing can be confirmed until an option is checked.
		okBtn.setEnabled(false);
		okBtn.setBackgroundColor(Color.GRAY);
		
		cancelBtn =(Button)findViewById(R.id.btn_cancel);
		selectionRdGrp = (RadioGroup) findViewById(R.id.updateRadioGrp);
		selectionRdGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Nothing disables the button again, so after the first check it stays enabled and
				// orange.
				okBtn.setEnabled(true);
				okBtn.setBackgroundColor(getResources().getColor(R.color.btnorangebackground));
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent assesmentIntent =new Intent(UpdatePlanActivity.this,DoYourAssessmentActivity.class);
				assesmentIntent.putExtra("fromupdate", true);
				startActivity(assesmentIntent);
				finish();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent backIntent =new Intent(UpdatePlanActivity.this,DisplayFalltipsFactorsActivity.class);
				// Only Cancel adds the "frombackintent" extra; the toolbar and back-key routes
				// open the same screen without it.
				backIntent.putExtra("frombackintent", "viewplanchange");
				startActivity(backIntent);
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onBackPressed() {
		Intent backIntent =new Intent(this,DisplayFalltipsFactorsActivity.class);
		startActivity(backIntent);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
