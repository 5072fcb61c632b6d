/*
 * Click callbacks for contracted job rows: one receives a Proposal plus a button code, and the
 * other reports completion separately.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.Proposal;

public interface ContractedJobsItemClickListener {
    /**
     * Button codes 0 to 3 are passed as whichButton, so each action needs a distinct value.
     */
    int SHARE = 0;
    int VIEW = 1;
    int MESSAGE = 2;
    int MARK_COMPLETE = 3;

    void onContractedJobItemClicked(Proposal proposal, int whichButton);
    void onJobMarkedComplete(Proposal proposal);
}
