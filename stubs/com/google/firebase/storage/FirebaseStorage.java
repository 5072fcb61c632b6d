/*
 * Stand-in for Firebase Storage's FirebaseStorage (com.google.firebase.storage), which no registry
 * serves. Files are kept on this machine, in the directory named by the System property
 * "storage.stub.dir", else java.io.tmpdir + "/storage-stub", under each reference's path.
 */
package com.google.firebase.storage;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    /** Runs the uploads, off the main thread. */
    final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "storage-stub-upload");
        thread.setDaemon(true);
        return thread;
    });

    private FirebaseStorage() {
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    /** The root of the store. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    static File rootDir() {
        String dir = System.getProperty("storage.stub.dir");
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "storage-stub");
    }

    /** The running application, whose ContentResolver reads content:// files. */
    static Context applicationContext() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
    }
}
