/*
 * Lets the user open the system battery-optimisation settings when the app is not yet exempt, and
 * leave the screen through a persistent snackbar.
 */
package com.pelbelor.wizuser.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelbelor.wizuser.R;
import com.google.android.material.snackbar.Snackbar;

public class FixNotificationsFragment extends Fragment {

    public FixNotificationsFragment() {
        super(R.layout.fragment_notifications_fix);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.fix_battery).setOnClickListener(v -> {
            handleBattery();
        });
        // LENGTH_INDEFINITE keeps the snackbar up until it is dismissed; its "Exit" action calls
        // exit().
        Snackbar snackbar = Snackbar.make(view.findViewById(R.id.scroll_view), "Got it", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Exit", v -> exit()).show();
    }

    /**
     * Calls onBackPressed and then finish, so the host activity closes even when back only pops a
     * fragment. Does nothing while detached.
     */
    private void exit() {
        android.app.Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
            activity.finish();
        }
    }

    /**
     * isIgnoringBatteryOptimizations needs API 23 (M), so older devices get a not-applicable
     * toast. If the app is not exempt, it opens the battery-optimisation settings list where the
     * user picks the app. Otherwise it toasts that the app is already exempt, and a null
     * PowerManager also lands on that toast.
     */
    private void handleBattery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity() != null) {
            Intent intent = new Intent();
            String packageName = getActivity().getPackageName();
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(packageName)) {
                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "Kudos, you have already whitelisted sampleapp", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "This is not applicable to your Android device", Toast.LENGTH_SHORT).show();
        }
    }
}
