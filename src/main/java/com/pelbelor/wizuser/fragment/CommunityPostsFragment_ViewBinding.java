/*
 * Connects CommunityPostsFragment to its inflated layout. The constructor looks up each required
 * view by id, stores it in the fragment's matching field and attaches click listeners that call
 * the fragment's handlers. Each view that gets a listener is also kept in this object's own
 * fields, so unbind can remove the listeners after nulling the fragment's fields. target marks the
 * binding as live; unbind clears it first, so a second unbind throws IllegalStateException. A
 * lookup throws if the layout lacks an id or holds a view of the wrong type.
 */
package com.pelbelor.wizuser.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelbelor.wizuser.R;
import com.pelbelor.wizuser.utils.ui.CircleImageView;

public class CommunityPostsFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being filled; null once unbind has run.
     */
    private CommunityPostsFragment target;

    /**
     * view7f0901cc keeps the empty_state view; the next six fields keep add_post_layout, the four
     * bubbles and fab_add in that order, each only so unbind can remove its listener.
     */
    private View view7f0901cc;

    private View view7f090090;

    private View view7f0900ca;

    private View view7f0900d0;

    private View view7f0900d1;

    private View view7f0900d5;

    private View view7f090202;

    public CommunityPostsFragment_ViewBinding(final CommunityPostsFragment target, View source) {
        this.target = target;

        // Reused as scratch for each view that needs both a fragment field and a click handler.
        View view;
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        // The view is first found as a plain View, kept for its listener, then cast to
        // LinearLayout for the field; the cast throws if the layout holds another type. The
        // description string names both the field and the handler for the error message.
        view = Utils.findRequiredView(source, R.id.empty_state, "field 'mEmptyView' and method 'refresh'");
        target.mEmptyView = Utils.castView(view, R.id.empty_state, "field 'mEmptyView'", LinearLayout.class);
        view7f0901cc = view;
        // ButterKnife's debouncing listener filters rapid repeated clicks before calling the
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.refresh();
            }
        });
        target.mEmptyImage = Utils.findRequiredViewAsType(source, R.id.empty_image, "field 'mEmptyImage'", ImageView.class);
        target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'mEmptyText'", TextView.class);
        // The same view backs mAddPost and one of the two routes into gotoAddPost.
        view = Utils.findRequiredView(source, R.id.add_post_layout, "field 'mAddPost' and method 'gotoAddPost'");
        target.mAddPost = Utils.castView(view, R.id.add_post_layout, "field 'mAddPost'", RelativeLayout.class);
        view7f090090 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoAddPost();
            }
        });
        target.mSelfImage = Utils.findRequiredViewAsType(source, R.id.forum_user_image, "field 'mSelfImage'", CircleImageView.class);
        // No type is given, so the field takes the view as a plain View.
        target.mTagsLayout = Utils.findRequiredView(source, R.id.tags_layout, "field 'mTagsLayout'");
        // Each bubble is bound both to its field and to its tag handler, which highlights it and
        // reloads the filtered list.
        view = Utils.findRequiredView(source, R.id.bubble_announcement, "field 'mBubbleAnnouncement' and method 'announcement'");
        target.mBubbleAnnouncement = Utils.castView(view, R.id.bubble_announcement, "field 'mBubbleAnnouncement'", TextView.class);
        view7f0900ca = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.announcement();
            }
        });
        view = Utils.findRequiredView(source, R.id.bubble_question, "field 'mBubbleQuestion' and method 'question'");
        target.mBubbleQuestion = Utils.castView(view, R.id.bubble_question, "field 'mBubbleQuestion'", TextView.class);
        view7f0900d0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.question();
            }
        });
        view = Utils.findRequiredView(source, R.id.bubble_sample, "field 'mBubbleSample' and method 'sample'");
        target.mBubbleSample = Utils.castView(view, R.id.bubble_sample, "field 'mBubbleSample'", TextView.class);
        view7f0900d1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.sample();
            }
        });
        view = Utils.findRequiredView(source, R.id.bubble_update, "field 'mBubbleUpdate' and method 'update'");
        target.mBubbleUpdate = Utils.castView(view, R.id.bubble_update, "field 'mBubbleUpdate'", TextView.class);
        view7f0900d5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.update();
            }
        });
        // fab_add has no field in the fragment; this binding keeps it only in view7f090202 so its
        // listener can be removed.
        view = Utils.findRequiredView(source, R.id.fab_add, "method 'gotoAddPost'");
        view7f090202 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.gotoAddPost();
            }
        });
    }

    /**
     * Drops every view reference the binding set, then detaches the click listeners.
     */
    @Override
    public void unbind() {
        CommunityPostsFragment target = this.target;
        // target is cleared before the fields, so a repeated call fails here instead of touching
        // the fragment again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls each view field in the fragment so it no longer holds the destroyed layout.
        target.mListView = null;
        target.mProgressBar = null;
        target.mSwipeRefreshLayout = null;
        target.mEmptyView = null;
        target.mEmptyImage = null;
        target.mEmptyText = null;
        target.mAddPost = null;
        target.mSelfImage = null;
        target.mTagsLayout = null;
        target.mBubbleAnnouncement = null;
        target.mBubbleQuestion = null;
        target.mBubbleSample = null;
        target.mBubbleUpdate = null;

        // Removes each listener from its kept view, then drops the view reference.
        view7f0901cc.setOnClickListener(null);
        view7f0901cc = null;
        view7f090090.setOnClickListener(null);
        view7f090090 = null;
        view7f0900ca.setOnClickListener(null);
        view7f0900ca = null;
        view7f0900d0.setOnClickListener(null);
        view7f0900d0 = null;
        view7f0900d1.setOnClickListener(null);
        view7f0900d1 = null;
        view7f0900d5.setOnClickListener(null);
        view7f0900d5 = null;
        view7f090202.setOnClickListener(null);
        view7f090202 = null;
    }
}
