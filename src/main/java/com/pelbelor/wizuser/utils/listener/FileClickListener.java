/*
 * Callback invoked with the JobDocument whose file entry was clicked.
 */
package com.pelbelor.wizuser.utils.listener;

import com.pelbelor.wizuser.database.gsonmodels.JobDocument;

public interface FileClickListener {

    void onFileClick(JobDocument jobDocument);
}
