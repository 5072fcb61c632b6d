/*
 * Stand-in for Firebase Storage's UploadTask (com.google.firebase.storage), which no registry
 * serves: copies a file into the store on this machine (see FirebaseStorage) on a background
 * thread. Progress listeners are called on the main looper; the task's own result is a
 * play-services-tasks Task, whose listeners also run there.
 */
package com.google.firebase.storage;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Copies the whole source into memory, then into the local target file on a background thread,
 * reporting progress after each 64 KiB chunk to listeners on the main looper, while the result is
 * delegated to a TaskCompletionSource task. Unlike Firebase's UploadTask, nothing goes over the
 * network and there is no pause, resume or cancel.
 */
public class UploadTask extends Task<UploadTask.TaskSnapshot> {

    private static final int CHUNK = 64 * 1024;

    private final Uri source;
    private final File target;
    private final TaskCompletionSource<TaskSnapshot> completion = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = completion.getTask();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnProgressListener> progressListeners = new ArrayList<>();
    private TaskSnapshot lastProgress;

    UploadTask(Uri source, File target) {
        this.source = source;
        this.target = target;
    }

    /** Runs on a background thread: reads the source, then writes it in chunks, reporting each. */
    void run() {
        try {
            byte[] bytes = read(source);
            File dir = target.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs())
                throw new IOException("Cannot create " + dir);
            int written = 0;
            try (OutputStream out = new FileOutputStream(target)) {
                do {
                    int length = Math.min(CHUNK, bytes.length - written);
                    out.write(bytes, written, length);
                    written += length;
                    progress(new TaskSnapshot(written, bytes.length));
                } while (written < bytes.length);
            }
            completion.setResult(new TaskSnapshot(written, bytes.length));
        } catch (Exception e) {
            completion.setException(e);
        }
    }

    private static byte[] read(Uri uri) throws Exception {
        InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : FirebaseStorage.applicationContext().getContentResolver().openInputStream(uri);
        if (in == null) throw new FileNotFoundException("Cannot open " + uri);
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[CHUNK];
            int count;
            while ((count = input.read(buffer)) != -1) out.write(buffer, 0, count);
            return out.toByteArray();
        }
    }

    private void progress(TaskSnapshot snapshot) {
        List<OnProgressListener> listeners;
        synchronized (progressListeners) {
            lastProgress = snapshot;
            listeners = new ArrayList<>(progressListeners);
        }
        mainHandler.post(() -> {
            for (OnProgressListener listener : listeners) listener.onProgress(snapshot);
        });
    }

    /** A listener added after progress was made is first told the latest progress. */
    public UploadTask addOnProgressListener(OnProgressListener listener) {
        TaskSnapshot latest;
        synchronized (progressListeners) {
            progressListeners.add(listener);
            latest = lastProgress;
        }
        if (latest != null) mainHandler.post(() -> listener.onProgress(latest));
        return this;
    }

    @Override
    public <TContinuationResult> Task<TContinuationResult> continueWithTask(
            Continuation<TaskSnapshot, Task<TContinuationResult>> continuation) {
        return task.continueWithTask(continuation);
    }

    @Override
    public UploadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Activity activity, OnFailureListener listener) {
        task.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnFailureListener(Executor executor, OnFailureListener listener) {
        task.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Activity activity, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public UploadTask addOnSuccessListener(Executor executor, OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public Exception getException() {
        return task.getException();
    }

    @Override
    public TaskSnapshot getResult() {
        return task.getResult();
    }

    @Override
    public <X extends Throwable> TaskSnapshot getResult(Class<X> exceptionType) throws X {
        return task.getResult(exceptionType);
    }

    /**
     * Always false here, since nothing cancels the completion source, whereas Firebase's
     * UploadTask can be cancelled.
     */
    @Override
    public boolean isCanceled() {
        return task.isCanceled();
    }

    @Override
    public boolean isComplete() {
        return task.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return task.isSuccessful();
    }

    public interface OnProgressListener {
        void onProgress(TaskSnapshot snapshot);
    }

    /** How much of the file has been stored. */
    public static class TaskSnapshot {

        /**
         * Only byte counts are kept, while the Firebase snapshot also carries more, such as
         * getMetadata, which this stub lacks.
         */
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
