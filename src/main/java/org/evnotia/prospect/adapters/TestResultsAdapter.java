/*
 * Feeds a sectioned list of test results from the TestResults singleton, one section per test
 * date, with each row showing a result's name and value plus two buttons. The info button opens
 * the result's more-info page in TestResultWebview, or a dialog when that address is empty. The
 * trends button makes sure TestTrends is loaded, loading it behind a blocking progress dialog if
 * needed, and then opens TestTrendsActivity when the test has at least three readings. Both
 * buttons read their target from the view's tag, which getRowView resets on every bind so recycled
 * rows act on their current result.
 */
package org.evnotia.prospect.adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applidium.headerlistview.SectionAdapter;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.evnotia.prospect.MainActivity;
import org.evnotia.prospect.R;
import org.evnotia.prospect.TestResultWebview;
import org.evnotia.prospect.TestTrendsActivity;
import org.evnotia.prospect.models.TestResult;
import org.evnotia.prospect.models.TestResults;
import org.evnotia.prospect.models.TestTrends;
import org.evnotia.prospect.utils.Utils;

public class TestResultsAdapter extends SectionAdapter {
	
	/**
	 * Date keys as produced by Utils.dateToInt, kept at the same indexes as resmap.
	 */
	private ArrayList<Integer> dates = null;
	/**
	 * One list of results per section; section i's rows are resmap.get(i).
	 */
	private ArrayList<ArrayList<TestResult>> resmap = null;
	private LayoutInflater inflater;
	private Context ctx;
	
	public TestResultsAdapter(Context context) {
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ctx = context;
		
		TestResults results = TestResults.getInstance();
		ArrayList<Date> dates = results.getDates();
		
		this.dates = new ArrayList<Integer>();
		this.resmap = new ArrayList<ArrayList<TestResult>>();
		// Walks the dates from last to first, so section 0 holds the results of the last date
		// getDates returns; the sections are fixed once built here.
		for (int i = dates.size() - 1; i >= 0; --i) {
			Date dt = dates.get(i);
			this.dates.add(Utils.dateToInt(dt));
			this.resmap.add(results.getResultsForDate(dt));
		}
	}

	@Override
	public int numberOfSections() {
		return this.resmap.size();
	}

	@Override
	public int numberOfRows(int section) {
		// Out-of-range sections report zero rows rather than throwing, unlike getRowItem.
		if (section < 0 || section >= this.resmap.size()) {
			return 0;
		}
		return this.resmap.get(section).size();
	}

	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {
		
		TestResult tr = (TestResult)this.getRowItem(section, row);
		
		LinearLayout layout = null;
		ImageView btnInfo = null;
		ImageView btnTrends = null;
		
		// Click listeners are attached only when a row is first inflated. A recycled row keeps its
		// old listeners, which is why they take their data from tags and not from this call's
		// result.
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.row_item, parent, false);
			layout = (LinearLayout)convertView.findViewById(R.id.listmainlayout);
			btnInfo       = (ImageView)convertView.findViewById(R.id.arrowimg);
			
