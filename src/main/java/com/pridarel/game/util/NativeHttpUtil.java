/*
 * Makes blocking HTTP requests with HttpURLConnection. A null body means GET and any other body a
 * POST; either way the whole reply is read and decoded as UTF-8. Callers must be off the UI
 * thread.
 */
package com.pridarel.game.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NativeHttpUtil {

    /**
     * Answers the body, or null when the request fails.
     */
    public static String get(String url) {
        return request(url, null);
    }

    /**
     * Posts body as image/png; answers the reply's body, or null when the request fails.
     */
    public static String post(String url, byte[] body) {
        return request(url, body);
    }

    private static String request(String url, byte[] body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 10 seconds, so a dead server fails within
            // about that long per phase rather than holding the thread.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "image/png");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // A status of 400 or more makes getInputStream throw, which is caught below and
            // answered as null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) != -1; ) {
                buf.write(chunk, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
