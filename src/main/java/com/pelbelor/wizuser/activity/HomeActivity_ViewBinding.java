/*
 * Wires HomeActivity's title, toolbar, bottom bar and navigation views to its fields and click
 * handlers, and undoes that wiring on request. The constructor looks up each view under the given
 * root, stores the ones the activity keeps as fields, and gives each clickable one a
 * DebouncingOnClickListener that calls a single activity method. unbind clears those fields and
 * listeners. The object holds the activity in target from construction until unbind, and unbind
 * may run only once.
 */
package com.pelbelor.wizuser.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind sees null here and throws.
   */
  private HomeActivity target;

  /**
   * Each private view field keeps a clickable view only so unbind can remove its listener later.
   */
  private View viewToolNotifIcon;

  private View viewToolbarNotifCount;

  private View viewToolAppIcon;

  private View viewBottomProfile;

  private View viewHamburger;

  private View viewToolRewards;

  private View viewNavHome;

  private View viewNavForum;

  private View viewNavConversations;

  private View viewNavOrders;

  private View viewNavPlus;

  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as root, so ids are searched across the whole activity layout.
    // It has to run after setContentView, because every lookup below is required and fails when
    // its id is absent.
    this(target, target.getWindow().getDecorView());
  }

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call stops construction with an exception that names the field or method
    // from its description string when the id is missing or the view has another type.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tool_title, "field 'mTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tool_notif_icon, "field 'mIcon' and method 'gotoNotificationsActivity'");
    target.mIcon = Utils.castView(view, R.id.tool_notif_icon, "field 'mIcon'", ImageView.class);
    viewToolNotifIcon = view;
    // The debouncing listener ignores further clicks until it re-enables itself on a later pass of
    // the main thread, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoNotificationsActivity();
      }
    });
    // The count badge calls the same handler as the bell icon, so tapping either one opens
    // notifications.
    view = Utils.findRequiredView(source, R.id.toolbar_notif_count, "field 'mCount' and method 'gotoNotificationsActivity'");
    target.mCount = Utils.castView(view, R.id.toolbar_notif_count, "field 'mCount'", TextView.class);
    viewToolbarNotifCount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoNotificationsActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.tool_app_icon, "field 'mLogo' and method 'gotoStore'");
    target.mLogo = Utils.castView(view, R.id.tool_app_icon, "field 'mLogo'", ImageView.class);
    viewToolAppIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoStore();
      }
    });
    target.mBottomHome = Utils.findRequiredViewAsType(source, R.id.bottom_home, "field 'mBottomHome'", ImageView.class);
    target.mBottomForum = Utils.findRequiredViewAsType(source, R.id.bottom_forum, "field 'mBottomForum'", ImageView.class);
    target.mBottomConversation = Utils.findRequiredViewAsType(source, R.id.bottom_convo, "field 'mBottomConversation'", ImageView.class);
    target.mBottomOrders = Utils.findRequiredViewAsType(source, R.id.bottom_orders, "field 'mBottomOrders'", ImageView.class);
    // The bottom-bar profile image is routed to clickPlus, the same method that nav_plus calls
    // below.
    view = Utils.findRequiredView(source, R.id.bottom_profile, "field 'mBottomProfile' and method 'clickPlus'");
    target.mBottomProfile = Utils.castView(view, R.id.bottom_profile, "field 'mBottomProfile'", CircleImageView.class);
    viewBottomProfile = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPlus();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbar'", Toolbar.class);
    // Views from here on are bound only for clicks. The activity has no field for them, so the
    // private field is the only reference unbind has.
    view = Utils.findRequiredView(source, R.id.hamburger, "method 'clickHamburger'");
    viewHamburger = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHamburger();
      }
    });
    view = Utils.findRequiredView(source, R.id.tool_rewards, "method 'gotoRewards'");
    viewToolRewards = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.gotoRewards();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_home, "method 'clickHome'");
    viewNavHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickHome();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_forum, "method 'clickForum'");
    viewNavForum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickForum();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_conversations, "method 'clickConvo'");
    viewNavConversations = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickConvo();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_orders, "method 'clickOrders'");
    viewNavOrders = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickOrders();
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_plus, "method 'clickPlus'");
    viewNavPlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPlus();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target to a local and nulls the field before clearing, so a repeated call fails at
    // the check instead of clearing twice.
    HomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the activity's view fields so that it no longer references these views after
    // unbinding.
    target.mTitle = null;
    target.mIcon = null;
    target.mCount = null;
    target.mLogo = null;
    target.mBottomHome = null;
    target.mBottomForum = null;
    target.mBottomConversation = null;
    target.mBottomOrders = null;
    target.mBottomProfile = null;
    target.mToolbar = null;

    // Removing each listener drops the anonymous listener's reference to the activity, which would
    // otherwise stay reachable through the view.
    viewToolNotifIcon.setOnClickListener(null);
    viewToolNotifIcon = null;
    viewToolbarNotifCount.setOnClickListener(null);
    viewToolbarNotifCount = null;
    viewToolAppIcon.setOnClickListener(null);
    viewToolAppIcon = null;
    viewBottomProfile.setOnClickListener(null);
    viewBottomProfile = null;
    viewHamburger.setOnClickListener(null);
    viewHamburger = null;
    viewToolRewards.setOnClickListener(null);
    viewToolRewards = null;
    viewNavHome.setOnClickListener(null);
    viewNavHome = null;
    viewNavForum.setOnClickListener(null);
    viewNavForum = null;
    viewNavConversations.setOnClickListener(null);
    viewNavConversations = null;
    viewNavOrders.setOnClickListener(null);
    viewNavOrders = null;
    viewNavPlus.setOnClickListener(null);
    viewNavPlus = null;
  }
}
