/*
 * Connects StoreAddEditBasicDetailsFragment's fields to views in the given layout and sends clicks
 * on the logo and save buttons to addLogo and saveStore. The constructor looks each view up by id
 * and fails when one is missing; unbind clears the fields and listeners and may run only once.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class StoreAddEditBasicDetailsFragment_ViewBinding implements Unbinder {
    private StoreAddEditBasicDetailsFragment target;

    /**
     * Kept so unbind can remove the click listeners it set.
     */
    private View view7f090298;
    private View view7f0900e8;

    @UiThread
    public StoreAddEditBasicDetailsFragment_ViewBinding(final StoreAddEditBasicDetailsFragment target, View source) {
        this.target = target;

        View view;
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        // The logo view is both a bound field and a click target, so it is found once, then cast
        // and given a listener.
        view = Utils.findRequiredView(source, R.id.ib_store_logo, "field 'mStoreLogo' and method 'addLogo'");
        target.mStoreLogo = Utils.castView(view, R.id.ib_store_logo, "field 'mStoreLogo'", ImageButton.class);
        view7f090298 = view;
        // DebouncingOnClickListener ignores a rapid repeat tap, so addLogo does not open two
        // dialogs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.addLogo();
            }
        });
        target.mStoreName = Utils.findRequiredViewAsType(source, R.id.et_store_name, "field 'mStoreName'", EditText.class);
        target.mStoreLocation = Utils.findRequiredViewAsType(source, R.id.et_store_location, "field 'mStoreLocation'", EditText.class);
        view = Utils.findRequiredView(source, R.id.button_save, "method 'saveStore'");
        view7f0900e8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.saveStore();
            }
        });
    }

    @Override
    public void unbind() {
        StoreAddEditBasicDetailsFragment target = this.target;
        // A second unbind call throws, because the target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mStoreLogo = null;
        target.mStoreName = null;
        target.mStoreLocation = null;

        // Removing the listeners stops the views from calling into the fragment after unbinding.
        view7f090298.setOnClickListener(null);
        view7f090298 = null;
        view7f0900e8.setOnClickListener(null);
        view7f0900e8 = null;
    }
}
