/*
 * Wires the views of the product add/edit screen into a StoreProductAddEditFragment and detaches
 * them again. The constructor finds each required view in the source layout by id, casts it to the
 * expected widget type and stores it in a field of the fragment. Seven of those views also get
 * click listeners that call back into the fragment. Each clickable view is kept in its own field
 * here so that unbind can remove its listener later. The constructor runs on the UI thread once
 * per created view, and unbind may be called only once after it.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;

public class StoreProductAddEditFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected and rejected.
   */
  private StoreProductAddEditFragment target;

  /**
   * Kept only so unbind can remove this view's listener; the fragment's own mCategory field is
   * cleared separately.
   */
  private View categoryClickView;

  private View categorySubClickView;

  private View saveClickView;

  private View sample1ClickView;

  private View sample2ClickView;

  private View sample3ClickView;

  private View sample4ClickView;

  @UiThread
  public StoreProductAddEditFragment_ViewBinding(final StoreProductAddEditFragment target,
      View source) {
    this.target = target;

    // Reused for each clickable view: it is looked up once, then cast into the fragment field,
    // remembered here and given its listener.
    View view;
    // A missing id or a view of the wrong type makes the lookup fail right here, with the quoted
    // field and method names in the message, rather than leaving a null field to fail later.
    view = Utils.findRequiredView(source, R.id.product_category, "field 'mCategory' and method 'showCategoriesDialog'");
    target.mCategory = Utils.castView(view, R.id.product_category, "field 'mCategory'", Button.class);
    categoryClickView = view;
    // The debouncing listener ignores taps that arrive while an earlier debounced click is still
    // being handled, so a quick double tap does not open the category dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showCategoriesDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.product_category_sub, "field 'mCategorySub' and method 'showSubCategoriesDialog'");
    target.mCategorySub = Utils.castView(view, R.id.product_category_sub, "field 'mCategorySub'", Button.class);
    categorySubClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showSubCategoriesDialog();
      }
    });
    // The progress bar gets no listener, so it is not tracked for unbinding.
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.button_add_product, "field 'mSave' and method 'save'");
    target.mSave = Utils.castView(view, R.id.button_add_product, "field 'mSave'", Button.class);
    saveClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.save();
      }
    });
    // All four sample image buttons call the same addFile with no argument, so the call itself
    // does not tell the fragment which button was tapped.
    view = Utils.findRequiredView(source, R.id.iv_sample_1, "field 'mSample1' and method 'addFile'");
    target.mSample1 = Utils.castView(view, R.id.iv_sample_1, "field 'mSample1'", ImageButton.class);
    sample1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sample_2, "field 'mSample2' and method 'addFile'");
    target.mSample2 = Utils.castView(view, R.id.iv_sample_2, "field 'mSample2'", ImageButton.class);
    sample2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sample_3, "field 'mSample3' and method 'addFile'");
    target.mSample3 = Utils.castView(view, R.id.iv_sample_3, "field 'mSample3'", ImageButton.class);
    sample3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addFile();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sample_4, "field 'mSample4' and method 'addFile'");
    target.mSample4 = Utils.castView(view, R.id.iv_sample_4, "field 'mSample4'", ImageButton.class);
    sample4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.addFile();
      }
    });
    // The four text fields are only bound; they have no click handling.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.et_product_title, "field 'mTitle'", EditText.class);
    target.mDesc = Utils.findRequiredViewAsType(source, R.id.et_product_desc, "field 'mDesc'", EditText.class);
    target.mPrice = Utils.findRequiredViewAsType(source, R.id.et_product_price, "field 'mPrice'", EditText.class);
    target.mMRP = Utils.findRequiredViewAsType(source, R.id.et_product_mrp, "field 'mMRP'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreProductAddEditFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields lets the old view hierarchy be collected while the fragment
    // object itself lives on.
    target.mCategory = null;
    target.mCategorySub = null;
    target.mProgressBar = null;
    target.mSave = null;
    target.mSample1 = null;
    target.mSample2 = null;
    target.mSample3 = null;
    target.mSample4 = null;
    target.mTitle = null;
    target.mDesc = null;
    target.mPrice = null;
    target.mMRP = null;

    // Removing each listener drops the anonymous class that captured the fragment as target, so
    // the views no longer keep the fragment reachable.
    categoryClickView.setOnClickListener(null);
    categoryClickView = null;
    categorySubClickView.setOnClickListener(null);
    categorySubClickView = null;
    saveClickView.setOnClickListener(null);
    saveClickView = null;
    sample1ClickView.setOnClickListener(null);
    sample1ClickView = null;
    sample2ClickView.setOnClickListener(null);
    sample2ClickView = null;
    sample3ClickView.setOnClickListener(null);
    sample3ClickView = null;
    sample4ClickView.setOnClickListener(null);
    sample4ClickView = null;
  }
}
