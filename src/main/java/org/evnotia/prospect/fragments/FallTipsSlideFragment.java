/*
 * Shows one page of a multi-page yes/no and multiple-choice questionnaire, where an integer page
 * id picks both the inflated layout and the branch taken in every switch below. The answers live
 * in static getters and setters on FallTipsFactorsModel, shared by all pages, and the static
 * DoYourAssessmentActivity.updateValue flag changes what several buttons store and whether they
 * move the activity's ViewPager forward. After the view exists, onActivityCreated first calls
 * setUserChoices to paint the stored answers onto the views (title colour, drawable levels, radio
 * states) and then initialize to attach click listeners that write answers back to the model. The
 * listeners only update the model and radio checked states; title colours and drawable levels
 * change only when setUserChoices runs again. onDestroyView clears the drawables of the same views
 * the page painted.
 */
package org.evnotia.prospect.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.evnotia.prospect.DoYourAssessmentActivity;
import org.evnotia.prospect.DoYourAssessmentActivity.UserChoice;
import org.evnotia.prospect.R;
import org.evnotia.prospect.models.FallTipsFactorsModel;

/**
 * Silences lint's ValidFragment check, which flags fragments whose only constructor takes
 * arguments, as this one does.
 */
@SuppressLint("ValidFragment")
public class FallTipsSlideFragment extends Fragment {

	/**
	 * Page index from 0 to 12: it names the layout resource falltips_layout<id> and selects the
	 * branch in onDestroyView and initialize; any other value falls to the default branch of
	 * initialize.
	 */
	private int id = 0;

	/**
	 * Header text view looked up in onCreateView; it stays null when the layout has no
	 * sublayout_title3 view.
	 */
	private TextView tv_Headview = null;
	/**
	 * String resource id for the header; 0 means keep whatever text the layout already has.
	 */
	private int title = 0;

	/**
	 * Page id and title come only through this constructor, not through fragment arguments, so
	 * they are held in plain fields.
	 */
	public FallTipsSlideFragment(final int fallTipsFragmentID, final int title) {
		this.id = fallTipsFragmentID;
		this.title = title;
	}

