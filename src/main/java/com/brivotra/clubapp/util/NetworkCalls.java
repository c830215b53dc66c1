package com.brivotra.clubapp.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Blocking HTTP calls. They must run off the main thread, for example in an AsyncTask's
 * doInBackground.
 */
public class NetworkCalls {
    public static final int GET = 0;
    public static final int POST = 1;

    /**
     * Sends one request and returns the answer parsed as a JSONObject, or null when the request
     * fails or the answer is not a JSON object. A POST sends body as JSON, when it is given.
     */
    public JSONObject networkCall(int method, String url, JSONObject body, HashMap<String, String> headers,
                                  HashMap<String, String> params, Context context, String tag, boolean showError) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method == GET ? "GET" : "POST");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (method != GET && body != null) {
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
                return new JSONObject(answer.toString("UTF-8"));
            }
        } catch (Exception e) {
            Log.e("NetworkCalls", url + ": " + e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }
}
