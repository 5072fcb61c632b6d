/*
 * Turns a failed Response or an exception into a JSON record and stamps it with the current time
 * in milliseconds. It then logs the record at error level and appends it as one line to a file in
 * internal storage. Each getInstance call makes a new helper around the application context, and
 * all helpers share one class-wide lock for the file.
 */
package com.pelbelor.wizuser.database;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import okhttp3.Response;

/**
 * Keeps failed API responses and caught exceptions for later reading: one JSON line each in the
 * app's files dir ("error_log.txt"), and in the log. Without a context only the log gets them.
 */
public class FireBaseDatabaseHelper {

    private static final String TAG = "FireBaseDatabaseHelper";
    public static final String FILE_NAME = "error_log.txt";
    private final Context context;

    private FireBaseDatabaseHelper(Context context) {
        this.context = context;
    }

    public static FireBaseDatabaseHelper getInstance(Context context) {
        // Keeping the application context means a helper held past an activity's life does not
        // hold on to that activity.
        return new FireBaseDatabaseHelper(context == null ? null : context.getApplicationContext());
    }

    public void saveResponse(String path, Response response) {
        String body;
        try {
            // Reading the body consumes it, so the caller cannot read it afterwards; if the caller
            // has already read it, string() throws and the placeholder is stored instead.
            body = response.body() != null ? response.body().string() : "";
        } catch (IOException | IllegalStateException e) {
            body = "(body already read)";
        }
        try {
            JSONObject record = new JSONObject();
            record.put("type", "response");
            record.put("path", path);
            record.put("url", response.request().url().toString());
            record.put("code", response.code());
            record.put("message", response.message());
            record.put("body", body);
            save(record);
        } catch (JSONException e) {
            Log.e(TAG, "saveResponse", e);
        }
    }

    public void saveException(String className, int line, Exception e) {
        try {
            JSONObject record = new JSONObject();
            record.put("type", "exception");
            record.put("class", className);
            record.put("line", line);
            // String.valueOf gives the exception class and message, or "null" for a null
            // exception.
            record.put("exception", String.valueOf(e));
            save(record);
        } catch (JSONException ex) {
            Log.e(TAG, "saveException", ex);
        }
    }

    private void save(JSONObject record) throws JSONException {
        record.put("time", System.currentTimeMillis());
        Log.e(TAG, record.toString());
        if (context == null) return;
        // Locking on the class keeps records written from different instances and threads from
        // interleaving in the file.
        synchronized (FireBaseDatabaseHelper.class) {
            // true opens the file for appending, so earlier records are kept; JSONObject.toString
            // escapes newlines, so each record stays on one line.
            try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), FILE_NAME), true)) {
                writer.write(record.toString() + "\n");
            } catch (IOException e) {
                Log.e(TAG, "save", e);
            }
        }
    }
}
