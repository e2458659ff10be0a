/*
 * Runs a blocking HTTP GET on a new thread per call and hands the outcome back through one
 * ResultCallback. get starts the thread, fetch does the request and reads the whole body, and MAIN
 * posts either the body or the exception to the main thread.
 */
package com.branevia.ipbroadcast.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asynchronous HTTP GET. The reply body (a String) or the failure is delivered on the main thread,
 * so callbacks may touch views.
 */
public class OkHttpUtils {
    /**
     * Used separately for connecting and for each read, so this is not a limit on the whole
     * request.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Nothing cancels the thread, so the callback still runs after its screen is gone.
     */
    public static void get(final String url, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = fetch(url);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }, "OkHttpUtils").start();
    }

    /**
     * The body is decoded as UTF-8 whatever charset the server declares.
     */
    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            // A non-2xx reply such as 404 or 500 goes to onFailure as "HTTP 500 for <url>", never
            // to onSuccess.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            // Runs even when the status check or a read throws.
            connection.disconnect();
        }
    }

    public interface ResultCallback {
        /**
         * @param response the reply body as a String
         */
        void onSuccess(Object response);

        void onFailure(Exception e);
    }
}