	/**
	 * Exposes the page index so callers can tell which questionnaire page this fragment shows.
	 */
	public int getFallTipsSlideFragmentID() {
		return id;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs here because getView() is set only after onCreateView returns, and
		// setUserChoices and initialize need it.
		setUserChoices(id);
		// Must follow setUserChoices: initialize attaches listeners, and setUserChoices afterwards
		// would strip the click listeners off the option icons on pages 3, 5 and 9.
		initialize();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout is found by name at runtime, so id 4 inflates falltips_layout4; a resource
		// with that name must exist for each page id used, since getIdentifier returns 0 when none
		// does.
		View rootView = inflater.inflate(getResources().getIdentifier("falltips_layout" + id, "layout", getActivity().getPackageName()), container, false);
		// Only layouts that contain sublayout_title3 get their header text replaced; the null
		// check lets other layouts pass through untouched.
		tv_Headview = (TextView) rootView.findViewById(R.id.sublayout_title3);

		if (tv_Headview != null) {
			// A title of 0 is treated as no title, so the layout's own header text is left in
			// place.
			if (title != 0) {
				tv_Headview.setText(title);
			}
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {

		// Stays null until a case fills it; only pages 3 and 5 also fill radioButtons, which is
		// why that array gets its own null check below.
		ImageView[] images = null;
		RadioButton[] radioButtons = null;

		// Each case gathers the same image views that setUserChoices sets levels on for that page,
		// so both methods must be kept in step when a layout changes.
		switch (id) {
		case 0:
			images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection0), (ImageView) findFragmentViewById(R.id.sublayout_icon0), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes0), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no0) };
			break;
		case 1:
			images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection1), (ImageView) findFragmentViewById(R.id.sublayout_icon1), (ImageView) findFragmentViewById(R.id.sublayout_selection1) };
			break;
		case 2:
			images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection2), (ImageView) findFragmentViewById(R.id.sublayout_icon2), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes2), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no2) };
			break;
		case 3:
			radioButtons = new RadioButton[] { (RadioButton) findFragmentViewById(R.id.sublayout_choice3_every_1h), (RadioButton) findFragmentViewById(R.id.sublayout_choice3_every_2h), (RadioButton) findFragmentViewById(R.id.sublayout_choice3_bed), (RadioButton) findFragmentViewById(R.id.sublayout_choice3_com), (RadioButton) findFragmentViewById(R.id.sublayout_choice3_bath) };
			images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_choice3_icon0), (ImageView) findFragmentViewById(R.id.sublayout_choice3_icon1), (ImageView) findFragmentViewById(R.id.sublayout_choice3_icon2) };
			break;
		case 4:
			images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection4), (ImageView) findFragmentViewById(R.id.sublayout_icon4), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes4), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no4) };
			break;
		case 5:
			radioButtons = new RadioButton[] { (RadioButton) findFragmentViewById(R.id.sublayout_choice5_1), (RadioButton) findFragmentViewById(R.id.sublayout_choice5_2), (RadioButton) findFragmentViewById(R.id.sublayout_choice5_3) };
			images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_choice5_1_icon), (ImageView) findFragmentViewById(R.id.sublayout_choice5_2_icon), (ImageView) findFragmentViewById(R.id.sublayout_choice5_3_icon) };
			break;
		case 6:
			images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection6), (ImageView) findFragmentViewById(R.id.sublayout_icon6), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes6), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no6) };
			break;
		case 7:
			images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection7), (ImageView) findFragmentViewById(R.id.sublayout_icon7), (ImageView) findFragmentViewById(R.id.sublayout_selection7) };
			break;
		case 8:
			images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection8), (ImageView) findFragmentViewById(R.id.sublayout_icon8), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes8), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no8) };
			break;
		case 9:
			images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_choice9_1_icon), (ImageView) findFragmentViewById(R.id.sublayout_choice9_2_icon) };
			break;
		case 10:
			images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection10), (ImageView) findFragmentViewById(R.id.sublayout_icon10), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes10), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no10) };
			break;
		case 11:
			images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection11), (ImageView) findFragmentViewById(R.id.sublayout_icon11), (ImageView) findFragmentViewById(R.id.sublayout_selection11) };
			break;
		case 12:
			images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection12), (ImageView) findFragmentViewById(R.id.sublayout_icon12), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes12), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no12) };
			break;
		}

		// Lookups go through findFragmentViewById, so a missing view or a missing fragment view
		// gives a null entry, which the check here skips.
		for (ImageView image : images) {
			if (image != null)
				image.setImageDrawable(null);
		}

		// Radio buttons on pages 3 and 5 lose their compound drawables (left, top, right, bottom
		// all null); other pages leave this array null.
		if (radioButtons != null) {
			for (RadioButton button : radioButtons) {
				if (button != null) {
					button.setCompoundDrawables(null, null, null, null);
				}
			}
		}

		// The clearing above runs first, while getView() still returns the page's view for the
		// lookups.
		super.onDestroyView();
	}

	/**
	 * The parameter id shadows the page-id field, so here id is the view id being searched.
	 * Returns null when the fragment has no view, and callers in initialize and setUserChoices
	 * cast and dereference the result without checking.
	 */
	private View findFragmentViewById(int id) {
		return getView() == null ? null : getView().findViewById(id);

	}

	/**
	 * Works in place on value, one flag per radio option, and the caller reads it back afterwards.
	 * Example with updateValue false: value {true,false}, selected 0 keeps {true,false}; selected
	 * 1 clears all and gives {false,true}.
	 */
	private void toggleRadioButtons(boolean[] value, int selected) {
		// Tapping the option that is already chosen leaves it chosen when updateValue is false.
		if (value[selected] && !DoYourAssessmentActivity.updateValue) {
			// no change
		} else if (value[selected]) {
			// With updateValue true, tapping the chosen option turns it off, so {true,false} with
			// selected 0 becomes {false,false} and the caller then stores " " as the answer.
			if (DoYourAssessmentActivity.updateValue) {
				// toggle
				value[selected] = !value[selected];
			}
		} else {
			// select current one and unselect others
			for (int i = 0, cnt = value.length; i < cnt; i++) {
				// Clearing every flag before setting the selected one keeps at most one option
				// true, as a radio group would.
				value[i] = false;
			}
			value[selected] = true;
		}
	}

	/**
	 * Expects the fragment's view to exist, since each lookup is dereferenced at once;
	 * onActivityCreated calls it only after onCreateView has returned the view.
	 */
	private void initialize() {

		// Cases are matched by value, not by their order in the text, so default handles page 0
		// and any id outside 1 to 12.
		switch (id) {
		// Page 0 has a yes and a no button for the fall-history answer.
		default:
			findFragmentViewById(R.id.sublayout_question_btn_yes0).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The answer " " (a single space) marks a question not yet answered throughout
					// this class.
					String value = FallTipsFactorsModel.getFallHistory();
					// With updateValue set, only "No" or " " become "Yes", so a stored
					// "Communicate Recent Falls" survives, and the pager still moves on in every
					// case.
					if (DoYourAssessmentActivity.updateValue) {
						if (value.equalsIgnoreCase("No") || value.equals(" ")) {
							FallTipsFactorsModel.setFallHistory("Yes");
						}
						// The host activity must be a DoYourAssessmentActivity, or this cast
						// throws.
						DoYourAssessmentActivity activity = ((DoYourAssessmentActivity) getActivity());
						// Moves the pager one page on from its current position; nothing here
						// checks that a next page exists.
						activity.getViewPager().setCurrentItem(activity.getViewPager().getCurrentItem() + 1);
					} else {
						// Without updateValue, Yes stores the detailed answer directly and stays
						// on this page.
						if (!value.equalsIgnoreCase("Communicate Recent Falls")) {
							FallTipsFactorsModel.setFallHistory("Communicate Recent Falls");
						}
					}
				}
			});

			// No overwrites any earlier answer, including a detailed one, and does not move the
			// pager.
			findFragmentViewById(R.id.sublayout_question_btn_no0).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FallTipsFactorsModel.setFallHistory("No");
				}
			});
			break;
		// Page 1 has a single clickable view instead of yes and no buttons.
		case 1: // clickable text in text view
			findFragmentViewById(R.id.sublayout_icon_ct1).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Flips between two answers: "Yes" becomes "Communicate Recent Falls", and
					// anything else, including "No" and " ", becomes "Yes".
					FallTipsFactorsModel.setFallHistory(FallTipsFactorsModel.getFallHistory().equalsIgnoreCase("Yes") ? "Communicate Recent Falls" : "Yes");
				}
			});
			break;
		// Page 2 asks about side effects; unlike page 0, Yes here ignores updateValue and always
		// advances.
		case 2:
			findFragmentViewById(R.id.sublayout_question_btn_yes2).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same rule as page 0: a blank or "No" becomes "Yes", any other stored value
					// is kept, and the pager always moves on.
					String value = FallTipsFactorsModel.getSideEffects();
					if (value.equalsIgnoreCase("No") || value.equals(" ")) {
						FallTipsFactorsModel.setSideEffects("Yes");
					}
					DoYourAssessmentActivity activity = ((DoYourAssessmentActivity) getActivity());
					activity.getViewPager().setCurrentItem(activity.getViewPager().getCurrentItem() + 1);
				}
			});

			findFragmentViewById(R.id.sublayout_question_btn_no2).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only acts when the answer is not already "No", so a repeated tap does
					// nothing.
					if (FallTipsFactorsModel.getSideEffects().equalsIgnoreCase("No") == false) {
						FallTipsFactorsModel.setSideEffects("No");
						// Toilet answers from page 3 are cleared only when both side effects and
						// the IV answer are "No"; the IV No button on page 6 applies the same rule
						// from the other side.
						if (FallTipsFactorsModel.getIv().equalsIgnoreCase("No")) {
							FallTipsFactorsModel.setToiletSchedule(" "); // reset value
							FallTipsFactorsModel.setToiletIntervention(" ");
						}
					}
				}
			});
			break;

		// Page 3 has two radio groups, toilet schedule and toilet intervention, each written to
		// its own model field.
		case 3:
			// listener is declared here but its scope is the whole switch block, so cases 5 and 9
			// reuse the variable by assignment.
			View.OnClickListener listener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Checked states are rebuilt from the stored answer on every click rather than
					// from the buttons, so the model is the single source of truth.
					String toiletSchedule = FallTipsFactorsModel.getToiletSchedule();
					// A stored "1" gives {true,false}, "2" gives {false,true}, and " " gives
					// {false,false}.
					boolean[] values = { toiletSchedule.equalsIgnoreCase("1"), toiletSchedule.equalsIgnoreCase("2") };
					// The 1h button maps to index 0 and any other view with this listener to index
					// 1. Example: stored "2", tap 1h, toggle gives {true,false}, and "1" is
					// stored.
					toggleRadioButtons(values, v.getId() == R.id.sublayout_choice3_every_1h ? 0 : 1);
					((RadioButton) findFragmentViewById(R.id.sublayout_choice3_every_1h)).setChecked(values[0]);
					((RadioButton) findFragmentViewById(R.id.sublayout_choice3_every_2h)).setChecked(values[1]);

					// Writes the result back as "1", "2" or " " when nothing is left selected.
					FallTipsFactorsModel.setToiletSchedule(values[0] ? "1" : values[1] ? "2" : " ");
				}
			};
			((RadioButton) findFragmentViewById(R.id.sublayout_choice3_every_1h)).setOnClickListener(listener);
			((RadioButton) findFragmentViewById(R.id.sublayout_choice3_every_2h)).setOnClickListener(listener);

			// Same pattern for the three intervention options, with the same listener variable now
			// pointing at a new object.
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String toiletInterv = FallTipsFactorsModel.getToiletIntervention();
					// A stored value that matches none of the three options, such as " ", gives
					// all false.
					boolean[] values = { toiletInterv.equalsIgnoreCase("Bed Pan"), toiletInterv.equalsIgnoreCase("Assist to Commode"), toiletInterv.equalsIgnoreCase("Assist to Bathroom") };
					// bed maps to 0, com to 1, and any other view with this listener to 2.
					toggleRadioButtons(values, v.getId() == R.id.sublayout_choice3_bed ? 0 : v.getId() == R.id.sublayout_choice3_com ? 1 : 2);
					((RadioButton) findFragmentViewById(R.id.sublayout_choice3_bed)).setChecked(values[0]);
					((RadioButton) findFragmentViewById(R.id.sublayout_choice3_com)).setChecked(values[1]);
					((RadioButton) findFragmentViewById(R.id.sublayout_choice3_bath)).setChecked(values[2]);

					// The first true flag wins; toggleRadioButtons keeps at most one true, so the
					// order only matters for the " " fallback.
					FallTipsFactorsModel.setToiletIntervention(values[0] ? "Bed Pan" : values[1] ? "Assist to Commode" : values[2] ? "Assist to Bathroom" : " ");
				}
			};
			((RadioButton) findFragmentViewById(R.id.sublayout_choice3_bed)).setOnClickListener(listener);
			((RadioButton) findFragmentViewById(R.id.sublayout_choice3_com)).setOnClickListener(listener);
			((RadioButton) findFragmentViewById(R.id.sublayout_choice3_bath)).setOnClickListener(listener);
			break;
		// Page 4 asks about a walking aid; page 5 stores the specific aid in the same model field.
		case 4:
			findFragmentViewById(R.id.sublayout_question_btn_yes4).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A detailed answer such as "Use Cane" from page 5 is kept when Yes is tapped,
					// because only "No" and " " are replaced.
					String walkingAid = FallTipsFactorsModel.getWalkingAid();
					if (walkingAid.equalsIgnoreCase("No") || walkingAid.equals(" ")) {
						FallTipsFactorsModel.setWalkingAid("Yes");
					}
					DoYourAssessmentActivity activity = ((DoYourAssessmentActivity) getActivity());
					activity.getViewPager().setCurrentItem(activity.getViewPager().getCurrentItem() + 1);
				}
			});

			findFragmentViewById(R.id.sublayout_question_btn_no4).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// No overwrites any detailed walking-aid answer with "No".
					FallTipsFactorsModel.setWalkingAid("No");
				}
			});
			break;
		// Page 5 has three walking-aid radio options that share one listener.
		case 5:
			// Assigns the listener variable declared under case 3, which is legal because the
			// switch body is one scope.
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String walkingAid = FallTipsFactorsModel.getWalkingAid();
					// An answer of "Yes" or "No" left by page 4 matches no option, so all three
					// flags start false and the tap simply selects one.
					boolean[] values = { walkingAid.equalsIgnoreCase("Use Cane"), walkingAid.equalsIgnoreCase("Use Crutches"), walkingAid.equalsIgnoreCase("Use Walker") };
					// 5_1 maps to 0, 5_2 to 1, any other view with this listener to 2.
					toggleRadioButtons(values, v.getId() == R.id.sublayout_choice5_1 ? 0 : v.getId() == R.id.sublayout_choice5_2 ? 1 : 2);

					((RadioButton) findFragmentViewById(R.id.sublayout_choice5_1)).setChecked(values[0]);
					((RadioButton) findFragmentViewById(R.id.sublayout_choice5_2)).setChecked(values[1]);
					((RadioButton) findFragmentViewById(R.id.sublayout_choice5_3)).setChecked(values[2]);

					// A tap that turns off the chosen aid (updateValue set) stores " ", losing any
					// earlier "Yes".
					FallTipsFactorsModel.setWalkingAid(values[0] ? "Use Cane" : values[1] ? "Use Crutches" : values[2] ? "Use Walker" : " ");
				}
			};
			((RadioButton) findFragmentViewById(R.id.sublayout_choice5_1)).setOnClickListener(listener);
			((RadioButton) findFragmentViewById(R.id.sublayout_choice5_2)).setOnClickListener(listener);
			((RadioButton) findFragmentViewById(R.id.sublayout_choice5_3)).setOnClickListener(listener);
			break;
		// Page 6 asks about IV; page 7 toggles the same model field.
		case 6:
			findFragmentViewById(R.id.sublayout_question_btn_yes6).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With updateValue set, Yes stores "Yes" whatever was stored before and moves
					// to the next page.
					if (DoYourAssessmentActivity.updateValue) {
						FallTipsFactorsModel.setIv("Yes");
						DoYourAssessmentActivity activity = ((DoYourAssessmentActivity) getActivity());
						activity.getViewPager().setCurrentItem(activity.getViewPager().getCurrentItem() + 1);
					} else {
						// Gathers the side-effects and toilet answers so the next lines can test
						// whether page 3 was fully filled in.
						String[] answers = new String[] { FallTipsFactorsModel.getSideEffects(), FallTipsFactorsModel.getToiletSchedule(), FallTipsFactorsModel.getToiletIntervention(), FallTipsFactorsModel.getIv() };
						// Toilet schedule counts as set only for "1" or "2"; " " does not.
						boolean hasToiletSchedule = answers[1].equalsIgnoreCase("1") || answers[1].equalsIgnoreCase("2");
						boolean hasToiletIntervention = answers[2].equalsIgnoreCase("Bed Pan") || answers[2].equalsIgnoreCase("Assist to Commode") || answers[2].equalsIgnoreCase("Assist to Bathroom");
						// Both branches store the same IV answer; they differ only in moving the
						// pager. Example: "Yes", "1", "Bed Pan" stays on this page, while "Yes", "
						// ", "Bed Pan" advances.
						if (answers[0].equalsIgnoreCase("Yes") && hasToiletSchedule && hasToiletIntervention) {
							FallTipsFactorsModel.setIv("IV Assistance when walking");
						} else {
							FallTipsFactorsModel.setIv("IV Assistance when walking");
							DoYourAssessmentActivity activity = ((DoYourAssessmentActivity) getActivity());
							activity.getViewPager().setCurrentItem(activity.getViewPager().getCurrentItem() + 1);
						}
					}
				}
			});

			// No stores "No" and, when side effects are also "No", clears both toilet answers,
			// matching the No button on page 2.
			findFragmentViewById(R.id.sublayout_question_btn_no6).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FallTipsFactorsModel.setIv("No");
					if (FallTipsFactorsModel.getSideEffects().equalsIgnoreCase("No")) {
						FallTipsFactorsModel.setToiletSchedule(" "); // reset value
						FallTipsFactorsModel.setToiletIntervention(" ");
					}
				}
			});
			break;
		// Page 7 toggles the IV answer from one clickable view.
		case 7: // clickable text in text view
			findFragmentViewById(R.id.sublayout_icon_ct7).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// "Yes" becomes "IV Assistance when walking"; any other value, including "No"
					// and " ", becomes "Yes".
					FallTipsFactorsModel.setIv(FallTipsFactorsModel.getIv().equalsIgnoreCase("Yes") ? "IV Assistance when walking" : "Yes");
				}
			});
			break;
		// Page 8 asks whether walking is unsteady; page 9 stores how many people assist in the
		// same field.
		case 8:
			findFragmentViewById(R.id.sublayout_question_btn_yes8).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Like pages 2 and 4: only "No" or " " become "Yes", a detailed answer is
					// kept, and the pager always advances.
					String value = FallTipsFactorsModel.getUnsteadyWalk();
					if (value.equalsIgnoreCase("No") || value.equals(" ")) {
						FallTipsFactorsModel.setUnsteadyWalk("Yes");
					}
					DoYourAssessmentActivity activity = ((DoYourAssessmentActivity) getActivity());
					activity.getViewPager().setCurrentItem(activity.getViewPager().getCurrentItem() + 1);
				}
			});

			findFragmentViewById(R.id.sublayout_question_btn_no8).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// No replaces any detailed assist answer with "No".
					FallTipsFactorsModel.setUnsteadyWalk("No");
				}
			});
			break;
		// Page 9 offers two assist options that share one listener.
		case 9:
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String unsteadyWalk = FallTipsFactorsModel.getUnsteadyWalk();
					// Matching ignores case, but the values stored are written with the exact
					// casing shown here.
					boolean[] values = { unsteadyWalk.equalsIgnoreCase("1 person assist"), unsteadyWalk.equalsIgnoreCase("2 People assist") };
					// choice9_1 maps to 0 and any other view with this listener to 1.
					toggleRadioButtons(values, v.getId() == R.id.sublayout_choice9_1 ? 0 : 1);
					((RadioButton) findFragmentViewById(R.id.sublayout_choice9_1)).setChecked(values[0]);
					((RadioButton) findFragmentViewById(R.id.sublayout_choice9_2)).setChecked(values[1]);

					// Stores " " when a tap turned the chosen option off.
					FallTipsFactorsModel.setUnsteadyWalk(values[0] ? "1 person assist" : values[1] ? "2 People assist" : " ");
				}
			};

			((RadioButton) findFragmentViewById(R.id.sublayout_choice9_1)).setOnClickListener(listener);
			((RadioButton) findFragmentViewById(R.id.sublayout_choice9_2)).setOnClickListener(listener);
			break;
		// Page 10 follows page 0's pattern for the forgot answer, with "Bed Alarm On" as the
		// detailed value.
		case 10:
			findFragmentViewById(R.id.sublayout_question_btn_yes10).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With updateValue set, Yes stores "Yes" and advances; otherwise it stores
					// "Bed Alarm On" and stays.
					if (DoYourAssessmentActivity.updateValue) {
						FallTipsFactorsModel.setForgot("Yes");
						DoYourAssessmentActivity activity = ((DoYourAssessmentActivity) getActivity());
						activity.getViewPager().setCurrentItem(activity.getViewPager().getCurrentItem() + 1);
					} else {
						FallTipsFactorsModel.setForgot("Bed Alarm On");
					}
				}
			});
			findFragmentViewById(R.id.sublayout_question_btn_no10).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// No overwrites any earlier answer with "No" and does not move the pager.
					FallTipsFactorsModel.setForgot("No");
				}
			});
			break;
		// Page 11 toggles the forgot answer from one clickable view.
		case 11: // clickable text in text view
			findFragmentViewById(R.id.sublayout_icon_ct11).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// "Yes" becomes "Bed Alarm On"; any other value becomes "Yes".
					FallTipsFactorsModel.setForgot(FallTipsFactorsModel.getForgot().equalsIgnoreCase("Yes") ? "Bed Alarm On" : "Yes");
				}
			});
			break;
		// Page 12 stores "Yes" in both modes; updateValue only decides whether the pager moves.
		case 12:
			findFragmentViewById(R.id.sublayout_question_btn_yes12).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (DoYourAssessmentActivity.updateValue) {
						FallTipsFactorsModel.setAbcSofHarmAssessment("Yes");
						DoYourAssessmentActivity activity = ((DoYourAssessmentActivity) getActivity());
						activity.getViewPager().setCurrentItem(activity.getViewPager().getCurrentItem() + 1);
					} else {
						FallTipsFactorsModel.setAbcSofHarmAssessment("Yes");
					}
				}
			});
			findFragmentViewById(R.id.sublayout_question_btn_no12).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// No stores "No" and stays on this page.
					FallTipsFactorsModel.setAbcSofHarmAssessment("No");
				}
			});
			break;
		}
	}

	/**
	 * Turns the stored answer for a page into a UserChoice, colours the title and sets drawable
	 * levels from it. It then removes the click listeners from the option icons. It does nothing
	 * while the fragment has no view.
	 */
	public void setUserChoices(final int position) {
		// Logs the page index each time answers are applied to the views.
		Log.i("setUserChoices", "position :: " + position);

		// Stays NONE unless a case matches a stored answer; its ordinal indexes titleColors and is
		// used as the drawable level.
		UserChoice choice = UserChoice.NONE;
		// Empty arrays rather than null let the loops at the end run with nothing to do on pages
		// that fill only one of the two arrays.
		ImageView[] images = new ImageView[] {};
		ImageView[] interventionImages = new ImageView[] {};
		String[] score_values = null;
		// Indexed by UserChoice ordinal, so the enum's declaration order decides which colour each
		// choice gets, and the array needs an entry for each ordinal reached.
		int[] titleColors = new int[] { R.color.textcolor, R.color.textredcolor, R.color.textgreencolor, R.color.textgreencolor };

		// Without a view the whole method is skipped, so calling it before onCreateView returns or
		// after the view is gone does nothing.
		if (getView() != null) {
			// Like initialize, default covers page 0 and any position outside 1 to 12.
			switch (position) {
			default:
				score_values = new String[] { FallTipsFactorsModel.getFallHistory() };

				// The detailed answer gives YES; a plain "Yes" gives YES_NO only when updateValue
				// is set. Example: "Yes" with updateValue false falls to NONE.
				if (score_values[0].equalsIgnoreCase("Communicate Recent Falls")) {
					choice = UserChoice.YES;
				} else if (score_values[0].equalsIgnoreCase("Yes") && DoYourAssessmentActivity.updateValue) {
					choice = UserChoice.YES_NO;
				} else if (score_values[0].equalsIgnoreCase("No")) {
					choice = UserChoice.NO;
				} else {
					choice = UserChoice.NONE;
				}

				// Title marker, icon and both buttons get one shared level below, so all four show
				// the same state.
				images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection0), (ImageView) findFragmentViewById(R.id.sublayout_icon0), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes0), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no0) };
				break;
			case 1:
				score_values = new String[] { FallTipsFactorsModel.getFallHistory() };
				// Only the detailed answer counts here; "Yes", "No" and " " all show NONE.
				if (score_values[0].equalsIgnoreCase("Communicate Recent Falls")) {
					choice = UserChoice.YES;
				} else {
					choice = UserChoice.NONE;
				}
				images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection1), (ImageView) findFragmentViewById(R.id.sublayout_icon1), (ImageView) findFragmentViewById(R.id.sublayout_selection1) };
				break;
			case 2:
				score_values = new String[] { FallTipsFactorsModel.getSideEffects(), FallTipsFactorsModel.getToiletSchedule(), FallTipsFactorsModel.getToiletIntervention() };
				// Anything other than "Yes", including " ", shows NO rather than NONE on this
				// page.
				if (score_values[0].equalsIgnoreCase("Yes")) {
					choice = UserChoice.YES;
				} else {
					choice = UserChoice.NO;
				}
				images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection2), (ImageView) findFragmentViewById(R.id.sublayout_icon2), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes2), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no2) };
				break;
			case 3:
				score_values = new String[] { FallTipsFactorsModel.getSideEffects(), FallTipsFactorsModel.getToiletSchedule(), FallTipsFactorsModel.getToiletIntervention() };
				// YES needs all three: side effects "Yes", schedule "1" or "2", and one of the
				// three interventions. Example: "Yes", "2", " " gives NONE.
				if (score_values[0].equalsIgnoreCase("Yes") && (score_values[1].equalsIgnoreCase("1") || score_values[1].equalsIgnoreCase("2")) && (score_values[2].equalsIgnoreCase("Bed Pan") || score_values[2].equalsIgnoreCase("Assist to Commode") || score_values[2].equalsIgnoreCase("Assist to Bathroom"))) {
					choice = UserChoice.YES;
				} else {
					choice = UserChoice.NONE;
				}
				((RadioButton) findFragmentViewById(R.id.sublayout_choice3_every_1h)).setChecked(score_values[1].equalsIgnoreCase("1"));
				((RadioButton) findFragmentViewById(R.id.sublayout_choice3_every_2h)).setChecked(score_values[1].equalsIgnoreCase("2"));
				((RadioButton) findFragmentViewById(R.id.sublayout_choice3_bed)).setChecked(score_values[2].equalsIgnoreCase("Bed Pan"));
				((RadioButton) findFragmentViewById(R.id.sublayout_choice3_com)).setChecked(score_values[2].equalsIgnoreCase("Assist to Commode"));
				((RadioButton) findFragmentViewById(R.id.sublayout_choice3_bath)).setChecked(score_values[2].equalsIgnoreCase("Assist to Bathroom"));
				// Each intervention icon gets its own level, YES for the stored option and NONE
				// for the rest, while images stays empty, so the title is the only view coloured
				// by choice here.
				interventionImages = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_choice3_icon0), (ImageView) findFragmentViewById(R.id.sublayout_choice3_icon1), (ImageView) findFragmentViewById(R.id.sublayout_choice3_icon2) };
				((ImageView) findFragmentViewById(R.id.sublayout_choice3_icon0)).getDrawable().setLevel(score_values[2].equalsIgnoreCase("Bed Pan") ? UserChoice.YES.ordinal() : UserChoice.NONE.ordinal());
				((ImageView) findFragmentViewById(R.id.sublayout_choice3_icon1)).getDrawable().setLevel(score_values[2].equalsIgnoreCase("Assist to Commode") ? UserChoice.YES.ordinal() : UserChoice.NONE.ordinal());
				((ImageView) findFragmentViewById(R.id.sublayout_choice3_icon2)).getDrawable().setLevel(score_values[2].equalsIgnoreCase("Assist to Bathroom") ? UserChoice.YES.ordinal() : UserChoice.NONE.ordinal());
				break;

			case 4:
				score_values = new String[] { FallTipsFactorsModel.getWalkingAid() };
				// Any of the three aids gives YES whatever updateValue is; plain "Yes" gives
				// YES_NO only with updateValue set.
				if (score_values[0].equalsIgnoreCase("Use Cane") || score_values[0].equalsIgnoreCase("Use Crutches") || score_values[0].equalsIgnoreCase("Use Walker")) {
					choice = UserChoice.YES;
				} else if (score_values[0].equalsIgnoreCase("Yes") && DoYourAssessmentActivity.updateValue) {
					choice = UserChoice.YES_NO;
				} else if (score_values[0].equalsIgnoreCase("No")) {
					choice = UserChoice.NO;
				} else {
					choice = UserChoice.NONE;
				}
				images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection4), (ImageView) findFragmentViewById(R.id.sublayout_icon4), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes4), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no4) };
				break;
			case 5:
				score_values = new String[] { FallTipsFactorsModel.getWalkingAid() };
				// The radio buttons and icons below mirror the stored aid; "Yes" or "No" from page
				// 4 leaves them all unchecked and at NONE.
				if (score_values[0].equalsIgnoreCase("Use Cane") || score_values[0].equalsIgnoreCase("Use Crutches") || score_values[0].equalsIgnoreCase("Use Walker")) {
					choice = UserChoice.YES;
				} else {
					choice = UserChoice.NONE;
				}
				((RadioButton) findFragmentViewById(R.id.sublayout_choice5_1)).setChecked(score_values[0].equalsIgnoreCase("Use Cane"));
				((RadioButton) findFragmentViewById(R.id.sublayout_choice5_2)).setChecked(score_values[0].equalsIgnoreCase("Use Crutches"));
				((RadioButton) findFragmentViewById(R.id.sublayout_choice5_3)).setChecked(score_values[0].equalsIgnoreCase("Use Walker"));
				// Icon levels follow the same one-selected pattern as page 3, using the YES and
				// NONE ordinals.
				interventionImages = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_choice5_1_icon), (ImageView) findFragmentViewById(R.id.sublayout_choice5_2_icon), (ImageView) findFragmentViewById(R.id.sublayout_choice5_3_icon) };
				((ImageView) findFragmentViewById(R.id.sublayout_choice5_1_icon)).getDrawable().setLevel(score_values[0].equalsIgnoreCase("Use Cane") ? UserChoice.YES.ordinal() : UserChoice.NONE.ordinal());
				((ImageView) findFragmentViewById(R.id.sublayout_choice5_2_icon)).getDrawable().setLevel(score_values[0].equalsIgnoreCase("Use Crutches") ? UserChoice.YES.ordinal() : UserChoice.NONE.ordinal());
				((ImageView) findFragmentViewById(R.id.sublayout_choice5_3_icon)).getDrawable().setLevel(score_values[0].equalsIgnoreCase("Use Walker") ? UserChoice.YES.ordinal() : UserChoice.NONE.ordinal());
				break;
			case 6:
				score_values = new String[] { FallTipsFactorsModel.getIv() };
				// The detailed IV answer gives YES; "Yes" gives YES_NO only with updateValue set;
				// "No" gives NO.
				if (score_values[0].equalsIgnoreCase("IV Assistance when walking")) {
					choice = UserChoice.YES;
				} else if (score_values[0].equalsIgnoreCase("Yes") && DoYourAssessmentActivity.updateValue) {
					choice = UserChoice.YES_NO;
				} else if (score_values[0].equalsIgnoreCase("No")) {
					choice = UserChoice.NO;
				} else {
					choice = UserChoice.NONE;
				}
				images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection6), (ImageView) findFragmentViewById(R.id.sublayout_icon6), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes6), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no6) };
				break;
			case 7:
				score_values = new String[] { FallTipsFactorsModel.getIv() };
				// Mirrors page 1 for the IV answer: only the detailed value shows YES.
				if (score_values[0].equalsIgnoreCase("IV Assistance when walking")) {
					choice = UserChoice.YES;
				} else {
					choice = UserChoice.NONE;
				}
				images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection7), (ImageView) findFragmentViewById(R.id.sublayout_icon7), (ImageView) findFragmentViewById(R.id.sublayout_selection7) };
				break;
			case 8:
				score_values = new String[] { FallTipsFactorsModel.getUnsteadyWalk() };
				// Either assist option gives YES; plain "Yes" gives YES_NO only with updateValue
				// set.
				if (score_values[0].equalsIgnoreCase("1 person assist") || score_values[0].equalsIgnoreCase("2 People assist")) {
					choice = UserChoice.YES;
				} else if (score_values[0].equalsIgnoreCase("Yes") && DoYourAssessmentActivity.updateValue) {
					choice = UserChoice.YES_NO;
				} else if (score_values[0].equalsIgnoreCase("No")) {
					choice = UserChoice.NO;
				} else {
					choice = UserChoice.NONE;
				}
				images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection8), (ImageView) findFragmentViewById(R.id.sublayout_icon8), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes8), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no8) };
				break;
			case 9:
				score_values = new String[] { FallTipsFactorsModel.getUnsteadyWalk() };
				// The two radio buttons and icons below reflect whichever assist option is stored.
				if (score_values[0].equalsIgnoreCase("1 person assist") || score_values[0].equalsIgnoreCase("2 People assist")) {
					choice = UserChoice.YES;
				} else {
					choice = UserChoice.NONE;
				}
				((RadioButton) findFragmentViewById(R.id.sublayout_choice9_1)).setChecked(score_values[0].equalsIgnoreCase("1 person assist"));
				((RadioButton) findFragmentViewById(R.id.sublayout_choice9_2)).setChecked(score_values[0].equalsIgnoreCase("2 People assist"));
				// These icons are the only views on page 9 whose levels change; images stays
				// empty.
				interventionImages = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_choice9_1_icon), (ImageView) findFragmentViewById(R.id.sublayout_choice9_2_icon) };
				((ImageView) findFragmentViewById(R.id.sublayout_choice9_1_icon)).getDrawable().setLevel(score_values[0].equalsIgnoreCase("1 person assist") ? UserChoice.YES.ordinal() : UserChoice.NONE.ordinal());
				((ImageView) findFragmentViewById(R.id.sublayout_choice9_2_icon)).getDrawable().setLevel(score_values[0].equalsIgnoreCase("2 People assist") ? UserChoice.YES.ordinal() : UserChoice.NONE.ordinal());
				break;
			case 10:
				score_values = new String[] { FallTipsFactorsModel.getForgot() };
				// "Bed Alarm On" gives YES, "Yes" gives YES_NO only with updateValue set, "No"
				// gives NO, anything else NONE.
				if (score_values[0].equalsIgnoreCase("Bed Alarm On")) {
					choice = UserChoice.YES;
				} else if (score_values[0].equalsIgnoreCase("Yes") && DoYourAssessmentActivity.updateValue) {
					choice = UserChoice.YES_NO;
				} else if (score_values[0].equalsIgnoreCase("No")) {
					choice = UserChoice.NO;
				} else {
					choice = UserChoice.NONE;
				}
				images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection10), (ImageView) findFragmentViewById(R.id.sublayout_icon10), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes10), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no10) };
				break;
			case 11:
				score_values = new String[] { FallTipsFactorsModel.getForgot() };
				// Mirrors page 1 for the forgot answer: only "Bed Alarm On" shows YES.
				if (score_values[0].equalsIgnoreCase("Bed Alarm On")) {
					choice = UserChoice.YES;
				} else {
					choice = UserChoice.NONE;
				}
				images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection11), (ImageView) findFragmentViewById(R.id.sublayout_icon11), (ImageView) findFragmentViewById(R.id.sublayout_selection11) };
				break;

			case 12:
				score_values = new String[] { FallTipsFactorsModel.getAbcSofHarmAssessment() };
				// "Yes" maps to YES, "No" to NO, and anything else, including " ", to NONE.
				if (score_values[0].equalsIgnoreCase("Yes")) {
					choice = UserChoice.YES;
				} else if (score_values[0].equalsIgnoreCase("Yes") && DoYourAssessmentActivity.updateValue) {
					choice = UserChoice.YES_NO;
				} else if (score_values[0].equalsIgnoreCase("No")) {
					choice = UserChoice.NO;
				} else {
					choice = UserChoice.NONE;
				}
				images = new ImageView[] { (ImageView) findFragmentViewById(R.id.sublayout_title_selection12), (ImageView) findFragmentViewById(R.id.sublayout_icon12), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_yes12), (ImageView) findFragmentViewById(R.id.sublayout_question_btn_no12) };
				break;
			}

			// The title id is found by name, so position 8 looks up sublayout_title8; every layout
			// must contain the matching id, because the result is used without a null check.
			TextView title = (TextView) findFragmentViewById(getResources().getIdentifier("sublayout_title" + position, "id", getActivity().getPackageName()));
			// Title colour comes from titleColors at the choice's ordinal.
			title.setTextColor(getResources().getColor(titleColors[choice.ordinal()]));
			// Levels are UserChoice ordinals, so each drawable in these layouts must respond to
			// those level values for the state to show.
			for (ImageView image : images) {
				image.getDrawable().setLevel(choice.ordinal());
			}

			// Only pages 3, 5 and 9 fill interventionImages, so on every other page this loop does
			// nothing.
			for (ImageView image : interventionImages) {
				// Listeners are removed only from the option icons; the radio buttons keep theirs.
				image.setOnClickListener(null);
			}
		}
	}

}
