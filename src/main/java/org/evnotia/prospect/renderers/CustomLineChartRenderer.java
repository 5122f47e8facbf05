/*
 * Paints a filled band behind each CustomLine of a hellocharts line chart. The band spans from the
 * line's first point to its last point horizontally, and between the line's range max and range
 * min vertically. A title can be centred in the band. Bands are painted first, and the library's
 * own line drawing follows on top of them.
 */
package org.evnotia.prospect.renderers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.provider.LineChartDataProvider;
import lecho.lib.hellocharts.renderer.LineChartRenderer;
import lecho.lib.hellocharts.view.Chart;

import org.evnotia.prospect.models.CustomLine;

public class CustomLineChartRenderer extends LineChartRenderer{
    private LineChartDataProvider dataProvider;

    public CustomLineChartRenderer(Context context, Chart chart, LineChartDataProvider dataProvider) {
        super(context, chart, dataProvider);
        this.dataProvider = dataProvider;
    }

    @Override
    public void draw(Canvas canvas) {
        LineChartData data = dataProvider.getLineChartData();
        for (Line line : data.getLines()) {
            drawValuesRange(canvas, line);
        }
        // The base draw runs after the bands, so the lines and points appear over the fill rather
        // than under it.
        super.draw(canvas);
    }

    private void drawValuesRange(Canvas canvas, Line line) {
        if (!(line instanceof CustomLine)) return;

        // A line with no points has no first or last x to span, so it gets no band.
        if(line.getValues().size() < 1) return;

        PointValue[] corners = new PointValue[2];
        // Corner 0 is the top-left corner. Its raw y comes from rangeMax, because screen y grows
        // downward and a larger value maps to a smaller pixel y.
        corners[0] = new PointValue(computator.computeRawX(line.getValues().get(0).getX()), computator.computeRawY(((CustomLine)line).getRangeMax()));
        corners[1] = new PointValue(computator.computeRawX(line.getValues().get(line.getValues().size() - 1).getX()), computator.computeRawY(((CustomLine)line).getRangeMin()));

        Rect rect = computator.getContentRectMinusAllMargins();

        // Each corner is clamped into the content rectangle. This keeps the band inside the chart
        // margins when the range or the points reach beyond the visible area.
        corners[0].set(Math.max(corners[0].getX(), rect.left), Math.max(corners[0].getY(), rect.top));
        corners[1].set(Math.min(corners[1].getX(), rect.right), Math.min(corners[1].getY(), rect.bottom));

        Path path = new Path();

        path.moveTo(corners[0].getX(), corners[0].getY());
        path.lineTo(corners[1].getX(), corners[0].getY());
        path.lineTo(corners[1].getX(), corners[1].getY());
        path.lineTo(corners[0].getX(), corners[1].getY());
        path.close();

        Paint linePaint = new Paint();

        linePaint.setColor(((CustomLine)line).getBgColor());
        linePaint.setStyle(Paint.Style.FILL);
        // Alpha is set after the color because setColor replaces the alpha channel as well.
        linePaint.setAlpha(((CustomLine) line).getBgAlpha());
        canvas.drawPath(path, linePaint);

        linePaint.setAntiAlias(true);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);

        path.reset();
        String title = ((CustomLine)line).getTitle();
        // An empty title skips all text drawing.
        if(title.compareTo("") != 0) {
            Paint label = new Paint();
            label.setTextSize(((CustomLine)line).getTextSize());
            label.setColor(((CustomLine)line).getTextColor());
            label.setAlpha(((CustomLine)line).getBgAlpha());
            float w = label.measureText(title);
            // The baseline sits at the band's vertical middle plus half the text size, which
            // roughly centres the glyphs. For example, a band from y 100 to 300 with text size 20
            // gives 200 + 10 = 210.
            float top = (corners[1].getY() - corners[0].getY()) / 2.0f + corners[0].getY() + (((CustomLine) line).getTextSize() / 2);
            // The baseline is never allowed to rise above the band's top edge.
            if(top < corners[0].getY()) top = corners[0].getY();
            // The x position centres the measured text width across the band's width.
            canvas.drawText(title, (corners[1].getX() - corners[0].getX() - w) / 2.0f + corners[0].getX(), top,  label);
        }
    }
}
