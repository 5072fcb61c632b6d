/*
 * Connects a chat screen's layout to its MessageActivity: the constructor looks up each required
 * view by id, stores many of them in the activity's fields, and attaches click listeners that
 * forward to activity methods such as gotoTeam, sendText or videoCall. Every view that gets a
 * listener is also kept in a private field of this class. That lets unbind detach each listener
 * and clear both sets of references once the screen is finished. Construct it after the activity's
 * layout is in place, and call unbind at most once.
 */
package com.pelbelor.wizuser.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;

/**
 * Implements Butter Knife's Unbinder, so the owner gets one object back from binding and later
 * calls unbind on it to release every view and listener.
 */
public class MessageActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs; unbind sets it to null and then uses that null
   * to reject a second call.
   */
  private MessageActivity target;

  /**
   * Each view field holds a view that received a click listener here, so unbind can remove that
   * listener later. Several of these views are stored nowhere else.
   */
  private View view7f090569;

  private View view7f0902c9;

  private View view7f0902c4;

  private View view7f090365;

  private View view7f09042e;

  private View view7f0900cd;

  private View view7f0900ce;

  private View view7f0900cb;

  private View view7f0900cc;

  private View view7f0900cf;

  private View view7f0900df;

  private View view7f090445;

  private View view7f0900a1;

  private View view7f09047a;

  private View view7f0900d2;

  private View view7f0900ed;

  private View view7f09056d;

  private View view7f0900b9;

  private View view7f0900b4;

  private View view7f090368;

  private View view7f09010f;

  private View view7f090111;

  private View view7f090110;

  private View view7f090114;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set; otherwise the required lookups below fail.
   */
  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required. If any id is missing from source, or a view has an unexpected type,
   * an exception is thrown that names the field or method in its quoted description, and binding
   * stops partway through.
   */
  public MessageActivity_ViewBinding(final MessageActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds and casts in one step. It is used for views that only fill a
    // field and take no click listener.
    target.mList = Utils.findRequiredViewAsType(source, R.id.list, "field 'mList'", RecyclerView.class);
    // The local view is reused for every view that needs both a field and a listener. It is cast
    // for the field, and the same object is then stored and given the listener.
    view = Utils.findRequiredView(source, R.id.user_name, "field 'mUserName' and method 'gotoTeam'");
    target.mUserName = Utils.castView(view, R.id.user_name, "field 'mUserName'", TextView.class);
    // Saves the view so unbind can remove the listener set just below.
    view7f090569 = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled, so a quick double tap runs the target method once. Its doClick ignores
    // the clicked view and just calls the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoTeam();
      }
    });
    // The job title is another entry to gotoTeam, as are the user name above and the profile
    // picture below, so all three taps behave the same.
    view = Utils.findRequiredView(source, R.id.job_title, "field 'mJobTitle' and method 'gotoTeam'");
    target.mJobTitle = Utils.castView(view, R.id.job_title, "field 'mJobTitle'", TextView.class);
    view7f0902c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoTeam();
      }
    });
    target.mMilestones = Utils.findRequiredViewAsType(source, R.id.chat_plus_milestones, "field 'mMilestones'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_user_pic, "field 'mUserImage' and method 'gotoTeam'");
    target.mUserImage = Utils.castView(view, R.id.iv_user_pic, "field 'mUserImage'", CircleImageView.class);
    view7f0902c4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoTeam();
      }
    });
    // The plus icon calls showHideChatPlusLayout, which works with mChatPlus, the container bound
    // a few lines down.
    view = Utils.findRequiredView(source, R.id.message_plus, "field 'mPlus' and method 'showHideChatPlusLayout'");
    target.mPlus = Utils.castView(view, R.id.message_plus, "field 'mPlus'", ImageView.class);
    view7f090365 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showHideChatPlusLayout();
      }
    });
    // These views get fields but no listeners, so unbind only nulls their fields and keeps no
    // extra reference to them.
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.add_message_layout, "field 'mLayout'", RelativeLayout.class);
    target.mMessageBox = Utils.findRequiredViewAsType(source, R.id.message_box, "field 'mMessageBox'", EditText.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mChatPlus = Utils.findRequiredViewAsType(source, R.id.chat_plus_layout, "field 'mChatPlus'", LinearLayout.class);
    target.mChatBubblesView = Utils.findRequiredViewAsType(source, R.id.chat_bubbles, "field 'mChatBubblesView'", RelativeLayout.class);
    // mRaiseTicket is cast to the app's CircleImageView and not to a plain ImageView. If the
    // layout declares another type, the cast fails.
    view = Utils.findRequiredView(source, R.id.raise_ticket, "field 'mRaiseTicket' and method 'gotoSupport'");
    target.mRaiseTicket = Utils.castView(view, R.id.raise_ticket, "field 'mRaiseTicket'", CircleImageView.class);
    view7f09042e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSupport();
      }
    });
    // The bubble views (info, milestones, delivery time, files, payment info) each forward to
    // their own click* method on the activity.
    view = Utils.findRequiredView(source, R.id.bubble_info, "field 'mManageOrderOrEditInfo' and method 'clickOrderInfo'");
    target.mManageOrderOrEditInfo = Utils.castView(view, R.id.bubble_info, "field 'mManageOrderOrEditInfo'", TextView.class);
    view7f0900cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOrderInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.bubble_milestones, "field 'mTrackOrCreateGig' and method 'clickMilestones'");
    target.mTrackOrCreateGig = Utils.castView(view, R.id.bubble_milestones, "field 'mTrackOrCreateGig'", TextView.class);
    view7f0900ce = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickMilestones();
      }
    });
    view = Utils.findRequiredView(source, R.id.bubble_delivery_time, "field 'mDeliveryTime' and method 'clickDelTime'");
    target.mDeliveryTime = Utils.castView(view, R.id.bubble_delivery_time, "field 'mDeliveryTime'", TextView.class);
    view7f0900cb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickDelTime();
      }
    });
    view = Utils.findRequiredView(source, R.id.bubble_files, "field 'mFiles' and method 'clickFiles'");
    target.mFiles = Utils.castView(view, R.id.bubble_files, "field 'mFiles'", TextView.class);
    view7f0900cc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickFiles();
      }
    });
    view = Utils.findRequiredView(source, R.id.bubble_payment_info, "field 'mPayments' and method 'clickPaymentInfo'");
    target.mPayments = Utils.castView(view, R.id.bubble_payment_info, "field 'mPayments'", TextView.class);
    view7f0900cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPaymentInfo();
      }
    });
    // The hire button is bound as a Button, and a tap calls hire.
    view = Utils.findRequiredView(source, R.id.button_hire, "field 'mHire' and method 'hire'");
    target.mHire = Utils.castView(view, R.id.button_hire, "field 'mHire'", Button.class);
    view7f0900df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hire();
      }
    });
    target.mUploadLabel = Utils.findRequiredViewAsType(source, R.id.upload_label, "field 'mUploadLabel'", TextView.class);
    target.mUploadPercentage = Utils.findRequiredViewAsType(source, R.id.upload_progress_percentage, "field 'mUploadPercentage'", TextView.class);
    target.mSnackBar = Utils.findRequiredViewAsType(source, R.id.snackbar_layout, "field 'mSnackBar'", RelativeLayout.class);
    target.mCallBackLayout = Utils.findRequiredViewAsType(source, R.id.call_back_layout, "field 'mCallBackLayout'", LinearLayout.class);
    // From here on, views are bound only for clicks, with no activity field. The private view
    // field is the sole reference kept, and unbind needs it to remove the listener.
    view = Utils.findRequiredView(source, R.id.return_to_chat, "method 'returnToCall'");
    view7f090445 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnToCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_call_end, "method 'returnToCallAndEnd'");
    view7f0900a1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.returnToCallAndEnd();
      }
    });
    view = Utils.findRequiredView(source, R.id.schedule_call, "method 'scheduleCall'");
    view7f09047a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scheduleCall();
      }
    });
    // A second view calls scheduleCall too, so the schedule_call view and this bubble view start
    // the same action.
    view = Utils.findRequiredView(source, R.id.bubble_schedule_call, "method 'scheduleCall'");
    view7f0900d2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scheduleCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.call, "method 'audioCall'");
    view7f0900ed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.audioCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.video_call, "method 'videoCall'");
    view7f09056d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.videoCall();
      }
    });
    // A tap on the base layout calls hideChatPlus, so tapping the screen background can close the
    // plus panel.
    view = Utils.findRequiredView(source, R.id.base_layout, "method 'hideChatPlus'");
    view7f0900b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideChatPlus();
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "method 'goBack'");
    view7f0900b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    // The send icon calls sendText.
    view = Utils.findRequiredView(source, R.id.message_send, "method 'sendText'");
    view7f090368 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendText();
      }
    });
    // The chat-plus options (camera, gallery, document, payment terms) each call their own
    // activity method.
    view = Utils.findRequiredView(source, R.id.chat_plus_camera, "method 'capturePhoto'");
    view7f09010f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.capturePhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_plus_gallery, "method 'selectImage'");
    view7f090111 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectImage();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_plus_doc, "method 'selectDoc'");
    view7f090110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDoc();
      }
    });
    view = Utils.findRequiredView(source, R.id.chat_plus_payment_terms, "method 'showPaymentTermsDialog'");
    view7f090114 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPaymentTermsDialog();
      }
    });
  }

  /**
   * Releases everything bound in the constructor: the activity's view fields first, then the
   * listeners on the stored views.
   */
  @Override
  public void unbind() {
    MessageActivity target = this.target;
    // A second call finds target already null and throws, so a double unbind shows up as an error.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the field first but keeps working on the local copy. Even if a later step throws, a
    // retry is still rejected.
    this.target = null;

    // Nulling these fields stops the activity from holding views after unbind. Code that reads
    // them afterwards gets null.
    target.mList = null;
    target.mUserName = null;
    target.mJobTitle = null;
    target.mMilestones = null;
    target.mUserImage = null;
    target.mPlus = null;
    target.mLayout = null;
    target.mMessageBox = null;
    target.mProgressBar = null;
    target.mChatPlus = null;
    target.mChatBubblesView = null;
    target.mRaiseTicket = null;
    target.mManageOrderOrEditInfo = null;
    target.mTrackOrCreateGig = null;
    target.mDeliveryTime = null;
    target.mFiles = null;
    target.mPayments = null;
    target.mHire = null;
    target.mUploadLabel = null;
    target.mUploadPercentage = null;
    target.mSnackBar = null;
    target.mCallBackLayout = null;

    // Each listener is an anonymous class that captured target. Setting the listener to null
    // breaks the link from the view back to the activity, and nulling the field then drops this
    // object's own reference to the view.
    view7f090569.setOnClickListener(null);
    view7f090569 = null;
    view7f0902c9.setOnClickListener(null);
    view7f0902c9 = null;
    view7f0902c4.setOnClickListener(null);
    view7f0902c4 = null;
    view7f090365.setOnClickListener(null);
    view7f090365 = null;
    view7f09042e.setOnClickListener(null);
    view7f09042e = null;
    view7f0900cd.setOnClickListener(null);
    view7f0900cd = null;
    view7f0900ce.setOnClickListener(null);
    view7f0900ce = null;
    view7f0900cb.setOnClickListener(null);
    view7f0900cb = null;
    view7f0900cc.setOnClickListener(null);
    view7f0900cc = null;
    view7f0900cf.setOnClickListener(null);
    view7f0900cf = null;
    view7f0900df.setOnClickListener(null);
    view7f0900df = null;
    view7f090445.setOnClickListener(null);
    view7f090445 = null;
    view7f0900a1.setOnClickListener(null);
    view7f0900a1 = null;
    view7f09047a.setOnClickListener(null);
    view7f09047a = null;
    view7f0900d2.setOnClickListener(null);
    view7f0900d2 = null;
    view7f0900ed.setOnClickListener(null);
    view7f0900ed = null;
    view7f09056d.setOnClickListener(null);
    view7f09056d = null;
    view7f0900b9.setOnClickListener(null);
    view7f0900b9 = null;
    view7f0900b4.setOnClickListener(null);
    view7f0900b4 = null;
    view7f090368.setOnClickListener(null);
    view7f090368 = null;
    view7f09010f.setOnClickListener(null);
    view7f09010f = null;
    view7f090111.setOnClickListener(null);
    view7f090111 = null;
    view7f090110.setOnClickListener(null);
    view7f090110 = null;
    view7f090114.setOnClickListener(null);
    view7f090114 = null;
  }
}
