/*
 * Application subclass that sets up app-wide services once per process in onCreate: Firebase, a
 * shared Razorpay Checkout, and the Freshchat SDK. It also derives a static domestic or
 * international flag from the stored phone number, which other code reads through isDomestic().
 * Until onCreate runs the flag keeps its initial value of true, so isDomestic() returns false at
 * that point.
 */
package com.pelbelor.wizuser.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.pelbelor.wizuser.R;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.j.af;
import com.google.firebase.FirebaseApp;
import com.razorpay.Checkout;

public class AppController extends MultiDexApplication {

    /**
     * Overwritten in onCreate from the stored phone, so readers before that see true.
     */
    private static boolean isInternational = true;
    /**
     * Shared Checkout instance; it is null until onCreate creates and configures it.
     */
    public static Checkout checkout;


    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(this);

        checkout = new Checkout();
        checkout.setImage(R.drawable.logo_formerly);
        checkout.setKeyID("RAZORPAY_KEY_ID");

        // True only when a phone is stored and it does not start with "+91". For example, an empty
        // phone gives false, so a user with no stored number counts as domestic.
        isInternational = !PreferenceManager.getInstance(AppController.this).getString("phone").startsWith("+91")
                && !PreferenceManager.getInstance(AppController.this).getString("phone").contentEquals("");

        Log.i("WIZ_CLIENT", "is international -> " + isInternational);

        // A failure in chat SDK setup is logged and swallowed so that app startup still completes.
        try {
            FreshchatConfig freshchatConfig = new FreshchatConfig("FRESHCHAT_APP_ID", "FRESHCHAT_APP_KEY");
            Freshchat.setImageLoader(af.aw(this));

            Freshchat.getInstance(getApplicationContext()).init(freshchatConfig);

        } catch (Exception e) {
            WizUtils.log(false, null, "intercome exception " + e.getLocalizedMessage());
        }

    }

    public static boolean isDomestic() {
        return !isInternational;
    }

    /**
     * Logs the active network's estimated downstream and upstream bandwidth in kbps. It runs only
     * on API 23 or later, which getActiveNetwork needs, and logs nothing when no capabilities are
     * reported.
     */
    private void checkSpeed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                Network network = cm.getActiveNetwork();
                NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                if (nc != null) {
                    int downSpeed = nc.getLinkDownstreamBandwidthKbps();
                    int upSpeed = nc.getLinkUpstreamBandwidthKbps();

                    WizUtils.log(false, null, "DOWN : " + downSpeed + " UP : " + upSpeed);
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }
}
