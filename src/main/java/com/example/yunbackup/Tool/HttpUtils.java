/*
 * Sends blocking GET and form POST requests over HttpURLConnection, with 10-second connect and
 * read timeouts, and reads the whole reply as UTF-8 text. open prepares the connection, and each
 * public method sends the request, reads the reply and disconnects in a finally block, whether
 * reading succeeds or throws.
 */
package com.example.yunbackup.Tool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpUtils {
    private static final int TIMEOUT = 10 * 1000;

    // GET：服务器未返回200时返回"E"
    public static String get(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            // getResponseCode sends the request, so a connect failure or timeout surfaces here as
            // an IOException rather than as "E".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "E";
            }
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    // POST：表单内容（x-www-form-urlencoded）
    public static String post(String url, String body) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // There is no status check here: for an error status, getInputStream throws an
            // IOException, so the caller gets an exception instead of a body.
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    private static String read(InputStream is) throws IOException {
        // The try-with-resources closes the stream that was passed in, so a caller cannot read
        // from it again.
        try (InputStream in = is) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }
}
