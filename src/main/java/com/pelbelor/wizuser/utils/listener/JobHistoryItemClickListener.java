/*
 * Callback invoked with the Job behind a clicked job history entry.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.Job;

public interface JobHistoryItemClickListener {

    void OnJobHistoryItemClicked(Job job);
}
