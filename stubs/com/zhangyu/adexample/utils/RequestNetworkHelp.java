// Stand-in for the own-ad library (not the real one): an HTTP GET on a background thread.
package com.zhangyu.adexample.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestNetworkHelp {
    private static final int TIMEOUT = 5000;

    public static void requestUrl(final String url, final RequestNetworkListener listener) {
        new Thread() {
            @Override
            public void run() {
                String body = null;
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    get(url, out);
                    body = new String(out.toByteArray(), "UTF-8");
                } catch (Exception e) {
                    LogUtils.d("request failed: " + url + " " + e);
                }
                if (body != null) {
                    listener.requestSuccessed(body);
                } else {
                    listener.requestFailed();
                }
            }
        }.start();
    }

    // Copies the body of a GET on url to out; anything but HTTP 200 throws.
    static void get(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
