/*
 * Runs a paged fall-risk assessment in two modes, picked by the intent extra "fromupdate": a
 * shorter flow to finish a new assessment and a longer one to update it. A ViewPager shows only
 * the slides that the answers held in the static FallTipsFactorsModel make relevant. The inner
 * adapter maps pager positions to indices of navArray, whose entries are slide IDs, and titleIDs
 * is read with the same index. A model listener refreshes the pager and the bottom toolbar, whose
 * paired images show each slide group's answer as a drawable level. The done button opens a
 * confirmation dialog whose OK posts all answers through the shared DataLoader and, on success,
 * opens the results screen.
 */
package org.evnotia.prospect;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.evnotia.prospect.adapters.FragmentStatePagerAdapter;
import org.evnotia.prospect.constants.Constants;
import org.evnotia.prospect.fragments.FallTipsSlideFragment;
import org.evnotia.prospect.models.FallTipsFactorsModel;
import org.evnotia.prospect.utils.DataLoader;

/**
 * Implements DrawerCallbacks so that drawer picks reach onNavigationDrawerItemSelected, which
 * leaves for MainActivity.
 */
public class DoYourAssessmentActivity extends BaseActivity implements DrawerCallbacks {
	private static final String TAG = DoYourAssessmentActivity.class.getSimpleName();
	/**
	 * Holds the most recently created instance so the static post callback can finish it; onCreate
	 * sets it and nothing here clears it.
	 */
	private static Activity self = null;

	private ViewPager pager;
	private Toolbar toolbar;
	private Nav_DrawerFragment navDrawerFragment;
	private Button btnDone;
	private Button btnClose;
	private FallTipsSlidePagerAdapter pagerAdapter;
	/**
	 * navArray lists slide IDs in page order, with ID 3 appearing twice; navPos is the index into
	 * it of the slide on screen, not the pager position, and it also indexes titleIDs.
	 */
	private int[] navArray = null;
	private int navPos = 0;
	/**
	 * Set from the "fromupdate" extra on every create; being static, one value is shared by all
	 * instances, and onBackPressed resets it to false.
	 */
	public static Boolean updateValue;
	private int[] titleIDs = null;
	private FallTipsFactorsModel.FallTipsFactorsModelListener listener = null;
	private View.OnClickListener toolbarBtnListener = null;
	/**
	 * Rows 1 to 7 hold the check image and the choice image for slide groups 0 to 6, where a slide
	 * ID belongs to group ID/2 rounded down; row 0 is previous and row 8 is next, and neither has
	 * a choice image.
	 */
	private ImageView [][] toolbarButtons = null;

	/**
	 * The ordinal, 0 to 3, is used as the drawable level of the toolbar images, so reordering the
	 * constants changes which level each answer shows.
	 */
	public enum UserChoice {
		NONE(0), NO(1), YES_NO(2), YES(3);

		private int value;

		private UserChoice(int value) {
			this.value = value;
		}

