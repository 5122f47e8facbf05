/*
 * Builds one lab result from a JSON object or its text, reading fields into strings, the reference
 * range and result into a RangeValue, and the date text into a Date by one of two patterns;
 * results sort by date, then name.
 */
package org.evnotia.prospect.models;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TestResult implements Comparable<TestResult> {
    private String id = null;
    private String name = null;
    private String lonic = null;
    private String displayName = null;
    private RangeValue range = null;
    private String infoUrl = null;
    private String units = null;
    private String testDate = null;
    private Date date = null;

    private TestResult() {

    }

    public TestResult(String json) throws JSONException {
        super();
        JSONObject jsonobj = new JSONObject(json);
        parseJSONObject(jsonobj);
    }

    public TestResult(JSONObject json) throws JSONException {
        super();
        parseJSONObject(json);
    }

    private void parseJSONObject(JSONObject json) throws JSONException {
        id = json.getString("Id");
        name = json.getString("Name");
        lonic = json.getString("LONIC");
        displayName = json.getString("DisplayName");
        // RefRange must parse as a numeric range: otherwise parse returns null and the next line
        // throws NullPointerException; an empty Result throws NumberFormatException.
        range = RangeValue.parse(json.getString("RefRange"));
        range.setValue(json.getString("Result"));
        units = json.getString("Units");
        testDate = json.getString("Date");

        try {
            String del;
            // A "-" after the first character selects "-" as separator; otherwise "/" is assumed.
            if (testDate.indexOf("-") > 0) {
                del = "-";
            } else {
                del = "/";
            }

            // Text with a space is read month first with a 12-hour time and AM/PM marker; text
            // without one is read year first as a date only.
            if (testDate.indexOf(" ") > 0) {
                date = new SimpleDateFormat("MM"+del+"dd"+del+"yyyy hh:mm:ss a").parse(testDate);
            } else {
                date = new SimpleDateFormat("yyyy"+del+"MM"+del+"dd").parse(testDate);
            }
        } catch (Exception e) {
            // An unparseable date leaves date null instead of failing the whole result, but such a
            // result cannot take part in compareTo.
            date = null;
        }

        // A missing or JSON null link becomes "", so both link getters return "" for it.
        infoUrl = (json.isNull("MoreInfoUrl") ? "" : json.getString("MoreInfoUrl"));
    }

    public String getID() {
        return id;
    }
    
    public String getDisplayName() {
        return displayName;
    }

    public String getInfoURL() {
        return infoUrl;
    }

    public String getLONIC() {
        return lonic;
    }

    public String getName() {
        return name;
    }
    
    public String getTestDate() {
        return testDate;
    }
    
    public Date getDate() {
        return date;
    }

    /**
     * Returns the test name, the same value as getName.
     */
    public String getElementType() {
        return name;
    }

    public String getMoreInfoUrl() {
        return infoUrl;
    }

    public RangeValue getRange() {
        return range;
    }

    public double getRangeMax() {
        return range.getRangeMax();
    }

    public double getRangeMin() {
        return range.getRangeMin();
    }

    public String getUnits() {
        return units;
    }

    /**
     * Orders by date, then by name. Both dates must be non-null.
     */
    @Override
    public int compareTo(TestResult another) {
        int result = date.compareTo(another.getDate());
        if (result == 0) result = name.compareTo(another.getName());

        return result;
    }

    @Override
    public String toString() {
        // Value 5.0, units "mmol/L" and range 3.5-5.0 give "5.0 mmol/L (Normal Range : 3.5-5.0)".
        return range.getStringValue() +" " + units + " (Normal Range : " + range.toString() + ")";
    }
}
