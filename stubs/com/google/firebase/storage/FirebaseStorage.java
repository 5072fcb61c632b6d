/*
 * Stand-in for Firebase Storage's FirebaseStorage (com.google.firebase.storage), which no registry
 * serves. Files are kept on this machine, in the directory named by the System property
 * "storage.stub.dir", else java.io.tmpdir + "/storage-stub", under each reference's path, and
 * served over HTTP on 127.0.0.1, so download URLs load them as the real ones do.
 */
package com.google.firebase.storage;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseStorage {

    private static FirebaseStorage instance;
    private static HttpServer server;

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

    /** The base of download URLs: a server on 127.0.0.1 handing out the stored files. */
    static synchronized String downloadBase() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                File file = new File(rootDir(), exchange.getRequestURI().getPath());
                boolean found = file.isFile() && file.getCanonicalPath().startsWith(rootDir().getCanonicalPath());
                byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.setExecutor(null);
            server.start();
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The running application, whose ContentResolver reads content:// files. */
    static Context applicationContext() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null);
    }
}
