/*
 * Milestone callbacks: markDone receives the milestone and its list position, and showSave takes
 * no arguments.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.Milestone;

public interface MilestoneClickListener {

    void markDone(Milestone milestone, int adapterPosition);

    void showSave();
}
