/*
 * Callback that receives only the numeric id of a clicked state.
 */
package com.pelbelor.wizuser.utils.listener;

public interface StateClickListener {

    void OnStateClickListener(int stateId);
}
