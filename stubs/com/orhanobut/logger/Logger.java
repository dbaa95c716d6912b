// Stand-in for Logger's json calls (the served 2.2.0 lacks json(String, String)): logs a JSON text
// indented, through android.util.Log.
package com.orhanobut.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Logger {
    private static final String TAG = "PRETTY_LOGGER";

    private Logger() {
    }

    public static void json(String json) {
        json(TAG, json);
    }

    public static void json(String tag, String json) {
        if (json == null || json.trim().isEmpty()) {
            Log.d(tag, "Empty/Null json content");
            return;
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                Log.d(tag, new JSONObject(text).toString(2));
                return;
            }
            if (text.startsWith("[")) {
                Log.d(tag, new JSONArray(text).toString(2));
                return;
            }
        } catch (JSONException e) {
            // falls through to the error below
        }
        Log.e(tag, "Invalid Json: " + text);
    }
}
