/*
 * Stand-in for the Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase).
 * The tree lives on the stub server: a node at <path> is read and written as
 * <root><path>.json over HTTP (GET reads it, PUT replaces it), <root> being the Java system
 * property FIREBASEURL. Requests run in order on one worker thread; listeners are called on the
 * main thread, once when added and again after every write through this stand-in that touches
 * their node.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private final List<Object[]> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean offline;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "firebase-database");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * No FirebaseApp is needed here, whereas the real getInstance throws IllegalStateException
     * when no default app is initialized.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** Stops all traffic with the server: later reads and writes are dropped. */
    public void goOffline() {
        // This is permanent here, since there is no goOnline, and writes already queued are
        // dropped too; Firebase keeps applying writes locally and syncs them on goOnline.
        offline = true;
    }

    void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        read(path, listener);
    }

    void write(final String path, final String json) {
        worker.execute(new Runnable() {
            public void run() {
                if (offline) {
                    return;
                }
                try {
                    request("PUT", path, json);
                } catch (IOException e) {
                    // A failed PUT goes unreported here, whereas the real setValue reports the
                    // failure through its Task.
                    return;
                }
                for (Object[] entry : listeners) {
                    String watched = (String) entry[0];
                    if (watched.equals(path) || path.startsWith(watched + "/") || watched.startsWith(path + "/")) {
                        read(watched, (ValueEventListener) entry[1]);
                    }
                }
            }
        });
    }

    private void read(final String path, final ValueEventListener listener) {
        worker.execute(new Runnable() {
            public void run() {
                if (offline) {
                    return;
                }
                Runnable callback;
                try {
                    final JsonElement value = JsonParser.parseString(request("GET", path, null));
                    callback = new Runnable() {
                        public void run() {
                            listener.onDataChange(new DataSnapshot(value));
                        }
                    };
                } catch (final Exception e) {
                    // Any failure, an HTTP error or bad JSON included, calls onCancelled and
                    // leaves the listener registered; Firebase cancels only when the server
                    // refuses, and then stops calling that listener.
                    callback = new Runnable() {
                        public void run() {
                            listener.onCancelled(new DatabaseError(String.valueOf(e)));
                        }
                    };
                }
                new Handler(Looper.getMainLooper()).post(callback);
            }
        });
    }

    private static String request(String method, String path, String body) throws IOException {
        StringBuilder url = new StringBuilder(System.getProperty("FIREBASEURL", ""));
        String separator = "";
        for (String segment : path.split("/")) {
            url.append(separator).append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            separator = "/";
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url + ".json").openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(method + " " + url + ": HTTP " + connection.getResponseCode());
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            answer.write(buffer, 0, n);
        }
        in.close();
        return answer.toString("UTF-8");
    }
}
