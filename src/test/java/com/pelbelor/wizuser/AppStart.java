/*
 * Seeds preferences from -Dapp.prefs, builds an explicit intent for -Dapp.activity (HomeActivity
 * when unset) carrying the int or string extras parsed from -Dapp.extras, and opens it through
 * AppTestCase.launch. It then follows at most five screens that each finish themselves while
 * starting another. Each opened screen gets three seconds of main-looper idling so its first
 * backend calls can answer. Only the last screen's visible texts are printed and drawn to the PNG.
 */
package com.pelbelor.wizuser;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the host's part of running the app. It launches the launcher, or
 * the activity and extras given in -Dapp.activity / -Dapp.extras, follows the screens the app opens
 * itself, prints the texts on the last one and saves its screenshot to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        // Routes Robolectric's log output to stdout, so the app's Log lines appear in the
        // command's output.
        ShadowLog.stream = System.out;
        String prefs = System.getProperty("app.prefs", "");
        // A comma-separated list of key=value pairs; pairs without '=' are skipped, so an empty
        // property sets nothing.
        for (String pair : prefs.split(",")) {
            if (pair.contains("=")) {
                // The limit of 2 keeps later '=' signs in the value: "a=b=c" gives key "a" and
                // value "b=c".
                String[] kv = pair.split("=", 2);
                // Only the exact texts "true" and "false" become booleans; "1" or "TRUE" are
                // stored as strings.
                if (kv[1].equals("true") || kv[1].equals("false")) prefs().put(kv[0], Boolean.parseBoolean(kv[1]));
                else prefs().put(kv[0], kv[1]);
            }
        }
        String name = System.getProperty("app.activity", "com.pelbelor.wizuser.activity.HomeActivity");
        Intent intent = new Intent().setClassName("com.pelbelor.wizuser", name);
        for (String pair : System.getProperty("app.extras", "").split(",")) {
            if (pair.contains("=")) {
                String[] kv = pair.split("=", 2);
                // An optional minus sign followed by digits becomes an int extra ("stage=41" gives
                // 41); anything else, such as "id=4a", stays a String. Digits beyond int range
                // make parseInt throw.
                if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
                else intent.putExtra(kv[0], kv[1]);
            }
        }
        Activity activity = open(intent);
        // Capping the hops at five keeps a chain of screens that keep starting others from looping
        // forever.
        for (int hop = 0; hop < 5; hop++) {
            Intent started = next(activity);
            // Stops unless the screen started an explicit activity and is finishing itself; a
            // screen that only opens another on top stays the one reported.
            if (started == null || started.getComponent() == null || !activity.isFinishing()) break;
            activity = open(started);
        }
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        printShown(activity.getWindow().getDecorView());

        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the screenshot matches the
        // Robolectric window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** Prints the texts inside the window (not those of pages kept off screen). */
    private static void printShown(View view) {
        // Also requires a visible rect on screen, unlike AppTestCase.collect, so pager pages laid
        // out off screen are left out.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printShown(((ViewGroup) view).getChildAt(i));
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must be explicit.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = launch(type, intent);
        // let the screen's first calls to the backend answer
        long end = System.currentTimeMillis() + 3000;
        // The loop always runs the full three seconds, about sixty rounds of idle plus a 50 ms
        // sleep, and never exits early.
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return activity;
    }
}
