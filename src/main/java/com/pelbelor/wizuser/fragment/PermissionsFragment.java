/*
 * Walks the user through granting camera, record-audio and external-storage permission one at a
 * time. On view creation it finds the first permission not yet granted and shows that stage's
 * icon, title and description; the save button requests only that permission. A grant moves to the
 * next stage, and after the third grant the activity is finished; a denial shows a toast and keeps
 * the current stage.
 */
package com.pelbelor.wizuser.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelbelor.wizuser.R;

public class PermissionsFragment extends Fragment {

    public PermissionsFragment() {
        super(R.layout.fragment_permission);
    }

    private ImageView mIcon;
    private TextView mTitle, mDesc;

    /**
     * PERMISSIONS, CODES, res, perm and descRes are parallel arrays indexed by stage, so their
     * order must match.
     */
    public static final String[] PERMISSIONS =
            {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Each request carries its stage's code, but the result handler does not read it and relies on
     * stage instead.
     */
    private static final int[] CODES = {4, 5, 6};

    /**
     * Stages 0 to 2 name a permission; 3 means all are granted.
     */
    private int stage = 0, res[] = {R.drawable.perm_camera, R.drawable.perm_audio, R.drawable.perm_storage};
    private String[] perm = {"Camera Permission", "Record Audio Permission", "External Storage Permission"};
    private int[] descRes = {R.string.perm_camera, R.string.perm_audio, R.string.perm_files};

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mIcon = v.findViewById(R.id.icon);
        mTitle = v.findViewById(R.id.perm_title);
        mDesc = v.findViewById(R.id.perm_desc);
        // If all three are already granted, no stage is set and stage stays 0.
        if (!checkSelfPermission(PERMISSIONS[0])) {
            setStage(0);
        } else if (!checkSelfPermission(PERMISSIONS[1])) {
            setStage(1);
        } else if (!checkSelfPermission(PERMISSIONS[2])) {
            setStage(2);
        }
        v.findViewById(R.id.save).setOnClickListener(view -> grant());
    }

    private void grant() {
        // Guards the array index once stage has reached 3.
        if (stage < 3) {
            requestPermissions(new String[]{PERMISSIONS[stage]}, CODES[stage]);
        }
    }

    private void setStage(int st) {
        if (st < 3) {
            stage = st;
            mIcon.setImageResource(res[st]);
            mTitle.setText(perm[st]);
            mDesc.setText(descRes[st]);
        }
    }

    private boolean checkSelfPermission(String permission) {
        // Returns false when the fragment is detached, which counts as not granted.
        return getContext() != null && ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Each request carries a single permission, so only the first result is checked.
        if (grantResults == null || grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getContext(), "Please grant the requested permissions to continue using the app", Toast.LENGTH_SHORT).show();
        } else {
            // Advances to the next index even if that permission is already granted; requesting it
            // then comes back granted.
            stage++;
            if (getActivity() != null) {
                // Reaching 3 means every permission was granted, so the activity is finished.
                if (stage == 3) {
                    Toast.makeText(getContext(), "All permissions granted", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else {
                    setStage(stage);
                }
            }
        }
    }

}
