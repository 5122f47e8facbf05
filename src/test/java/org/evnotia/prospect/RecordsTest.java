/*
 * Robolectric tests of the records screens after logging in to the test server: the sorted
 * medication list, test results sectioned by date, the trend chart and its loading toasts. Unit
 * checks of TestResult date and value parsing, RangeValue and the TestResults index follow. The
 * helpers open the results drawer item, wait for the loading dialog to close and flatten the
 * list's rows into strings such as "# 2026-11-23" or "Hemoglobin | 13.8 g/dL (Normal Range :
 * 12.0-16.0)". Trend tests rely on TestTrends being a shared singleton that stays loaded between
 * clicks.
 */
package org.evnotia.prospect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.applidium.headerlistview.HeaderListView;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.evnotia.prospect.adapters.TestTrendsAdapter;
import org.evnotia.prospect.fragments.HomeFragment;
import org.evnotia.prospect.models.CustomLine;
import org.evnotia.prospect.models.RangeValue;
import org.evnotia.prospect.models.TestResult;
import org.evnotia.prospect.models.TestResults;
import org.evnotia.prospect.models.TestTrends;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends WithServer {

    /**
     * Requires a dialog to have been shown already, since the latest dialog is dereferenced on
     * every poll.
     */
    private static void loaded() throws InterruptedException {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private static ListView results(MainActivity main) throws InterruptedException {
        // Drawer item 2 is the test results screen; the idle after loading lets the list fill its
        // rows.
        main.onNavigationDrawerItemSelected(2);
        loaded();
        ShadowLooper.idleMainLooper();
        return ((HeaderListView) main.findViewById(R.id.listView)).getListView();
    }

    /** The list's row at a position, as the list makes it. */
    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row each time, so rows do not
        // depend on what the list has laid out.
        return list.getAdapter().getView(position, null, list);
    }

    /** The list's rows: a header as "# date", a result as "name | text". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            TextView header = (TextView) row.findViewById(R.id.headerTitle);
            // A row counts as a header only if it contains a headerTitle view; every other row
            // must have both elementtype and range, or this throws NullPointerException.
            rows.add(header != null ? "# " + header.getText()
                    : ((TextView) row.findViewById(R.id.elementtype)).getText() + " | " + ((TextView) row.findViewById(R.id.range)).getText());
        }
        return rows;
    }

    private static TestResult result(String date, String value) throws Exception {
        // Builds a Hemoglobin result (LONIC 718-7, range 12.0-16.0) in which only the date and the
        // result text vary.
        return new TestResult("{Id:'1',Name:'HGB',LONIC:'718-7',DisplayName:'Hemoglobin',RefRange:'12.0-16.0',Result:'" + value
                + "',Units:'g/dL',Date:'" + date + "'}");
    }

    @Test
    public void medicationsAreSortedAndOpenTheirLinkOrTheEmptyDialog() throws Exception {
        MainActivity main = logIn("ada@prospect.example", "walk2day");
        main.findViewById(R.id.medicationlayout).performClick();
        loaded();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.medicationlistrv);
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.medicationname)).getText().toString());
        // The expected order is alphabetical by the displayed name.
        assertEquals(List.of("Aspirin 81 mg tablet", "Furosemide 20 mg tablet", "Heparin 5000 units injection", "Metoprolol 25 mg tablet"), names);

        ((ViewGroup) list.getChildAt(2)).getChildAt(0).performClick();
        // Heparin, the third row, has no link, so it opens the dialog and starts no activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        ((ViewGroup) list.getChildAt(0)).getChildAt(0).performClick();
        MedicationWebviewActivity page = next(main, MedicationWebviewActivity.class);
        // Aspirin's page is loaded from the server's base URL plus "info/aspirin".
        assertEquals(org.evnotia.prospect.constants.Constants.URL_BWHMAINURL + "info/aspirin",
                shadowOf((WebView) page.findViewById(R.id.testresultwv)).getLastLoadedUrl());
        page.findViewById(R.id.toolbaricon).performClick();
        assertEquals("medicationwebview", shadowOf(page).getNextStartedActivity().getStringExtra("frombackintent"));

        // Back is sent to the focused view, and after idling the container is expected to hold the
        // home fragment again.
        list.getRootView().findFocus().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void testResultsAreSectionedByDateNewestFirstWithTheirLinks() throws Exception {
        ListView list = results(logIn("ada@prospect.example", "walk2day"));
        // Dates are listed newest first, and each header keeps the date text as the server sent
        // it, so both date forms appear. Within a date, rows run alphabetically: Glucose before
        // Hemoglobin. A text result such as "<5" is shown as it was sent.
        assertEquals(List.of("# 2026-11-23", "Hemoglobin | 13.8 g/dL (Normal Range : 12.0-16.0)", "# 11/16/2026 08:30:00 AM",
                "Glucose | 92.0 mg/dL (Normal Range : 70.0-99.0)", "Hemoglobin | 13.1 g/dL (Normal Range : 12.0-16.0)", "# 2026-11-09",
                "C-Reactive Protein | <5 mg/L (Normal Range : 0.0-5.0)", "Hemoglobin | 12.4 g/dL (Normal Range : 12.0-16.0)",
                "# 2026-11-02", "Glucose | 104.0 mg/dL (Normal Range : 70.0-99.0)", "Hemoglobin | 11.2 g/dL (Normal Range : 12.0-16.0)"), rows(list));

        // Row 3 is the 11/16 Glucose result, which has no link and so shows the dialog. Row 1,
        // Hemoglobin, opens its page.
        row(list, 3).findViewById(R.id.arrowimg).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        row(list, 1).findViewById(R.id.arrowimg).performClick();
        Intent page = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(TestResultWebview.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("LoadUrl").endsWith("info/hemoglobin"));
    }

    @Test
    public void trendsLoadOnceAndOpenTheChartOrAToast() throws Exception {
        MainActivity main = logIn("ada@prospect.example", "walk2day");
        ListView list = results(main);
        // Row 6 is C-Reactive Protein, which has no trend data. The clicks on rows 3 and 6 that
        // follow assert without waiting, which shows the trends were loaded once and then answered
        // from memory.
        row(list, 6).findViewById(R.id.row_header_button_trends).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.test_trends_no_data), ShadowToast.getTextOfLatestToast());
        row(list, 3).findViewById(R.id.row_header_button_trends).performClick();
        assertEquals(main.getString(R.string.test_trends_not_enough_data), ShadowToast.getTextOfLatestToast());
        row(list, 6).findViewById(R.id.row_header_button_trends).performClick();
        assertEquals(main.getString(R.string.test_trends_no_data), ShadowToast.getTextOfLatestToast());

        row(list, 1).findViewById(R.id.row_header_button_trends).performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(TestTrendsActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("718-7", chart.getStringExtra("LONIC"));

        // Clearing the cached trends and then stopping the server forces a reload that fails,
        // which must show the unknown error toast.
        TestTrends.getInstance().clear();
        server.stop();
        row(list, 1).findViewById(R.id.row_header_button_trends).performClick();
        waitFor(() -> main.getString(R.string.unknown_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void trendChartDrawsResultsAndRangeAndShowsAPointsLabel() throws Exception {
        MainActivity main = logIn("ada@prospect.example", "walk2day");
        // Child 1 of the laid-out list is the first Hemoglobin row, under the newest header.
        results(main).getChildAt(1).findViewById(R.id.row_header_button_trends).performClick();
        waitFor(() -> TestTrends.getInstance().isLoaded());
        TestTrendsActivity trends = next(main, TestTrendsActivity.class);
        assertEquals("Hemoglobin", ((TextView) trends.findViewById(R.id.test_trends_title_text)).getText().toString());
        LineChartView chart = (LineChartView) trends.findViewById(R.id.test_trends_chart);
        List<Line> lines = chart.getLineChartData().getLines();
        // Hemoglobin has four results (11/02, 11/09, 11/16 and 11/23), giving four points. The
        // second line is the normal-range band.
        assertEquals(4, lines.get(0).getValues().size());
        assertEquals("Normal range", ((CustomLine) lines.get(1)).getTitle());
        assertEquals(16.0f, ((CustomLine) lines.get(1)).getRangeMax(), 0.001);

        chart.selectValue(new SelectedValue(0, 3, SelectedValue.SelectedValueType.NONE));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(": 13.8 g/dL"));
    }

    @Test
    public void testResultReadsBothDateFormsAndTextResults() throws Exception {
        // Both date forms give the same day of the month, and the American form keeps its hour
        // (8). A dotted date parses to null.
        assertEquals(result("2026-11-16", "1").getDate().getDate(), result("11/16/2026 08:30:00 AM", "1").getDate().getDate());
        assertEquals(8, result("11/16/2026 08:30:00 AM", "1").getDate().getHours());
        assertNull(result("16.11.2026", "1").getDate());
        assertEquals("<5 g/dL (Normal Range : 12.0-16.0)", result("2026-11-16", "<5").toString());
        // A text value such as "<5" is never out of range, while 11.9 is below the 12.0 minimum
        // and so is out of range.
        assertFalse(result("2026-11-16", "<5").getRange().valueOutOfRange());
        assertTrue(result("2026-11-16", "11.9").getRange().valueOutOfRange());
        TestResult hemoglobin = result("2026-11-16", "1");
        assertEquals(0, hemoglobin.compareTo(hemoglobin));
    }

    @Test
    public void rangeValueParsesDigitRangesOnly() {
        RangeValue range = RangeValue.parse("4.5-10");
        assertEquals(4.5, range.getRangeMin(), 0);
        assertEquals(10, range.getRangeMax(), 0);
        // A leading minus sign or a non-digit bound makes parse return null.
        assertNull(RangeValue.parse("-1-5"));
        assertNull(RangeValue.parse("4.5-high"));
        assertFalse(range.isIntegerRange());
        assertTrue(RangeValue.parse("10-20").isIntegerRange());
        try {
            range.setValue("");
            // AssertionError is not a NumberFormatException, so the catch does not swallow it; the
            // test fails if setValue accepts the empty text.
            throw new AssertionError("an empty result is refused");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void resultsForADateAreThatDaysRows() throws Exception {
        results(logIn("ada@prospect.example", "walk2day"));
        TestResults all = TestResults.getInstance();
        // The indices fit getDates running oldest first, the reverse of the list: index 2 is 11/16
        // (Glucose, Hemoglobin) and index 3 is 11/23, its only result.
        assertEquals(4, all.getDates().size());
        List<TestResult> day = all.getResultsForDate(all.getDates().get(2));
        assertEquals(2, day.size());
        assertEquals("Glucose", day.get(0).getDisplayName());
        assertEquals(1, all.getResultsForDate(all.getDates().get(3)).size());
        // A date with no results gives null rather than an empty list.
        assertNull(all.getResultsForDate(new java.util.Date(0)));
    }

    @Test
    public void trendLinesStartAtTwoAndLabelTheirDates() throws Exception {
        MainActivity main = logIn("ada@prospect.example", "walk2day");
        results(main).getChildAt(1).findViewById(R.id.row_header_button_trends).performClick();
        waitFor(() -> TestTrends.getInstance().isLoaded());

        List<Line> lines = TestTrendsAdapter.getDataSet("718-7");
        List<PointValue> points = lines.get(0).getValues();
        // Points start at x = 2, the oldest value (11.2 on 11/02) first, so the four points take x
        // = 2 to 5.
        assertEquals(2f, points.get(0).getX(), 0);
        assertEquals(11.2f, points.get(0).getY(), 0.001);
        List<PointValue> band = lines.get(1).getValues();
        // The band spans one step beyond the points on each side, from x = 1 to x = 6. Its lower y
        // is the lowest value scaled by 0.95 (11.2 × 0.95 = 10.64). Its upper y is the range
        // maximum scaled by 1.05 (16 × 1.05 = 16.8), since 13.8 stays below 16.
        assertEquals(1f, band.get(0).getX(), 0);
        assertEquals(6f, band.get(1).getX(), 0);
        assertEquals(11.2f * .95f, band.get(0).getY(), 0.001);
        assertEquals(16f * 1.05f, band.get(1).getY(), 0.001);
        assertEquals(12f, ((CustomLine) lines.get(1)).getRangeMin(), 0);

        List<AxisValue> labels = TestTrendsAdapter.getAxisXLabels("718-7");
        assertEquals(2f, labels.get(0).getValue(), 0);
        // Labels share the points' x positions and show dates as MM/dd/yy.
        assertEquals("11/02/26", new String(labels.get(0).getLabelAsChars()));
    }

    @Test
    public void trendLabelsSkipTextResultsLikeThePoints() throws Exception {
        MainActivity main = logIn("ben@prospect.example", "stepsafe");
        results(main).getChildAt(1).findViewById(R.id.row_header_button_trends).performClick();
        waitFor(() -> TestTrends.getInstance().isLoaded());
        List<PointValue> points = TestTrendsAdapter.getDataSet("6301-6").get(0).getValues();
        List<AxisValue> labels = TestTrendsAdapter.getAxisXLabels("6301-6");
        // Two labels for this test, one fewer than a label per result: a text result gets no point
        // and so no label, which keeps labels[1] at the same x as points[1].
        assertEquals(2, labels.size());
        assertEquals(points.get(1).getX(), labels.get(1).getValue(), 0);
        assertEquals("12/01/26", new String(labels.get(1).getLabelAsChars()));
    }
}
