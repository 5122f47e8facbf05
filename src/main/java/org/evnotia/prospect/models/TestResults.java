/*
 * Caches one session's lab results and the distinct dates they fall on, in a lazily created shared
 * instance. load tells listeners at once when data is cached, or registers a one-shot DataLoader
 * listener and posts the session ID; the reply's Payload array becomes TestResult objects, both
 * lists are sorted, and listeners are told whether or not the load succeeded. Sorting by date
 * makes each date's results one contiguous run, which getResultsForDate depends on.
 */
package org.evnotia.prospect.models;

import android.content.ContentValues;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.evnotia.prospect.AppSession;
import org.evnotia.prospect.constants.Constants;
import org.evnotia.prospect.utils.DataLoader;

public class TestResults {
    /**
     * Distinct result dates, ascending after a load.
     */
    private ArrayList<Date> dates = null;
    private ArrayList<TestResult> results = null;
    private ArrayList<TestResultsStatusListener> listeners = null;
    /**
     * True only after a full successful parse; clear resets it so the next load fetches again.
     */
    private boolean loaded = false;

    private static TestResults instance = null;

    private TestResults() {
        super();
        dates = new ArrayList<Date>();
        results = new ArrayList<TestResult>();
        listeners = new ArrayList<TestResultsStatusListener>();
    }

    public static TestResults getInstance() {
        if (instance == null) instance = new TestResults();
        return instance;
    }

    private void notifyStatusListeners() {
        // A copy, since a listener may clear the list while it is told.
        Iterator<TestResultsStatusListener> i = new ArrayList<TestResultsStatusListener>(listeners).iterator();
        while (i.hasNext()) {
            TestResultsStatusListener listener = i.next();
            listener.onLoaded();
        }
    }

    public void addStatusListener(TestResultsStatusListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    /**
     * Listeners stay registered.
     */
    public void clear() {
        dates.clear();
        results.clear();
        loaded = false;
    }

    public void clearStatusListeners() {
        listeners.clear();
    }

    public void removeStatusListener(TestResultsStatusListener listener) {
        if (listeners.contains(listener)) listeners.remove(listener);
    }

    public int size() {
        return (results == null) ? 0 : results.size();
    }

    public ArrayList<Date> getDates() {
        // Shallow copies: callers may reorder their list without touching the cache, but the Date
        // and TestResult objects are shared.
        return (dates == null) ? null : (ArrayList<Date>)dates.clone();
    }

    public ArrayList<TestResult> getResults() {
        return (results == null) ? null : (ArrayList<TestResult>)results.clone();
    }

    /**
     * With result dates A,A,B,B,C, asking for B gives start 2 and end 4, returning items 2 and 3;
     * asking for C never sets end, which becomes the size 5. Null when the date is unknown.
     */
    public ArrayList<TestResult> getResultsForDate(Date date) {
        if (dates.contains(date)) {
            int start = -1;
            int end = -1;
            for (int i = 0, cnt = results.size(); i<cnt; i++) {
                if (start < 0) {
                    if (results.get(i).getDate().compareTo(date) == 0) start = i;
                } else if (end < 0) {
                    if (results.get(i).getDate().compareTo(date) != 0) {
                        end = i;
                        break;
                    }
                }
            }

            if (start >= 0) {
                if (end < start) end = results.size();
                return new ArrayList<TestResult>(results.subList(start, end));
            }
        }

        return null;
    }

    public void load() throws JSONException {
        if (loaded) {
            notifyStatusListeners();
        } else {
            final DataLoader loader = DataLoader.getInstance();
            loader.addStatusListener(new DataLoader.DataLoaderStatusListener() {

                @Override
                public void onLoadStart() {

                }

                @Override
                public void onLoadEnd(int errorCode, String errorMessage, JSONObject json)
                {
                    // Clears every listener on the shared DataLoader, not only this one, so this
                    // callback handles a single reply.
                    loader.clearStatusListeners();

                    if (errorCode == DataLoader.DATALOADER_ERROR_CODE_NO_ERROR) {
                        try {
                            // A JSON error stops the loop and leaves loaded false, with earlier
                            // items still in the lists until clear; a null date makes the sorts
                            // below throw.
                            JSONArray jsonarray = new JSONArray(json.getString("Payload"));
                            for (int i=0; i<jsonarray.length(); i++) {
                                TestResult tr = new TestResult(jsonarray.getJSONObject(i));
                                // Date.equals compares the exact instant, so results taken at
                                // different times of one day give separate dates.
                                if (!dates.contains(tr.getDate())) dates.add(tr.getDate());
                                results.add(tr);
                            }

                            Collections.sort(dates);
                            Collections.sort(results);
                            loaded = true;
                        } catch (JSONException e) {
                            loaded = false;
                        }
                    }

                    // Runs on success, JSON failure and loader error alike, so listeners check
                    // isLoaded.
                    notifyStatusListeners();
                }
            });

            ContentValues params = new ContentValues();
            params.put("sessionID", AppSession.getSessionID());
            loader.load(Constants.URL_BWHMAINURL + Constants.URL_TEST_RESULTS, params, Request.Method.POST);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public interface TestResultsStatusListener {
        void onLoaded();
    }
}
