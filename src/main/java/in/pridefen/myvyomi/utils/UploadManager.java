/*
 * Each public method builds an OkHttp request and hands it to send, which queues it on the shared
 * client. The reply body is parsed on OkHttp's thread, and finish posts one delivery to the main
 * thread that calls every callback registered at that moment. A callback must be added before its
 * reply arrives and removed when its screen is done; each callback sees every request's result and
 * tells them apart by requestType.
 */
package in.pridefen.myvyomi.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the app's requests to the server off the main thread. Each reply is parsed with
 * ParserJson.parseData for its request type and handed to every registered callback on the main
 * thread, as uploadFinished(requestType, parsed result, success, message).
 */
public class UploadManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Shared by all requests; after 30 s to connect or 60 s to read, onFailure reports the
     * timeout.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    /**
     * Static, so a registered callback stays referenced here until removeCallback is called.
     */
    private static final ArrayList<UploadManagerCallback> callbacks = new ArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void addCallback(UploadManagerCallback callback) {
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public static void removeCallback(UploadManagerCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    /**
     * A GET. The message handed on is the request URL, so listeners can tell their own replies
     * apart.
     */
    public static void fetchDataFromServer(int requestType, String url) {
        send(requestType, new Request.Builder().url(url).get().build(), url);
    }

    public static void postDataToServer(int requestType, String url, String json) {
        postDataToServer(requestType, url, RequestBody.create(JSON, json));
    }

    public static void postDataToServer(int requestType, String url, RequestBody body) {
        send(requestType, new Request.Builder().url(url).post(body).build(), null);
    }

    public static void putDataToServer(int requestType, String url, String json) {
        send(requestType, new Request.Builder().url(url).put(RequestBody.create(JSON, json)).build(), null);
    }

    public static void deleteDataFromServer(int requestType, String url) {
        send(requestType, new Request.Builder().url(url).delete().build(), null);
    }

    /**
     * With no fixed message, the server's message (slot 2 of the parsed result) is handed on.
     */
    private static void send(final int requestType, Request request, final String message) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures, timeouts included, deliver a null result with success false.
                finish(requestType, null, false, message != null ? message : e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Which fields are read and what counts as success depend on requestType;
                    // parseData can throw, and that lands in the catch below.
                    Object[] result = ParserJson.parseData(requestType, response.body().string());
                    if (result == null) {
                        // parseData gives null for an empty config text; the listener then gets a
                        // null result and, for posts, a null message.
                        finish(requestType, null, false, message);
                    } else {
                        // Slot 1 holds the success flag the parser decided, so an HTTP error
                        // status alone is not a failure here.
                        finish(requestType, result, (Boolean) result[1], message != null ? message : (String) result[2]);
                    }
                } catch (Exception e) {
                    finish(requestType, null, false, message != null ? message : e.getMessage());
                } finally {
                    // Closed in finally, so the connection is released even when parsing fails.
                    response.close();
                }
            }
        });
    }

    private static void finish(final int requestType, final Object result, final boolean success, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<UploadManagerCallback> listeners;
                synchronized (callbacks) {
                    // A copy, so a callback that removes itself inside uploadFinished does not
                    // break the loop with a ConcurrentModificationException.
                    listeners = new ArrayList<>(callbacks);
                }
                for (UploadManagerCallback callback : listeners) {
                    callback.uploadFinished(requestType, result, success, message);
                }
            }
        });
    }
}
