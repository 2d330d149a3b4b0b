// Stand-in for Volley: runs requests over HttpURLConnection on worker threads (so the JVM proxy
// setting applies) and delivers the answers on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final Cache cache = new Cache();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "volley-network");
        thread.setDaemon(true);
        return thread;
    });

    public Cache getCache() {
        return cache;
    }

    public <T> Request<T> add(final Request<T> request) {
        // Every request goes straight to a worker thread and the cache is never read, unlike
        // Volley, which first serves a request that may be cached from its cache.
        executor.execute(() -> perform(request));
        return request;
    }

    private <T> void perform(final Request<T> request) {
        T result;
        try {
            byte[] body = request.getBody();
            HttpURLConnection connection = (HttpURLConnection) new URL(encodeUrl(request.getUrl())).openConnection();
            // The timeouts are fixed and there is no retry, unlike Volley, whose default retry
            // policy allows 2.5 s and one retry.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                throw new VolleyError("HTTP " + code + " for " + request.getUrl());
            }
            byte[] data;
            try (InputStream in = connection.getInputStream()) {
                data = readAll(in);
            }
            String charset = "UTF-8";
            String type = connection.getContentType();
            if (type != null && type.toLowerCase().contains("charset=")) {
                charset = type.substring(type.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
            }
            if (body == null) {
                // Any successful answer to a request without a body is cached, whatever its
                // headers, unlike Volley, which builds the entry from the cache headers.
                cache.put(request.getUrl(), new Cache.Entry(data));
            }
            result = request.parseResponse(data, charset);
            if (result == null) {
                throw new VolleyError("unreadable answer from " + request.getUrl());
            }
        } catch (Exception e) {
            final VolleyError error = e instanceof VolleyError ? (VolleyError) e : new VolleyError(e);
            mainHandler.post(() -> request.deliverError(error));
            return;
        }
        final T response = result;
        mainHandler.post(() -> request.deliverResponse(response));
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    /** Percent-encodes spaces and non-ASCII characters (as UTF-8), as the platform's HTTP stack does. */
    private static String encodeUrl(String url) {
        StringBuilder builder = new StringBuilder(url.length());
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= ' ' || c >= 0x7f || "\"<>{}|\\^`".indexOf(c) >= 0) {
                builder.append('%').append(String.format("%02X", c));
            } else {
                builder.append((char) c);
            }
        }
        return builder.toString();
    }
}
