/*
 * Callback that receives a Professional and an int identifying the view that was tapped.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.Professional;

public interface SuggestionListListener {

    void onSuggestionItemClick(Professional professional, int whichView);
}
