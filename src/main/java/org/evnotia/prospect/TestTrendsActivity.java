package org.evnotia.prospect;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.evnotia.prospect.adapters.TestTrendsAdapter;
import org.evnotia.prospect.models.CustomLine;
import org.evnotia.prospect.models.TestResult;
import org.evnotia.prospect.models.TestTrends;
import org.evnotia.prospect.renderers.CustomLineChartRenderer;

/*
Activity to handle the trends chart for a specific test
 */
public class TestTrendsActivity extends BaseActivity {

    /**
     * This is the number of most recent results visible when the chart first opens.
     */
    private final int INITIAL_RESULTS_COUNT = 8;
    private LineChartView chart;
    private String lonic;
    private BaseActivity self = this;


    /*
    Function carries out the creation of the trends chart according to the test selected
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Store the LONIC code passed in the intent
        lonic = getIntent().getExtras().getString("LONIC");
        setContentView(R.layout.activity_test_trends);
        // Get an instance of the test trends class
        TestTrends trends = TestTrends.getInstance();
        // If all tests are loaded proceed to set up data for chart
        if (trends.isLoaded()) {
            // Get the first result for this test
            TestResult result = null;
            // The first stored result supplies both the title and the Y-axis units.
            if (trends.getTestData(lonic).size() > 0)
                result = trends.getTestData(lonic).get(0);
            if (result != null) {
                // Set title to test name
                TextView title = (TextView) findViewById(R.id.test_trends_title_text);
                title.setText(result.getDisplayName());
                View v = findViewById(R.id.toolbaricon);

                // Back button issuing the back pressed action
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        self.onBackPressed();
                    }
                });

                v = findViewById(R.id.toolbartitle);
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        self.onBackPressed();
                    }
                });

                chart = (LineChartView) findViewById(R.id.test_trends_chart);
                loadData(lonic, result);
                initializeViewPort();
            }
        }
    }

    // Create the options menu for the application
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.test_trends, menu);
        return true;
    }

    // Function that handles the action when an item in the options menu is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void loadData(String lonic, TestResult tr) {
        // The data set must hold at least two CustomLine entries. Index 0 is the results line and
        // index 1 is the normal range.
        ArrayList<Line> lines = TestTrendsAdapter.getDataSet(lonic);
        // Configure line values
        CustomLine line = (CustomLine) lines.get(0);
        line.setColor(Color.rgb(79, 129, 189));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(false);
        line.setFilled(false);
        line.setHasLabels(false);
        line.setHasLabelsOnlyForSelected(false);
        line.setHasLines(true);
        line.setHasPoints(true);
        // Configure normal range
        CustomLine rangeLine = (CustomLine) lines.get(1);
        // The stroke is transparent, so only the background color at alpha 127 of 255, about half
        // opacity, and the title mark the normal range.
        rangeLine.setColor(Color.TRANSPARENT);
        rangeLine.setBgAlpha(127);
        rangeLine.setBgColor(Color.rgb(190, 203, 162));
        rangeLine.setTitle(getResources().getString(R.string.test_trends_normal_range));
        rangeLine.setTextColor(Color.BLACK);
        rangeLine.setTextSize(getResources().getDimensionPixelSize(R.dimen.test_trends_normal_range_size));
        // Construct a data object with data
        LineChartData data = new LineChartData(lines);
        // Configure X axis
        Axis axisX = new Axis();
        axisX.setInside(true);
        axisX.setValues(TestTrendsAdapter.getAxisXLabels(lonic));
        axisX.setName(getString(R.string.test_trends_activity_x_caption));
        // X labels are capped at 8 characters and tilted so that neighbouring dates do not
        // overlap.
        axisX.setMaxLabelChars(8);
        axisX.setTextSize(12);
        axisX.setHasTiltedLabels(true);
        axisX.setHasLines(false);
        axisX.setLineColor(Color.GRAY);
        axisX.setTextColor(Color.BLACK);
        data.setAxisXBottom(axisX);
        // Configure Y axis
        Axis axisY = new Axis().setHasLines(true);
        axisY.setInside(true);
        // The units of the first result are inserted into the Y caption through its format
        // placeholder.
        axisY.setName(String.format(getString(R.string.test_trends_activity_y_caption), tr.getUnits()));
        axisY.setTextSize(16);
        axisY.setLineColor(Color.GRAY);
        axisY.setTextColor(Color.BLACK);
        data.setAxisYLeft(axisY);
        // Set restraints on chart
        chart.setZoomType(ZoomType.HORIZONTAL);
        chart.setChartRenderer(new CustomLineChartRenderer(this, chart, chart));
        chart.setOnValueTouchListener(new LineChartOnValueSelectListener() {

            @Override
            public void onValueDeselected() {
            }

            @Override
            public void onValueSelected(int arg0, int arg1, PointValue point) {
                // Tapping a point shows its label as a short toast.
                Toast.makeText(self, new String(point.getLabelAsChars()), Toast.LENGTH_SHORT).show();
            }
        });
        chart.setLineChartData(data);

    }

    private void initializeViewPort() {
        Viewport vp = chart.getCurrentViewport();
        // The viewport is narrowed only when there are more than 8 points. For example, right = 20
        // gives left = 12.5, which shows the last 8 points with a half-unit margin. With 8 or
        // fewer points, the full viewport is kept.
        if (!(vp.right <= INITIAL_RESULTS_COUNT)) {
            vp.left = vp.right - INITIAL_RESULTS_COUNT + 0.5f;
            chart.setCurrentViewport(vp);
        }
    }
}
