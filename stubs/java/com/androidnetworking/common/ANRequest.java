/*
 * Stand-in (see AndroidNetworking): one request, built by ANRequest.Builder. getAsJSONObject sends
 * it on a background thread and calls the listener on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ANRequest {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String method, url;
    private final Map<String, String> headers;
    private final JSONObject body;

    private ANRequest(Builder builder) {
        method = builder.method;
        url = builder.url;
        headers = builder.headers;
        body = builder.body;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject response = new JSONObject(send());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(response);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // This stub's ANError carries only the caught exception, with no HTTP
                            // status or response body, unlike the library's. A 4xx or 5xx answer
                            // arrives here as the IOException that HttpURLConnection's
                            // getInputStream throws.
                            listener.onError(new ANError(e));
                        }
                    });
                }
            }
        });
    }

    private String send() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, n);
                }
                return answer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    public static class Builder {
        private final String method, url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private JSONObject body;

        public Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        /**
         * The priority is ignored here. The library uses it to order queued requests, whereas this
         * stub hands every request straight to a cached thread pool.
         */
        public Builder setPriority(Priority priority) {
            return this;
        }

        public Builder addHeaders(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder addJSONObjectBody(JSONObject body) {
            this.body = body;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