		private int getValue() {
			return value;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		self = this;

		setContentView(R.layout.activity_falltips);

		// navPos is only read back from a saved state; without one the flow starts at index 0.
		if (savedInstanceState != null)
			navPos = savedInstanceState.getInt("navPos");
		if(getIntent().getExtras() != null){
			updateValue = getIntent().getExtras().getBoolean("fromupdate");
		}else{
			updateValue = false;
		}


		// Groups follow from ID/2: for example IDs 4 and 5 both fall in group 2. IDs 1, 7 and 11
		// occur only in the update flow. titleIDs below must have one entry per navArray entry (14
		// or 11), since both are read with navPos.
		navArray = (updateValue)
				? new int[] {0, 1, 2, 3, 4, 5, 6, 3, 7, 8, 9, 10, 11, 12}         // array displayed when UPDATE
				: new int[] {0, 2, 3, 4, 5, 6, 3, 8, 9, 10, 12};                  // array displayed when FINISH

		//Change titles when updating or adding the assessment
		titleIDs = (updateValue) ? new int[] {R.string.historyoffallsheader,
				R.string.historyoffallsheader,
				R.string.medicationheading,
				R.string.medicationheading,
				R.string.walkingaidheading,
				R.string.walkingaidheading,
				R.string.ivequipmentheading,
				R.string.ivequipmentheading,
				R.string.ivequipmentheading,
				R.string.unsteadywalkheading,
				R.string.unsteadywalkheading,
				R.string.forgettocallheading,
				R.string.forgettocallheading,
				R.string.abcsoftharm}	                                                // titles displayed when UPDATE

				: new int[] {R.string.historyoffallsheader,
				R.string.medicationheading,
				R.string.medicationheading,
				R.string.walkingaidheading,
				R.string.walkingaidheading,
				R.string.ivequipmentheading,
				R.string.ivequipmentheading,
				R.string.unsteadywalkheading,
				R.string.unsteadywalkheading,
				R.string.forgettocallheading,
				R.string.abcsoftharm};	

		// Each mode has its own bottom toolbar in the layout. The other one is hidden, and
		// toolbarButtons is filled from the IDs of the toolbar that stays.
		if(updateValue) {
			LinearLayout bottom_toolbar = (LinearLayout) findViewById(R.id.bottom_toolbar0);
			bottom_toolbar.setVisibility(View.GONE);
			// array of toolbar buttons when updating FallTips
			toolbarButtons = new ImageView[][]{{(ImageView) findViewById(R.id.tab_button1_prev), null},                                                          /* 0 */
					{(ImageView) findViewById(R.id.tab_button1_0), (ImageView) findViewById(R.id.tab_button1_0_choice)},   /* 1 */
					{(ImageView) findViewById(R.id.tab_button1_1), (ImageView) findViewById(R.id.tab_button1_1_choice)},   /* 2 */
					{(ImageView) findViewById(R.id.tab_button1_2), (ImageView) findViewById(R.id.tab_button1_2_choice)},   /* 3 */
					{(ImageView) findViewById(R.id.tab_button1_3), (ImageView) findViewById(R.id.tab_button1_3_choice)},   /* 4 */
					{(ImageView) findViewById(R.id.tab_button1_4), (ImageView) findViewById(R.id.tab_button1_4_choice)},   /* 5 */
					{(ImageView) findViewById(R.id.tab_button1_5), (ImageView) findViewById(R.id.tab_button1_5_choice)},   /* 6 */
					{(ImageView) findViewById(R.id.tab_button1_6), (ImageView) findViewById(R.id.tab_button1_6_choice)},   /* 7 */
					{(ImageView) findViewById(R.id.tab_button1_next), null}};
		}else {

			LinearLayout bottom_toolbar = (LinearLayout) findViewById(R.id.bottom_toolbar1);
			bottom_toolbar.setVisibility(View.GONE);

			// array of toolbar buttons when performing FallTips
			toolbarButtons = new ImageView[][]{{(ImageView) findViewById(R.id.tab_button0_prev), null},                                                          /* 0 */
					{(ImageView) findViewById(R.id.tab_button0_0), (ImageView) findViewById(R.id.tab_button0_0_choice)},   /* 1 */
					{(ImageView) findViewById(R.id.tab_button0_1), (ImageView) findViewById(R.id.tab_button0_1_choice)},   /* 2 */
					{(ImageView) findViewById(R.id.tab_button0_2), (ImageView) findViewById(R.id.tab_button0_2_choice)},   /* 3 */
					{(ImageView) findViewById(R.id.tab_button0_3), (ImageView) findViewById(R.id.tab_button0_3_choice)},   /* 4 */
					{(ImageView) findViewById(R.id.tab_button0_4), (ImageView) findViewById(R.id.tab_button0_4_choice)},   /* 5 */
					{(ImageView) findViewById(R.id.tab_button0_5), (ImageView) findViewById(R.id.tab_button0_5_choice)},   /* 6 */
					{(ImageView) findViewById(R.id.tab_button0_6), (ImageView) findViewById(R.id.tab_button0_6_choice)},   /* 7 */
					{(ImageView) findViewById(R.id.tab_button0_next), null}};
		}

		pager = (ViewPager)findViewById(R.id.falltips_frame_pager);
		pagerAdapter = new FallTipsSlidePagerAdapter(getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The old index is kept so that both the group just left and the group just
				// entered can be redrawn below.
				int oldPos = navPos;

				// The pager reports a position among visible slides only; converting it keeps
				// navPos valid for navArray and titleIDs.
				navPos = pagerAdapter.getAbsolutePosition(position);

				Log.w("PAGER", "Page changed. Relative pos = " + position + "; Absolute pos = " + navPos);

				// update title and prev/next button states
				setToolbarTitle();
				// Prev gets level 1 unless on index 0. Next drops to level 0 only at the last
				// navArray index, which is slide 12 and is always visible.
				toolbarButtons[0][0].getDrawable().setLevel((navPos > 0) ? 1 : 0);
				toolbarButtons[8][0].getDrawable().setLevel((navPos >= navArray.length - 1) ? 0 : 1 );
				// In the finish flow the current group is drawn differently from the others (NONE
				// instead of YES_NO when unanswered), so both groups are redrawn. Example: moving
				// from index 3 (ID 4) to index 4 (ID 5) redraws group 2 twice.
				if (oldPos != navPos && !updateValue) {
					updateToolbarButton((navArray[oldPos] - navArray[oldPos] % 2)/2);
					updateToolbarButton((navArray[navPos] - navArray[navPos] % 2)/2);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		//	Update toolbar buttons with right images based on user interaction
		for(int i=0; i<7; i++){
			// Draws groups 0 to 6 once at start, filling toolbar rows 1 to 7.
			updateToolbarButton(i);
		}

		// Fires when a model answer changes. A changed answer can show or hide slides, so the
		// pager is refreshed first and then the visible fragment reloads its choices.
		listener = new FallTipsFactorsModel.FallTipsFactorsModelListener() {
			@Override
			public void onChange(FallTipsFactorsModel.FallTipsFactor property, String oldValue, String newValue) {
				pagerAdapter.notifyDataSetChanged();
				// Update choices in currently visible fragment
				FallTipsSlideFragment fragment = (FallTipsSlideFragment) pagerAdapter.getCurrentFragment();
				fragment.setUserChoices(fragment.getFallTipsSlideFragmentID());

				// The toilet answers decide group 1's YES and, through it, can also set row 4 of
				// group 3, so both buttons are redrawn.
				if(property == FallTipsFactorsModel.FallTipsFactor.ToiletIntervention
						|| property == FallTipsFactorsModel.FallTipsFactor.ToiletSchedule){
					updateToolbarButton(1);
					updateToolbarButton(3);
				}

				// Redraws the current group, then reveals the done button's container once any
				// answer has changed.
				updateToolbarButton((navArray[navPos] - navArray[navPos] % 2)/2);
				((ViewGroup)btnDone.getParent()).setVisibility(View.VISIBLE);
			}
		};

		// Registered on the static model; it must stay paired with the removeListener call in
		// onDestroy.
		FallTipsFactorsModel.addListener(listener);

		((TextView)findViewById(R.id.toolbarlogout)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout clears the user and blanks the session cookie; the handler itself does
				// not close this screen.
				AppUser.getInstance().logout();
				AppSession.setCookie("");
			}
		});

		// Code for toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(toolbar);
		setToolbarTitle();
		// The drawer fragment is looked up through the platform fragment manager, not the support
		// manager used by the pager.
		navDrawerFragment = (Nav_DrawerFragment) getFragmentManager().findFragmentById(R.id.fragment_drawer);
		navDrawerFragment.setup(R.id.fragment_drawer, (DrawerLayout) findViewById(R.id.drawer), toolbar);


		// "Finish assessment" button, including on-click listener
		btnDone = (Button)findViewById(R.id.btn_done);
		// Both the label and the dialog chosen on click follow updateValue.
		btnDone.setText((updateValue) ? R.string.done : R.string.finishassessment);
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(updateValue){
					doneAlertDialog(v);
				}else{
					finishAlertDialog(v);
				}
			}
		});

		btnClose = (Button)findViewById(R.id.btn_close);
		// "Close" button
		btnClose.setVisibility(View.VISIBLE);
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// on-click listener for bottom toolbar buttons
		toolbarBtnListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos;

				// Prev and next move one pager position. The group buttons carry their slide ID as
				// a view tag, which is turned into the pager position of the first visible slide
				// with that ID.
				if (v.getId() == R.id.tab_button0_prev || v.getId() == R.id.tab_button1_prev)
					pos = pager.getCurrentItem() - 1;
				else if (v.getId() == R.id.tab_button0_next || v.getId() == R.id.tab_button1_next)
					pos = pager.getCurrentItem() + 1;
				else
					pos = pagerAdapter.getAbsolutePositionByID(
							Integer.parseInt(v.getTag().toString()));

				pager.setCurrentItem(pos);
			}
		};

		// initial state of the bottom toolbar buttons
		toolbarButtons[0][0].setOnClickListener(toolbarBtnListener);
		// Set here as well because onPageSelected runs only on later page changes, so a restored
		// navPos would not otherwise be shown.
		toolbarButtons[0][0].getDrawable().setLevel((navPos > 0) ? 1 : 0);
		toolbarButtons[8][0].setOnClickListener(toolbarBtnListener);
		toolbarButtons[8][0].getDrawable().setLevel((navPos >= navArray.length - 1) ? 0 : 1);
		// This loop attaches the same listener to all nine buttons, rows 0 and 8 included.
		for (int i = 0; i < 9; ++i)
			toolbarButtons[i][0].setOnClickListener(toolbarBtnListener);


	}
	public ViewPager getViewPager(){
		return pager;
	}
	// return fragment instances dynamically depending on position
	private FallTipsSlideFragment getFragment(int pos, int title){
		// pos is a navArray index; the fragment receives the slide ID stored there together with
		// the title resource.
		if(pos >= 0 && pos < navArray.length) {
			return new FallTipsSlideFragment(navArray[pos], title);
		}else{
			return null;
		}
	}

	// update bottom navigation bar checkmarks with correct images
	private void updateToolbarButton(int fragmentID) {
		// Computes one UserChoice for the given group from the model answers and writes it as the
		// level of both images in row fragmentID+1. fragmentID must be 0 to 6.
		String [] values;
		// The ID minus its remainder mod 2, halved, is ID/2 rounded down; for example ID 9 gives
		// group 4.
		int currentBtn = (navArray[navPos] - navArray[navPos] % 2)/2;

		// Set userChoice, based off of button selected
		UserChoice userChoice;
		// Most cases follow one pattern: a specific intervention answer gives YES and "No" gives
		// NO. Otherwise "Yes" gives YES_NO in the update flow, and in the finish flow an
		// unanswered group other than the one on screen shows YES_NO while the current group shows
		// NONE.
		switch (fragmentID) {
			// default handles group 0, the fall history.
			default:
				values = new String[]{FallTipsFactorsModel.getFallHistory()};
				if (values[0].equalsIgnoreCase("Communicate Recent Falls")) {
					userChoice = UserChoice.YES;
				} else if (values[0].equalsIgnoreCase("No")){
					userChoice = UserChoice.NO;
				}else if (values[0].equalsIgnoreCase("Yes") && updateValue == true ) {
					userChoice = UserChoice.YES_NO;
				} else if (currentBtn != fragmentID && updateValue == false) {
					userChoice = UserChoice.YES_NO;
				} else {
					userChoice = UserChoice.NONE;
				}

				break;

			case 1:
				values = new String[]{FallTipsFactorsModel.getSideEffects(),
						FallTipsFactorsModel.getToiletSchedule(), FallTipsFactorsModel.getToiletIntervention(), FallTipsFactorsModel.getIv()};
				// hasIntervention needs a toilet schedule of "1" or "2" and one of the three named
				// toilet interventions; for example "2" with "Bed Pan" is true, while "2" with an
				// empty intervention is false.
				boolean hasIntervention = (values[1].equalsIgnoreCase("1") || values[1].equalsIgnoreCase("2")) &&
						(values[2].equalsIgnoreCase("Bed Pan") || values[2].equalsIgnoreCase("Assist to Commode") ||
								values[2].equalsIgnoreCase("Assist to Bathroom"));
				// In the update flow a single-space answer shows NONE, and any answer other than
				// "No" that lacks the YES conditions shows YES_NO.
				if(updateValue){
					if (values[0].equalsIgnoreCase("No")) {
						userChoice = UserChoice.NO;
					}else if(values[0].equals(" ")) {
						userChoice = UserChoice.NONE;
					}else if (hasIntervention && values[0].equalsIgnoreCase("Yes")) {
						userChoice = UserChoice.YES;
					}else{
						userChoice = UserChoice.YES_NO;
					}
				}else{
					if (values[0].equalsIgnoreCase("No")) {
						userChoice = UserChoice.NO;
					} else if (hasIntervention && values[0].equalsIgnoreCase("Yes")) {
						userChoice = UserChoice.YES;
					} else if (values[0].equalsIgnoreCase("Yes") && !hasIntervention && currentBtn != fragmentID) {
						userChoice = UserChoice.YES_NO;
					} else {
						userChoice = UserChoice.NONE;
					}
				}
				// When group 1 resolves to YES and IV is answered "Yes" or with the
				// walking-assistance option, row 4 (group 3) gets the YES level too. A later
				// redraw of group 3 replaces it.
				if (userChoice == UserChoice.YES
						&& (values[3].equalsIgnoreCase("Yes") || values[3].equalsIgnoreCase("IV Assistance when walking"))) {
					toolbarButtons[4][0].getDrawable().setLevel(userChoice.ordinal());
					toolbarButtons[4][1].getDrawable().setLevel(userChoice.ordinal());
				}

				break;

			case 2:
				values = new String[]{FallTipsFactorsModel.getWalkingAid()};
				if (values[0].equalsIgnoreCase("Use Cane") || values[0].equalsIgnoreCase("Use Crutches") ||
						values[0].equalsIgnoreCase("Use Walker")) {
					userChoice = UserChoice.YES;
				} else if (values[0].equalsIgnoreCase("No")){
					userChoice = UserChoice.NO;
				}else if (values[0].equalsIgnoreCase("Yes") && updateValue == true) {
					userChoice = UserChoice.YES_NO;
				} else if (currentBtn != fragmentID && updateValue == false) {
					userChoice = UserChoice.YES_NO;
				} else {
					userChoice = UserChoice.NONE;
				}
				break;

			case 3:
				values = new String[]{FallTipsFactorsModel.getSideEffects(),
						FallTipsFactorsModel.getToiletSchedule(), FallTipsFactorsModel.getToiletIntervention(), FallTipsFactorsModel.getIv()};
				// The variable is declared in case 1, but it must be assigned here because jumping
				// straight to case 3 skips that initialiser.
				hasIntervention = (values[1].equalsIgnoreCase("1") || values[1].equalsIgnoreCase("2")) &&
						(values[2].equalsIgnoreCase("Bed Pan") || values[2].equalsIgnoreCase("Assist to Commode") ||
								values[2].equalsIgnoreCase("Assist to Bathroom"));
				if(updateValue){
					if(values[3].equalsIgnoreCase("No")) {
						userChoice = UserChoice.NO;
					}else if(values[3].equals(" ")) {
						userChoice = UserChoice.NONE;
					}else if (values[3].equalsIgnoreCase("IV Assistance when walking")) {
						userChoice = UserChoice.YES;
					}else{
						userChoice = UserChoice.YES_NO;
					}
				}else {
					if(values[3].equalsIgnoreCase("No")) {
						userChoice = UserChoice.NO;
					}else if (values[3].equalsIgnoreCase("IV Assistance when walking")) {
						userChoice = UserChoice.YES;
					} else if (values[3].equalsIgnoreCase("Yes") && !hasIntervention && currentBtn != fragmentID) {
						userChoice = UserChoice.YES_NO;
					} else {
						userChoice = UserChoice.NONE;
					}
				}

				break;

			case 4:
				values = new String[]{FallTipsFactorsModel.getUnsteadyWalk()};
				if (values[0].equalsIgnoreCase("1 person assist") || values[0].equalsIgnoreCase("2 People assist")) {
					userChoice = UserChoice.YES;
				} else if (values[0].equalsIgnoreCase("No")){
					userChoice = UserChoice.NO;
				}else if (values[0].equalsIgnoreCase("Yes") && updateValue == true) {
					userChoice = UserChoice.YES_NO;
				} else if (currentBtn != fragmentID && updateValue == false) {
					userChoice = UserChoice.YES_NO;
				} else {
					userChoice = UserChoice.NONE;
				}

				break;

			case 5:
				values = new String[]{FallTipsFactorsModel.getForgot()};
				if (values[0].equalsIgnoreCase("Bed Alarm On")) {
					userChoice = UserChoice.YES;
				} else if (values[0].equalsIgnoreCase("No")){
					userChoice = UserChoice.NO;
				}else if (values[0].equalsIgnoreCase("Yes") && updateValue == true) {
					userChoice = UserChoice.YES_NO;
				} else if (currentBtn != fragmentID && updateValue == false) {
					userChoice = UserChoice.YES_NO;
				} else {
					userChoice = UserChoice.NONE;
				}

				break;

			case 6:

				values = new String[]{FallTipsFactorsModel.getAbcSofHarmAssessment()};

				if(values[0].equalsIgnoreCase("Yes")) {
					userChoice = UserChoice.YES;
				} else if (values[0].equalsIgnoreCase("No")) {
					userChoice = UserChoice.NO;
				} else if (values[0].equalsIgnoreCase("Yes") && updateValue == true) {
					userChoice = UserChoice.YES_NO;
				} else if (currentBtn != fragmentID && updateValue == false) {
					userChoice = UserChoice.YES_NO;
				} else {
					userChoice = UserChoice.NONE;
				}

				break;
		}


		// Update bottom navigation bar checkmark's status
		toolbarButtons[fragmentID + 1][0].getDrawable().setLevel(userChoice.ordinal());
		// The choice image gets the same level as the check image above it.
		toolbarButtons[fragmentID + 1][1].getDrawable().setLevel(userChoice.ordinal());
	}

	// set toolbar title based off of button selected
	private void setToolbarTitle() {
		((TextView)findViewById(R.id.toolbartitle)).setText(this.titleIDs[navPos]);
	}

	/**
	 * Static, so the clicked view is the only source of a context. The OK button is sized to 6% of
	 * MainActivity.height and placed below the divider; OK starts the post and dismisses the
	 * dialog at once, before the post completes.
	 */
	public static void doneAlertDialog(final View v){
		final Dialog dialog = new Dialog(v.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.donedialog);
		Button ok =  (Button)dialog.findViewById(R.id.doneok);

		RelativeLayout.LayoutParams btnokParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (MainActivity.height * 0.06));
		btnokParams.addRule(RelativeLayout.BELOW, R.id.divider);
		ok.setLayoutParams(btnokParams);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postFalltipsFactors(v.getContext());
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	/**
	 * Same flow, with OK and Cancel side by side, each 32% of MainActivity.width wide and 6% of
	 * its height tall; Cancel only dismisses.
	 */
	public static void finishAlertDialog(final View v){
		final Dialog dialog = new Dialog(v.getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.finishassessmentdialog);
		Button ok =  (Button)dialog.findViewById(R.id.ok);
		LinearLayout.LayoutParams btnokparams = new LinearLayout.LayoutParams( (int)(MainActivity.width*0.32), (int)(MainActivity.height*0.06));
		btnokparams.setMargins((int)(MainActivity.width*0.05), (int)(MainActivity.height*0.03), (int)(MainActivity.width*0.10), (int)(MainActivity.height*0.03));
		ok.setLayoutParams(btnokparams);

		Button cancel =  (Button)dialog.findViewById(R.id.cancel);
		LinearLayout.LayoutParams btncancelparams = new LinearLayout.LayoutParams( (int)(MainActivity.width*0.32), (int)(MainActivity.height*0.06));
		btncancelparams.setMargins((int)(MainActivity.width*0.05), (int)(MainActivity.height*0.03), (int)(MainActivity.width*0.05), (int)(MainActivity.height*0.03));
		cancel.setLayoutParams(btncancelparams);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postFalltipsFactors(v.getContext());
				dialog.dismiss();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});


		dialog.show();

	}


	/**
	 * Sends every model answer in one request and handles the result in the DataLoader callback.
	 * The progress dialog cannot be cancelled by the user and is dismissed in onLoadEnd on both
	 * success and failure.
	 */
	public static void postFalltipsFactors(final Context ctx){

		final DataLoader loader = DataLoader.getInstance();
		final ProgressDialog pDialog = new ProgressDialog(ctx);
		pDialog.setMessage("Loading...");
		pDialog.setCancelable(false);
		pDialog.show();
		// The listener is added before load is called, so it is in place to receive this request's
		// end.
		loader.addStatusListener(new DataLoader.DataLoaderStatusListener() {
			@Override
			public void onLoadStart() {
			}

			@Override
			public void onLoadEnd(int iLoadStatus, String sLoadError, JSONObject jsonData) {
				// Clears every status listener of the shared loader, not only this one, so this
				// callback is not called again by a later request.
				loader.clearStatusListeners();
				if(iLoadStatus == DataLoader.DATALOADER_ERROR_CODE_NO_ERROR){
					// The server now holds the assessment, so later posts go to the patient-ID URL.
					FallTipsFactorsModel.setIsNew(false);
					if(jsonData!=null){
						try {

							// once the assessment response is received start the new activity
							Intent finishIntent = new Intent(ctx, DisplayFalltipsFactorsActivity.class);
							ctx.startActivity(finishIntent);
							// self is the latest created instance, finished here from a static
							// context. On success with a null jsonData, no activity is started and
							// this screen stays open.
							self.finish();
						}catch (Exception e){

						}
					}
				} else {
					// Without an error message, the response body is logged instead, or an empty
					// string if there is none.
					if(sLoadError == null) {
						sLoadError = (jsonData != null) ? jsonData.toString() : "";
					}
					Log.e("DOYOURASSESSMENT", sLoadError);
				}

				if(pDialog != null && pDialog.isShowing()){
					pDialog.dismiss();
				}

			}
		});
		// The patient ID fills PatientId and every "By" field; the date and admission fields are
		// sent empty and Status is always "NEW".
		String pId = AppUser.getInstance().getPatient().getPatientID();
		ContentValues params = new ContentValues();
		params.put("sessionID", AppSession.getSessionID());
		params.put("PatientId", pId);
		params.put("FallHistory", FallTipsFactorsModel.getFallHistory());
		params.put("SideEffects", FallTipsFactorsModel.getSideEffects());
		params.put("ToiletSchedule", FallTipsFactorsModel.getToiletSchedule());
		params.put("ToiletIntervention", FallTipsFactorsModel.getToiletIntervention());
		params.put("WalkingAid", FallTipsFactorsModel.getWalkingAid());
		params.put("IV", FallTipsFactorsModel.getIv());
		params.put("UnsteadyWalk", FallTipsFactorsModel.getUnsteadyWalk());
		params.put("Forgot", FallTipsFactorsModel.getForgot());
		params.put("ABCSofHarmAssessment", FallTipsFactorsModel.getAbcSofHarmAssessment());
		params.put("CreatedDate", "");
		params.put("CreatedBy", pId);
		params.put("LastUpdatedDate", "");
		params.put("LastUpdatedBy", pId);
		params.put("Status", "NEW");
		params.put("AdmissionDateTime", "");
		params.put("AdmissionID", "");
		params.put("ChangedBy", pId);

		// an existing assessment is sent to a URL ending in the patient ID; a new one stays new
		// until a post succeeds, so a failed first post is retried as a new one.
		if (FallTipsFactorsModel.isNew()) {
			loader.load(Constants.URL_BWHMAINURL + Constants.URL_FALLTIPSFACTORS, params, Request.Method.POST);
		} else
			loader.load(Constants.URL_BWHMAINURL + Constants.URL_FALLTIPSFACTORS + pId, params, Request.Method.PUT);
	}

	@Override
	protected void onDestroy() {
		// The model outlives this screen, so the screen's listener goes with it.
		FallTipsFactorsModel.removeListener(listener);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {


		// In the update flow, back clears the shared flag and only closes this screen. In the
		// finish flow it opens MainActivity with "frombackintent" set to "viewplanchange" before
		// closing.
		if(updateValue == true){
			updateValue = false;
		}else {
			Intent backIntent = new Intent(this, MainActivity.class);
			backIntent.putExtra("frombackintent", "viewplanchange");
			startActivity(backIntent);
		}
		finish();

	}

	/**
	 * Pager positions count only visible slides. getAbsolutePosition and getAbsolutePositionByID
	 * convert between those positions and navArray indices using getFragmentsStatus, which is
	 * recomputed from the model on each call, so counts change as soon as an answer does.
	 */
	private class FallTipsSlidePagerAdapter extends FragmentStatePagerAdapter {
		public FallTipsSlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// A fragment the manager no longer holds is skipped rather than passed to the base
			// class, and any failure is printed instead of thrown.
			try {
				FragmentManager manager = getSupportFragmentManager();

				if (manager.getFragments().contains(object))
					super.destroyItem(container, position, object);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// move or drop entries of mFragments & mSavedState
		// according to the new item positions
		@Override
		public void notifyDataSetChanged() {
			// Snapshots are taken first so that entries can be moved to new slots without reading
			// values already overwritten in this loop.
			List<Fragment> oldFragments = new ArrayList<>(mFragments);
			List<Fragment.SavedState> oldStates = new ArrayList<>(mSavedState);
			int cnt = getCount();

			for (int i = 0; i < cnt; ++i) {
				if (i < mFragments.size()) {
					Fragment f = mFragments.get(i);

					if (f != null) {
						// POSITION_NONE clears the slot and its saved state, so getItem builds
						// that page anew; any other differing position moves the old fragment and
						// its state there.
						int newPosition = getItemPosition(f);

						if (newPosition != PagerAdapter.POSITION_UNCHANGED &&
								newPosition != i) {
							if (newPosition == PagerAdapter.POSITION_NONE) {
								if (i < mSavedState.size())
									mSavedState.set(i, null);

								mFragments.set(i, null);
							} else {
								while (i >= mFragments.size())
									mFragments.add(null);

								if (oldStates.size() > i)
									mSavedState.set(newPosition, oldStates.get(i));

								mFragments.set(newPosition, oldFragments.get(i));
							}
						}
					}
				}
			}

			super.notifyDataSetChanged();
		}


		@Override
		public Fragment getItem(int position) {
			// The pager position is mapped to a navArray index, which also picks the title.
			// getFragment returns null for an index outside navArray.
			int pos = getAbsolutePosition(position);

			return getFragment(pos, titleIDs[pos]);
		}

		@Override
		public int getItemPosition(Object object) {
			int id = ((FallTipsSlideFragment) object).getFallTipsSlideFragmentID();
			int currentID = ((FallTipsSlideFragment)mCurrentPrimaryItem).getFallTipsSlideFragmentID();

			// Slide 3 always returns POSITION_NONE. For other slides, the id <= currentID test
			// cannot hold alongside id > currentID, so a slide after the current one is rebuilt
			// when not updating or when the current slide ID is even; earlier slides stay.
			return (id == 3) ? POSITION_NONE : ((id > currentID) &&
					(id <= currentID || updateValue == false || currentID % 2 != 1)) ?
					POSITION_NONE : POSITION_UNCHANGED;
		}

		@Override
		public int getCount() {
			// One page per slide that getFragmentsStatus shows, so positions and slides agree.
			int ret = 0;

			for (int status : getFragmentsStatus())
				ret += status;

			return ret;
		}

		// return currently selected fragment
		public Fragment getCurrentFragment() {
			return mCurrentPrimaryItem;
		}

		// return 1's and 0's for active and hidden fragments.
		public int[] getFragmentsStatus() {
			// Slide 12 and any ID without a case are always shown. Example in the finish flow with
			// every relevant answer "No": the statuses are 1,1,0,1,0,1,0,1,0,1,1, so getCount is
			// 7.
			int cnt = navArray.length;
			int[] statusArr = new int[cnt];

			for (int i = 0; i < cnt; ++i) {
				switch (navArray[i]) {
					case 1:
						// Slides 1 and 11 always show in the finish flow; when updating, each
						// needs a nonblank answer other than "No".
						statusArr[i] = (!updateValue || (FallTipsFactorsModel.getFallHistory().trim().length() != 0 &&
								!FallTipsFactorsModel.getFallHistory().equalsIgnoreCase("No"))) ? 1 : 0;
						break;
					case 3:
						String [] values = {FallTipsFactorsModel.getToiletSchedule(), FallTipsFactorsModel.getToiletIntervention()};
						boolean hasIntervention = (values[0].equalsIgnoreCase("1") || values[0].equalsIgnoreCase("2")) &&
								(values[1].equalsIgnoreCase("Bed Pan") || values[1].equalsIgnoreCase("Assist to Commode") ||
										values[1].equalsIgnoreCase("Assist to Bathroom"));
						// Slide ID 3 appears twice in navArray, at index 3 and 7 when updating and
						// at 2 and 6 otherwise. i < 4 picks out the first copy, shown after a Yes
						// on SideEffects so that the toilet answers can be given, and i >= 4 the
						// second, which depends on IV and on there being no toilet intervention.
						if (i < 4 && FallTipsFactorsModel.getSideEffects().equalsIgnoreCase("Yes")) {
							statusArr[i] = 1;
						}else if(i >= 4 && FallTipsFactorsModel.getSideEffects().equalsIgnoreCase("Yes")){
							statusArr[i] = 0;
						}else{
							// Reached only when SideEffects is not "Yes", so the first clause is
							// false. Only the second copy can show, and it does when IV is
							// answered and there is no toilet intervention. With SideEffects
							// "Yes", the second copy is always hidden.
							statusArr[i] = (FallTipsFactorsModel.getSideEffects().equalsIgnoreCase("Yes") && i < 4 ||
									(i >= 4 && !hasIntervention && (FallTipsFactorsModel.getIv().equalsIgnoreCase("Yes")
											|| FallTipsFactorsModel.getIv().equalsIgnoreCase("IV Assistance when walking"))))
									? 1 : 0;
						}
						break;
					case 5:
						statusArr[i] = (FallTipsFactorsModel.getWalkingAid().trim().length() != 0 &&
								!FallTipsFactorsModel.getWalkingAid().equalsIgnoreCase("No")) ? 1 : 0;
						break;
					case 7:
						// Slide 7 exists only in the update navArray and shows when IV is "Yes" or
						// the walking-assistance answer.
						statusArr[i] = (updateValue && (FallTipsFactorsModel.getIv().equalsIgnoreCase("Yes")
								|| FallTipsFactorsModel.getIv().equalsIgnoreCase("IV Assistance when walking"))) ? 1 : 0;
						break;
					case 9:
						statusArr[i] = (FallTipsFactorsModel.getUnsteadyWalk().trim().length() != 0 &&
								!FallTipsFactorsModel.getUnsteadyWalk().equalsIgnoreCase("No")) ? 1 : 0;
						break;
					case 11:
						statusArr[i] = (!updateValue || (FallTipsFactorsModel.getForgot().trim().length() != 0 &&
								!FallTipsFactorsModel.getForgot().equalsIgnoreCase("No"))) ? 1 : 0;
						break;
					case 12:
						statusArr[i] = 1;
						break;
					default:
						statusArr[i] = 1;
				}
			}

			return statusArr;
		}

		// map a pager position to its index in navArray
		public int getAbsolutePosition(int relPos) {
			// tmpPos counts the visible slides seen so far, minus one, and the first index where
			// it reaches relPos is returned. With the all-"No" example above, relPos 2 passes
			// index 0 (0), index 1 (1), index 2 (still 1, hidden) and index 3 (2), so it yields
			// index 3, which is slide 4.
			int cnt = navArray.length;
			int[] statusArr = getFragmentsStatus();
			int tmpPos = -1;

			for (int i = 0; i < cnt; ++i) {
				tmpPos += statusArr[i];

				if (tmpPos >= relPos) {
					tmpPos = i;
					break;
				}
			}

			return tmpPos;
		}

		// get pager position from fragment ID
		public int getAbsolutePositionByID(int id) {
			// Returns a pager position, not a navArray index: the visible count up to the first
			// visible slide with this ID, minus one. If no such slide is visible, the result is
			// POSITION_NONE.
			int tmpPos = -1;
			int[] statusArr = getFragmentsStatus();
			int cnt = statusArr.length;

			for (int i = 0; i < cnt; ++i) {
				tmpPos += statusArr[i];

				if (navArray[i] == id && statusArr[i] == 1)
					return tmpPos;
			}

			return POSITION_NONE;
		}

	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
		// Passes the picked drawer position to MainActivity with CLEAR_TOP and REORDER_TO_FRONT
		// set, then closes this screen.
		Intent intent = new Intent(this,MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("position", position);
		startActivity(intent);
		finish();
	}

}
