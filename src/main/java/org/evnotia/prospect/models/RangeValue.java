/*
 * Holds a numeric reference range and the result measured against it, where the result is a number
 * or, when not numeric, its raw text.
 */
package org.evnotia.prospect.models;

import java.util.regex.Pattern;

public class RangeValue {
    private double[] values = null;
    private double value = Double.NaN;
    private String strValue = null;
    private boolean isInt = false;

    /**
     * Splits on "-" and uses the first two parts: "3.5-5.0" gives bounds 3.5 and 5.0 with value
     * 0.0. A part that is not plain digits with an optional decimal, such as "<5" or the empty
     * lead part of "-1-2", gives null; text without "-" throws ArrayIndexOutOfBoundsException.
     */
    public static RangeValue parse(String range) {
        String[] values = range.split("-");
        if (isDouble(values[0]) && isDouble(values[1])) {
            return new RangeValue(0.0, new double[]{Double.valueOf(values[0]), Double.valueOf(values[1])});
        } else {
            return null;
        }
    }

    public RangeValue(double currentValue, double[] valuesRange) {
        super();
        value = currentValue;
        values = valuesRange;

        // A double prints as "10.0", so whole bounds are told by the number, not its text.
        isInt = values[0] % 1 == 0 && values[1] % 1 == 0;
    }
    
    public boolean isIntegerRange() {
        return isInt;
    }

    public String getStringValue() {
        // A result of 5 reads "5.0"; NaN means the result was text, and that text is returned.
        return ( (!Double.isNaN(value)) ? (""+value) : strValue);
    }

    public double getValue() {
        return value;
    }

    public double[] getRange() {
        return values;
    }

    public double getRangeMax() {
        return values[1];
    }

    public double getRangeMin() {
        return values[0];
    }

    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Numeric text replaces the value; "" throws; other text, such as "Positive", is kept and the
     * value becomes NaN.
     */
    public void setValue(String value) throws NumberFormatException {
        if (isDouble(value)) {
            this.value = Double.valueOf(value);
        } else if ("".equals(value)) {
            throw new NumberFormatException();
        } else {
            this.strValue = value;
            this.value = Double.NaN;
        }
    }

    public boolean valueOutOfRange() {
        // NaN fails both comparisons, so a text result is never out of range; the bounds count as
        // in range.
        return (value < values[0] || value > values[1]);
    }
    
    @Override
    public String toString() {
        return (values != null ? "" + values[0] + "-" + values[1] : "");
    }

    private static boolean isDouble(String value) {
        return Pattern.matches("\\d+(\\.\\d+)?", value);
    }
    
    private static boolean isInteger(String value) {
        return Pattern.matches("\\d+", value);
    }
}
