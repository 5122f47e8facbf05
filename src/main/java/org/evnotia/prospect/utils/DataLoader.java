/*
 * Sends JSON requests through the application's Volley queue and reports their progress to
 * registered listeners. One lazily created DataLoader holds the listener set. load() reports a
 * start, then copies the given ContentValues into a JSON body and queues a JsonObjectRequest.
 * Later it reports an end carrying either the JSON answer or an error code with a message. A
 * failure while building the body ends the round at once with JSON_ERROR. An IllegalStateException
 * gives SYSTEM_ERROR, and Volley failures deliver the HTTP status or API_ERROR.
 */
package org.evnotia.prospect.utils;

import android.content.ContentValues;
import android.os.Build;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.evnotia.prospect.MyApplication;

public final class DataLoader {

    /**
     * Codes 0 to 3 share onLoadEnd's code slot with HTTP statuses, which are 100 or higher, so the
     * two sets do not overlap.
     */
    public static final int DATALOADER_ERROR_CODE_NO_ERROR = 0;
    public static final int DATALOADER_ERROR_CODE_SYSTEM_ERROR = 1;
    public static final int DATALOADER_ERROR_CODE_JSON_ERROR = 2;
    public static final int DATALOADER_ERROR_CODE_API_ERROR = 3;
    /**
     * These two values are internal selectors that tell notifyListeners which callback to call.
     */
    private static final int DATALOADER_STATUS_LOAD_START = 0;
    private static final int DATALOADER_STATUS_LOAD_END = 1;

    /**
     * onLoadEnd carries one of the DATALOADER_ERROR_CODE values, or the HTTP status of an error
     * answer such as 404; response is null unless the code is NO_ERROR.
     */
    public interface DataLoaderStatusListener {
        void onLoadStart();
        void onLoadEnd(int code, String msg, JSONObject response);
    }

    private static DataLoader instance = null;
    /**
     * The set holds each listener once, so registering the same listener twice still yields one
     * callback per event.
     */
    private HashSet<DataLoaderStatusListener> listeners = null;

    private DataLoader() {
        listeners = new HashSet<DataLoaderStatusListener>();
    }

    public static DataLoader getInstance() {

        // The loader is created on the first call, and every later call returns that same object
        // with its same listener set.
        if(instance == null) instance = new DataLoader();

        return instance;
    }

    public void addStatusListener(DataLoaderStatusListener listener) {
        if(!listeners.contains(listener)) listeners.add(listener);
    }

    public void clearStatusListeners() {
        listeners.clear();
    }

    public void removeStatusListener(DataLoaderStatusListener listener) {
        if(listeners.contains(listener)) listeners.remove(listener);
    }

    /**
     * errorCode, errorText and response are only used for LOAD_END; an unknown method value
     * notifies nobody. Listeners may add or remove listeners while they are told: the round goes
     * over a copy and skips those removed in it.
     */
    private void notifyListeners(int method, int errorCode, String errorText, Object response) {

        Iterator<DataLoaderStatusListener> iterator = new HashSet<DataLoaderStatusListener>(listeners).iterator();
        while(iterator.hasNext()) {

            DataLoaderStatusListener listener;
            synchronized (listeners) {
                listener = iterator.next();
            }
            if (!listeners.contains(listener)) continue;

            switch(method) {
                case DATALOADER_STATUS_LOAD_START:
                    listener.onLoadStart();
                    break;
                case DATALOADER_STATUS_LOAD_END:
                    listener.onLoadEnd(errorCode, errorText, response != null ? (JSONObject)response : null);
                    break;
            }
        }
    }

    /**
     * method is a Volley Request.Method constant and is handed unchanged to JsonObjectRequest. A
     * null params map sends an empty JSON object.
     */
    public void load(String url, final ContentValues params, int method) {

        notifyListeners(DATALOADER_STATUS_LOAD_START, DATALOADER_ERROR_CODE_NO_ERROR, null, null);

        try {

            JSONObject request_json = new JSONObject();

            if(params != null) {
                try {
                    // ContentValues.keySet() is only available from API 11
                    if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                        // On this older path every value is stored as its string form. The newer
                        // path keeps the original types, such as numbers, so the JSON types in the
                        // body depend on the platform level.
                        for (Map.Entry<String, Object> item : params.valueSet())
                            request_json.put(item.getKey(), item.getValue().toString());
                    } else {
                        for (String key : params.keySet())
                            request_json.put(key, params.get(key));
                    }
                } catch (JSONException e) {
                    // A failed put ends the round here, and no request is queued.
                    notifyListeners(DATALOADER_STATUS_LOAD_END, DATALOADER_ERROR_CODE_JSON_ERROR, e.getMessage(), null);
                    return;
                }
            }

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, request_json, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    notifyListeners(DATALOADER_STATUS_LOAD_END, DATALOADER_ERROR_CODE_NO_ERROR, null, response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String body = "";
                    // The error body is decoded with the platform default charset and is used only
                    // for the log line.
                    if(error.networkResponse != null && error.networkResponse.data!=null){
                        body = new String(error.networkResponse.data);
                    }

                    Log.e("DATALOADER", "Request Error. " + body);
                    error.printStackTrace();
                    // With a network response the code is its HTTP status, e.g. 404. Without one,
                    // for example on a timeout, the code is API_ERROR (3).
                    notifyListeners(DATALOADER_STATUS_LOAD_END, error.networkResponse != null ? error.networkResponse.statusCode : DATALOADER_ERROR_CODE_API_ERROR, error.getMessage(), null);
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> params = new HashMap<String, String>();

                    // The JSON content-type and accept headers are added only for GET; requests
                    // with other methods get no extra headers from this map.
                    if(method == Request.Method.GET) {
                        params.put("Content-Type", "application/json; charset=utf-8");
                        params.put("Accept", "application/json");
                    }

                    return params;
                }
            };

            // Each attempt allows 30000 ms, and one retry is made. Volley grows the timeout by the
            // current timeout times the multiplier, so with 1.0 the retry gets 60000 ms.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            MyApplication.getInstance().addToRequestQueue(jsonObjectRequest);

        } catch (IllegalStateException e) {

            // An IllegalStateException raised while building or queuing the request is reported as
            // SYSTEM_ERROR with its message.
            notifyListeners(DATALOADER_STATUS_LOAD_END, DATALOADER_ERROR_CODE_SYSTEM_ERROR, e.getMessage(), null);

        }
    }
}
