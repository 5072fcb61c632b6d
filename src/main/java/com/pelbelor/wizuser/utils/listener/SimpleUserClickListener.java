/*
 * User callback that receives a SimpleUser plus a code that tells selection apart from removal.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.SimpleUser;

public interface SimpleUserClickListener {

    /**
     * Codes for whichButton: 0 selects and 1 removes.
     */
    int USER_SELECT = 0;
    int USER_REMOVE = 1;

    void onUserClicked(SimpleUser simpleUser, int whichButton);
}
