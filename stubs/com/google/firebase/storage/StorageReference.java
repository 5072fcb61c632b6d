/*
 * Stand-in for Firebase Storage's StorageReference (com.google.firebase.storage), which no
 * registry serves: a path in the store on this machine (see FirebaseStorage). putFile copies a file
 * there; getDownloadUrl hands back the http URL on 127.0.0.1 that serves the stored copy.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class StorageReference {

    private final FirebaseStorage storage;
    /** Segments joined by "/", without leading, trailing or doubled slashes; "" for the root. */
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    /** The reference at pathString below this one; pathString may hold several segments. */
    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (childPath.length() > 0) childPath.append('/');
            childPath.append(segment);
        }
        return new StorageReference(storage, childPath.toString());
    }

    /** Copies the file at uri (content:// or file://) to this path, replacing what was there. */
    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask(uri, file());
        storage.executor.execute(task::run);
        return task;
    }

    /** A finished task: the stored file's file:// URI, or FileNotFoundException if none is stored. */
    public Task<Uri> getDownloadUrl() {
        File file = file();
        try {
            if (file.isFile()) return Tasks.forResult(Uri.parse(FirebaseStorage.downloadBase() + path));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forException(new FileNotFoundException("No file is stored at " + path));
    }

    private File file() {
        return new File(FirebaseStorage.rootDir(), path);
    }
}
