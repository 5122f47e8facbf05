/*
 * Posts key/value pairs as a single JSON object over HTTP and maps the JSON reply onto a class the
 * caller names, using Gson. Connection, HTTP-status and JSON-syntax failures are logged and yield
 * null, so callers must check the result.
 */
package org.evnotia.prospect.gcm;

import android.content.ContentValues;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a POST with a JSON body and parses the JSON reply with Gson.
 */
public class HttpPostJSON {
    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Applied to both connecting and reading, in milliseconds: 30000 is 30 seconds each.
     */
    private static final int TIMEOUT = 30000;

    public <T> T post(String sUrl, ContentValues params, Class<T> returnType) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            Map<String, String> map = new HashMap<String, String>();
            // Each value becomes a string through getAsString, so an integer 2 is sent as the JSON
            // string "2", not as a number.
            for (String key : params.keySet())
                map.put(key, params.getAsString(key));

            URL url = new URL(sUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setRequestProperty("Accept", "application/json");

            OutputStream os = new BufferedOutputStream(conn.getOutputStream());
            String jsonString = new JSONObject(map).toString();
            os.write(jsonString.getBytes());
            os.flush();
            os.close();

            // An HTTP status of 400 or above makes getInputStream throw an IOException, so error
            // replies end in the catch below and return null.
            final InputStream inputStream = conn.getInputStream();
            if (inputStream == null) return null;

            reader = new BufferedReader(new InputStreamReader(inputStream));

            Gson gson = new Gson();
            try {
                // Gson fills fields matched by name; a reply of {"Status":2} sets Status to 2, and
                // unknown members are ignored.
                return gson.fromJson(reader, returnType);
            } catch (JsonSyntaxException ex) {
                Log.i(LOG_TAG, ex.getMessage(), ex);
            }
        } catch (IOException ex) {
            Log.e(LOG_TAG, ex.getMessage(), ex);
        } finally {
            // Both cleanup steps run on every path, including the early returns, and a failure to
            // close is only logged.
            if (conn != null) conn.disconnect();
            if (reader != null) try {
                reader.close();
            } catch (IOException ex) {
                Log.e(LOG_TAG, ex.getMessage(), ex);
            }
        }
        return null;
    }
}
