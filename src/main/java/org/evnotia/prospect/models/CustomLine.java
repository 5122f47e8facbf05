/*
 * Carries the extra drawing settings of one chart line as plain fields with getters and setters;
 * no setter checks its value.
 */
package org.evnotia.prospect.models;

import android.graphics.Color;

import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;

/**
 * A chart line that CustomLineChartRenderer also paints as a band from rangeMin to rangeMax in
 * bgColor at bgAlpha, with a title; by default the band is fully transparent and untitled.
 */
public class CustomLine extends Line {
    private int bgColor = Color.TRANSPARENT;
    private int bgAlpha = 0;
    private String title = "";
    private int textColor = Color.BLACK;
    private int textSize = 12;
    /**
     * Both ends start at 0, so until they are set the band has no height; the setters do not keep
     * rangeMin at or below rangeMax.
     */
    private float rangeMin = 0f;
    private float rangeMax = 0f;

    /**
     * The values list goes straight to Line's constructor.
     */
    public CustomLine(List<PointValue> values) {
        super(values);
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int bgAlpha) {
        this.bgAlpha = bgAlpha;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getRangeMin() {
        return rangeMin;
    }

    public void setRangeMin(float rangeMin) {
        this.rangeMin = rangeMin;
    }

    public float getRangeMax() {
        return rangeMax;
    }

    public void setRangeMax(float rangeMax) {
        this.rangeMax = rangeMax;
    }
}