			((ImageView)convertView.findViewById(R.id.arrowimg)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String url = (String)v.getTag();
					
					// Only the empty string shows the dialog; any other tag, null included, is
					// passed on as LoadUrl.
					if ("".equals(url))
					{
						doneAlertDialog(v);
					}
					else
					{
						Intent testResultIntent = new Intent(ctx,TestResultWebview.class);
						testResultIntent.putExtra("LoadUrl", url);
						ctx.startActivity(testResultIntent);
					}
					
				}
			});
			
			
			btnTrends     = (ImageView)convertView.findViewById(R.id.row_header_button_trends);		
			btnTrends.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					final ProgressDialog pDialog = new ProgressDialog(ctx);
	
					final TestTrends trends = TestTrends.getInstance();
					
					final String lonic = v.getTag().toString();
					
					if (!trends.isLoaded()) {
						
						
						
						// The listener is added before load() is called, so a load that finishes
						// during the call still reaches it. It clears all listeners first, then
						// rechecks isLoaded to tell a failed load from a good one.
						trends.addStatusListener(new TestTrends.TestTrendsStatusListener() {
							@Override
							public void onLoaded() {
								trends.clearStatusListeners();
								pDialog.dismiss();
								if (!trends.isLoaded()) {
									Toast.makeText(ctx,
											ctx.getString(R.string.unknown_error),
											Toast.LENGTH_SHORT).show();
								} else {
									if (trends.getTestData(lonic) == null || trends.getTestData(lonic).size() <= 0) {
										Toast.makeText(ctx,
												ctx.getString(R.string.test_trends_no_data),
												Toast.LENGTH_SHORT).show();
									} else {
										openTrends(lonic);
									}
								}
							}
						});
	
						pDialog.setMessage(ctx.getResources().getText(R.string.test_trends_loading_progress));
						// Not cancelable, so the user waits until onLoaded or the JSONException
						// path dismisses it.
						pDialog.setCancelable(false);
						pDialog.show();
	
						try {
							trends.load();
						} catch (JSONException e) {
							// Removes the listener along with the dialog so neither outlives the
							// failed call.
							trends.clearStatusListeners();
							pDialog.dismiss();
							Toast.makeText(ctx,
									ctx.getString(R.string.unknown_error),
									Toast.LENGTH_SHORT).show();
						}
	
					} else {
	
						if (trends.getTestData(lonic) == null || trends.getTestData(lonic).size() <= 0) {
							Toast.makeText(ctx,
									ctx.getString(R.string.test_trends_no_data),
									Toast.LENGTH_SHORT).show();
						} else {
							openTrends(lonic);
						}
					}
				}
			});
			
		} else {
			
			layout = (LinearLayout)convertView.findViewById(R.id.listmainlayout);
			btnInfo       = (ImageView)convertView.findViewById(R.id.arrowimg);
			btnTrends     = (ImageView)convertView.findViewById(R.id.row_header_button_trends);		
				
		}
				
		// btnInfo's tag holds the more-info URL and btnTrends's tag holds the getLONIC() value;
		// the null checks allow a row layout without either button.
		if (btnInfo != null) {
			btnInfo.setTag(((TestResult)this.getRowItem(section, row)).getMoreInfoUrl());
		}
		
		if (btnTrends != null) {
			btnTrends.setTag(((TestResult)this.getRowItem(section, row)).getLONIC());
		}
				
		TextView elementtype = (TextView) convertView.findViewById(R.id.elementtype);
		TextView range=(TextView)convertView.findViewById(R.id.range);
		
		
		elementtype.setText(tr.getDisplayName());
		range.setText(tr.toString());
		

		return convertView;
	}

	@Override
	public Object getRowItem(int section, int row) {
		// No bounds check here: an invalid section or row throws from ArrayList.get.
		return this.resmap.get(section).get(row);
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.row_header, parent, false);
		}

        TextView title = (TextView) convertView.findViewById(R.id.headerTitle);
        // The header height is 8% of MainActivity.height and the left margin 3% of
        // MainActivity.width, for example 153 px and 32 px on a 1080×1920 screen; both are
        // reapplied even on recycled headers.
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(MainActivity.height*0.08));
        titleTextParams.setMargins((int)(MainActivity.width*0.03), 0, 0, 0);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.setLayoutParams(titleTextParams);
        
        // Takes the title from row 0, so every section must hold at least one result or this
        // throws.
        title.setText( ((TestResult)getRowItem(section, 0)).getTestDate() );
        
		return convertView;
	}
	
	private void openTrends(String LONIC) {
		TestTrends trends = TestTrends.getInstance();
		// With fewer than three results, counting any with a NaN value, a message is shown instead
		// of the chart.
		if (trends.getTestData(LONIC).size() < 3) {
			Toast.makeText(ctx,
					ctx.getResources().getString(R.string.test_trends_not_enough_data),
					Toast.LENGTH_LONG).show();
		} else {
			Intent intent = new Intent(ctx, TestTrendsActivity.class);
			intent.putExtra("LONIC", LONIC);
			ctx.startActivity(intent);
		}
	}
	
	/**
	 * Shows a dialog with no title whose OK button, 6% of screen height and placed below the
	 * divider, only dismisses it.
	 */
	public void doneAlertDialog(View v) {
		final Dialog doneDlg = new Dialog(v.getContext());
		doneDlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		doneDlg.setContentView(R.layout.medicationemptylayout);



		Button ok = (Button)doneDlg.findViewById(R.id.doneok);

		RelativeLayout.LayoutParams btnokParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(MainActivity.height*0.06));
		btnokParams.addRule(RelativeLayout.BELOW,R.id.divider);
		ok.setLayoutParams(btnokParams);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doneDlg.dismiss();

			}



		});
		doneDlg.show();
	}

}
