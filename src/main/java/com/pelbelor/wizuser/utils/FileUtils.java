/*
 * Static helpers for encoding images and streams as Base64, queuing downloads with the system
 * DownloadManager, half-up rounding, hiding the soft keyboard and copying conversation lists. The
 * encoders return null on any failure instead of throwing. Download outcomes are shown to the user
 * as toasts posted to the main thread.
 */
package com.pelbelor.wizuser.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelbelor.wizuser.database.gsonmodels.Conversation;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    public static String convertBitmapToBase64String(Bitmap bitmap) throws IllegalArgumentException {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // JPEG quality drops from 40 to 10 for wide images. For example, a 1080-pixel-wide
            // ARGB_8888 bitmap has 4320 row bytes, which is more than 4000, so it is compressed at
            // quality 10.
            int i = 40;
            if (bitmap.getRowBytes() > 4000) {
                i = 10;
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, i, byteArrayOutputStream);

            byte[] byteArray = byteArrayOutputStream.toByteArray();

            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns the whole content as Base64, or
     * null on a read error. The stream is not closed here, so the caller still owns it.
     */
    public static String convertFileToBase64String(InputStream inputStream) {

        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            int bufferSize = 1024;
            byte[] buffer = new byte[bufferSize];

            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }

            byte[] bytes = byteArrayOutputStream.toByteArray();
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        }
    }

    public static void downloadFile(Context context, String url, String filename) {
        // The URL only has to contain "http" somewhere; anything else, including null, gets an
        // "Invalid download URL" toast.
        if (url != null && url.contains("http")) {
            try {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription("Downloading file");
                request.setTitle(filename);
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                if (manager != null) {
                    manager.enqueue(request);
                }

                // This toast is posted as soon as the request is queued, before the transfer
                // itself finishes.
                runUITask(context, "File downloaded");
            } catch (SecurityException exception) {
                runUITask(context, "Please give WRITE EXTERNAL STORAGE PERMISSION from Settings -> Apps -> Worklane and try downloading the file");
            } catch (NullPointerException exception) {
                runUITask(context, "Please give WRITE EXTERNAL STORAGE PERMISSION from Settings -> Apps -> Worklane and try downloading the file");
            } catch (IllegalArgumentException exception) {
                runUITask(context, "IllegalArgumentException " + exception.getLocalizedMessage());
            }
        } else {
            runUITask(context, "Invalid download URL");
        }
    }

    /**
     * Posts the toast to the main looper, so download code can call this from a background thread.
     */
    private static void runUITask(Context context, final String message) {
        Handler handler = new Handler(context.getMainLooper());
        Runnable runnable = () -> Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        handler.post(runnable);
    }

    public static double round(double d, int precision) {
        // BigDecimal.valueOf goes through the decimal string form, so round(2.675, 2) gives 2.68
        // with HALF_UP.
        return BigDecimal.valueOf(d).setScale(precision, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Scales the parsed value before rounding; for example ("1.2345", 100, 2) gives 123.45,
     * returned as "123.45". Trailing zeros are dropped by String.valueOf, so 12.50 comes back as
     * "12.5". Unparseable input throws NumberFormatException.
     */
    public static String round(String val, double multiplier, int precision) {
        double d = Double.parseDouble(val);
        d = d * multiplier;
        BigDecimal bigDecimal = BigDecimal.valueOf(d).setScale(precision, RoundingMode.HALF_UP);

        String roundedVal = String.valueOf(bigDecimal.doubleValue());
        return roundedVal;
    }

    public static void hideKeyboard(Activity activity) {
        final InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View hideView = activity.getCurrentFocus();
        // When nothing has focus, a fresh unattached View supplies the window token passed to the
        // input method manager.
        if (hideView == null) {
            hideView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(hideView.getWindowToken(), 0);
    }

    /**
     * Returns a new list holding every conversation in the same order. If iteration throws, for
     * example on a null list, the input itself is returned, which may be null.
     */
    public static List<Conversation> getValidConvos(List<Conversation> conversations) {
        List<Conversation> validConvos = new ArrayList<>();
        try {
            for (Conversation conversation : conversations) {
                validConvos.add(conversation);
            }
            return validConvos;
        } catch (Exception e) {
            return conversations;
        }
    }
}
