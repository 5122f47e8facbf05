/*
 * Caches lab results grouped by their LONIC text, each group in date-then-name order, in a lazily
 * created shared instance. load tells listeners at once when cached; otherwise it posts the
 * session ID through DataLoader and, on reply, parses the Payload array, groups and sorts the
 * results, then tells listeners whether or not it succeeded.
 */
package org.evnotia.prospect.models;

import android.content.ContentValues;
import android.util.Log;

import com.android.volley.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.evnotia.prospect.AppSession;
import org.evnotia.prospect.constants.Constants;
import org.evnotia.prospect.utils.DataLoader;

public class TestTrends {
    /**
     * LONIC key to that test's results, sorted in place once loading ends.
     */
    private HashMap<String, ArrayList<TestResult>> results = null;
    private ArrayList<TestTrendsStatusListener> listeners = null;
    private boolean loaded = false;

    private static TestTrends instance = null;

    private TestTrends() {
        super();
        results = new HashMap<String, ArrayList<TestResult>>();
        listeners = new ArrayList<TestTrendsStatusListener>();
    }

    public static TestTrends getInstance() {
        if (instance == null) instance = new TestTrends();
        return instance;
    }

    private void notifyStatusListeners() {
        // A copy, since a listener may clear the list while it is told.
        Iterator<TestTrendsStatusListener> i = new ArrayList<TestTrendsStatusListener>(listeners).iterator();
        while (i.hasNext()) {
            TestTrendsStatusListener listener = i.next();
            listener.onLoaded();
        }
    }

    public void addStatusListener(TestTrendsStatusListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void clearStatusListeners() {
        listeners.clear();
    }

    public void removeStatusListener(TestTrendsStatusListener listener) {
        if (listeners.contains(listener)) listeners.remove(listener);
    }

    public ArrayList<TestResult> getTestData(String LONIC) {
        // Shallow copy of one test's list, or null when no result carried that LONIC.
        return results.containsKey(LONIC) ? (ArrayList<TestResult>)results.get(LONIC).clone() : null;
    }

    /**
     * Listeners stay registered; the next load fetches again.
     */
    public void clear() {
        results.clear();
        loaded = false;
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
                    // Removes every DataLoader listener, so this callback handles one reply only.
                    loader.clearStatusListeners();

                    if (errorCode == DataLoader.DATALOADER_ERROR_CODE_NO_ERROR) {
                        try {
                            JSONArray jsonarray = new JSONArray(json.getString("Payload"));
                            for (int i=0; i<jsonarray.length(); i++) {
                                JSONObject jsonobj = jsonarray.getJSONObject(i);
                                // Each item is parsed on its own: any exception, such as a bad
                                // range, is logged and that item skipped, so one bad entry does
                                // not fail the load.
                                try {
                                    TestResult tr = new TestResult(jsonobj);
                                    if (!results.containsKey(tr.getLONIC())) results.put(tr.getLONIC(), new ArrayList<TestResult>());
                                    results.get(tr.getLONIC()).add(tr);
                                } catch (Exception e) {
                                    Log.e("TESTTRENDS", "Unable to parse JSON: " + jsonobj.toString());
                                }
                            }

                            // Sorts each group by date then name; a kept item with an unparsed
                            // date makes the sort throw, since the outer catch takes only
                            // JSONException.
                            Iterator<String> i = results.keySet().iterator();
                            String lonic = null;
                            while (i.hasNext()) {
                                lonic = i.next();
                                Collections.sort(results.get(lonic));
                            }

                            loaded = true;
                        } catch (JSONException e) {
                            loaded = false;
                        }
                    }

                    // Listeners are told on success and failure alike; isLoaded tells them which.
                    notifyStatusListeners();
                }
            });

            ContentValues params = new ContentValues();
            params.put("sessionID", AppSession.getSessionID());
            loader.load(Constants.URL_BWHMAINURL + Constants.URL_TEST_TRENDS, params, Request.Method.POST);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public interface TestTrendsStatusListener {
        void onLoaded();
    }
}
