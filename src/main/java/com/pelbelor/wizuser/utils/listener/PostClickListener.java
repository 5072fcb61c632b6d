/*
 * Post callback: a single method receives the Post, an action code and the item's list position.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.Post;

public interface PostClickListener {

    /**
     * Action codes 0 to 7 are passed as whichButton; a new action needs a value not already used
     * here.
     */
    int COMMUNITY_ADD_NEW = 0;
    int POST_COMMENT = 1;
    int POST_CLICK = 2;
    int POST_DELETE = 3;
    int POST_VIEW_PROFILE = 4;
    int POST_CHAT=5;
    int POST_GUEST_USER=6;
    int POST_VIEW_SAMPLE = 7;


    void onPostItemClicked(Post likePost, int whichButton, int adapterPosition);
}
