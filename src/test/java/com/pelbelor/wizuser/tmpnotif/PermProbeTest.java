package com.pelbelor.wizuser.tmpnotif;

import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.fragment.app.Fragment;
import com.pelbelor.wizuser.AppTestCase;
import com.pelbelor.wizuser.activity.BaseActivity;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import static org.robolectric.Shadows.shadowOf;

public class PermProbeTest extends AppTestCase {
    public static class Probe extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            System.out.println("PROBE " + requestCode + " " + java.util.Arrays.toString(permissions) + " " + java.util.Arrays.toString(grantResults));
        }
    }

    @Test
    public void probe() {
        BaseActivity a = launch(BaseActivity.class, new Intent().putExtra("stage", 58));
        Probe p = new Probe();
        a.getSupportFragmentManager().beginTransaction().add(p, "probe").commitNow();
        for (int round = 0; round < 2; round++) {
            p.requestPermissions(new String[]{"android.permission.CAMERA"}, 4);
            org.robolectric.shadows.ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
            if (round == 1) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
            shadowOf(a).internalCallDispatchActivityResult("@android:requestPermissions:", r.requestCode, android.app.Activity.RESULT_OK,
                new Intent().putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{round == 1 ? 0 : -1}));
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }
}
