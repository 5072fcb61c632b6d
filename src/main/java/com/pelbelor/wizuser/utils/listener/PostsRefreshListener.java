/*
 * Callback reporting a changed Post together with a modification type code and list position.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.Post;

public interface PostsRefreshListener {

    /**
     * Only modification code defined here; it takes the value 0.
     */
    int POST_FILTER_BY_HASH_TAG = 0;
    void onPostRefresh(Post modifiedPost, int modificationType, int adapterPosition);
}
