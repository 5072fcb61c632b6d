package com.pelbelor.wizuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelor.wizuser.core.ApiClient;
import com.pelbelor.wizuser.database.gsonmodels.User;
import com.pelbelor.wizuser.fragment.PermissionsFragment;
import com.pelbelor.wizuser.utils.PreferenceManager;

import org.json.JSONObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StubBackend;
import okhttp3.Response;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against one stand-in backend on 127.0.0.1, as the start command
 * does. Helpers wait for the app's worker threads and read the screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static StubBackend backend;

    /** Each test class gets a fresh backend, so classes don't see each other's data. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StubBackend.start(0);
        System.setProperty("wizuser.api.base", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void clearPrefs() {
        PreferenceManager.getInstance(RuntimeEnvironment.getApplication()).clearAll();
    }

    /** The launcher opens the permissions screen over the home screen while one of these is missing. */
    @Before
    public void grantHomePermissions() {
        grant(PermissionsFragment.PERMISSIONS);
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * ButterKnife's click listeners ignore taps until a runnable they post runs; a test that ended
     * before its looper ran it would leave every later test's taps ignored.
     */
    @Before
    public void enableTaps() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** The key users/login-phone hands out for a seeded phone, as phone login receives it. */
    protected static String phoneLoginKey(String phone) throws Exception {
        try (Response response = ApiClient.get("users/login-phone/" + phone + "/test/false")) {
            return new JSONObject(response.body().string()).getString("key");
        }
    }

    /**
     * Leaves the account of the key signed in as PhoneNumberLoginActivity does: the user saved,
     * "logged_in" and "key" set, and the intro seen.
     */
    protected static String signInAs(String key) throws Exception {
        PreferenceManager prefs = PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
        try (Response response = ApiClient.getWithKey("rest-auth/user/", key)) {
            prefs.saveClient(new Gson().fromJson(response.body().string(), User.class), null);
        }
        prefs.put("first_time", true);
        prefs.put("logged_in", true);
        prefs.put("key", key);
        return key;
    }

    /**
     * A tap as a user makes it: frames run before and after it (ButterKnife's click listeners
     * ignore a second tap in the same frame).
     */
    protected static void tap(View view) {
        idle();
        view.performClick();
        idle();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected PreferenceManager prefs() {
        return PreferenceManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, while the app's worker threads answer. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every text shown on the screen, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    protected static String screen(Activity activity) {
        return String.join("\n", texts(activity.getWindow().getDecorView()));
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
