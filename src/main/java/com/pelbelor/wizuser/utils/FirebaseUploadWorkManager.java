/*
 * Background worker whose doWork reports success on every run without doing any work.
 */
package com.pelbelor.wizuser.utils;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class FirebaseUploadWorkManager extends Worker {

    public FirebaseUploadWorkManager(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        return Result.success();
    }

}
