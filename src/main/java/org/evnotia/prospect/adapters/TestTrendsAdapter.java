/*
 * Turns the TestTrends readings for one test code into chart data. getDataSet builds the line of
 * values plus a two-point line that spans the padded y range, and getAxisXLabels builds date
 * labels for the same x positions. Both skip NaN readings and number the remaining ones from x =
 * 2, so each label lines up with its point. Both return empty lists when TestTrends is not loaded.
 */
package org.evnotia.prospect.adapters;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;

import org.evnotia.prospect.MyApplication;
import org.evnotia.prospect.R;
import org.evnotia.prospect.models.CustomLine;
import org.evnotia.prospect.models.TestResult;
import org.evnotia.prospect.models.TestTrends;

public class TestTrendsAdapter {
	
	
	@SuppressLint("SimpleDateFormat")
	public static ArrayList<Line> getDataSet(String LONIC) {
		
		// x positions start at 2, leaving x = 1 for the left end of the range line.
		int cnt = 2;
		float min = Float.POSITIVE_INFINITY;
		float max = Float.NEGATIVE_INFINITY;
		float minRange = 0f;
		float maxRange = 0f;
		
		SimpleDateFormat longDateFormat = new SimpleDateFormat("LLLL dd, yyyy hh:mm a");
		
		ArrayList<Line> list = new ArrayList<Line>();

		TestTrends trends = TestTrends.getInstance();
		if (trends.isLoaded()) {

			ArrayList<PointValue> values = new ArrayList<PointValue>();

			Iterator<TestResult> iterator = trends.getTestData(LONIC).iterator();
			
			TestResult first = null;
			while (iterator.hasNext()) {
				TestResult tr = iterator.next();

				// The reference range comes from the first reading only, even when that reading's
				// value is NaN and is skipped below.
				if (first == null) {
					first = tr;
					minRange = (float) tr.getRangeMin();
					maxRange = (float) tr.getRangeMax();
				}

				float val = (float)tr.getRange().getValue();
				
				if (Float.isNaN(val)) {
					continue;
				}
				
				min = Math.min(min, val);
				max = Math.max(max, val);
				
				PointValue value = new PointValue(cnt++, val);
				String label = MyApplication.getInstance().getResources().getString(R.string.test_trends_activity_result_tooltip);
				value.setLabel(String.format(label, longDateFormat.format(tr.getDate()), tr.getRange().getValue(), tr.getUnits()));
				values.add(value);
			}
			
			CustomLine line = new CustomLine(values);
			list.add(line);
			
			// This pads the y span by 5% of each end's size. For example, values 80–120 with range
			// 70–110 give 66.5 and 126. With no values, min and max fall back to the reference range.
			min = Math.min(min, minRange);
			// Using the absolute value keeps the padding outward for negative values: a minimum of
			// -20 becomes -21.
			min -= Math.abs(min) * .05f;
			max = Math.max(max, maxRange);
			max += Math.abs(max) * .05f;
			
			ArrayList<PointValue> rangeValues = new ArrayList<PointValue>();
			rangeValues.add(new PointValue(1f, min));
			// cnt is one past the last point here: three valid readings sit at x = 2, 3, 4 and the
			// range line runs from x = 1 to x = 5.
			rangeValues.add(new PointValue(cnt, max));

			CustomLine rangeLine = new CustomLine(rangeValues);
			
			// The raw reference range, not the padded span, goes on the range line.
			rangeLine.setRangeMax(maxRange);
			rangeLine.setRangeMin(minRange);
			list.add(rangeLine);

		}
		
			
		return list;
	}

	@SuppressLint("SimpleDateFormat")
	public static ArrayList<AxisValue> getAxisXLabels(String LONIC) {
		ArrayList<AxisValue> list = new ArrayList<AxisValue>();

		TestTrends trends = TestTrends.getInstance();
		if (trends.isLoaded()) {

			int total = trends.getTestData(LONIC).size();
			
			int maxcnt = 6;
			int step = 1;
			
			if (total > maxcnt) {
		        step = (int)Math.ceil(total / maxcnt);
			}
			
			SimpleDateFormat dateformat = new SimpleDateFormat("MM/dd/yy");

			int pos = 0;
			Iterator<TestResult> iterator = trends.getTestData(LONIC).iterator();
			while (iterator.hasNext()) {
				TestResult tr = iterator.next();
				Date dt = tr.getDate();
				
				String label = dateformat.format(dt);
				
				// A NaN result has no point in getDataSet, so it gets no label either.
				if (Double.isNaN(tr.getRange().getValue())) {
					continue;
				}
				
				pos += 1;
				
				// pos is raised before it is used, so the first labelled reading gets x = 2 and
				// the third x = 4, matching getDataSet.
				AxisValue value = new AxisValue((float)(pos + 1), label.toCharArray());
				list.add(value);
				
			}
		}

		return list;
	}

}
