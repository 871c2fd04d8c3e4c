/*
 * Sends JSON-typed HTTP requests and returns the response body as a string: post writes the given
 * content as the body, get sends none, and both apply the same timeouts, headers and proxy
 * keep-alive check before reading the reply through getStringFromInputStream. Each call opens and
 * disconnects its own connection. Any exception or non-200 status yields null rather than a thrown
 * error, so callers cannot tell a network failure from a rejected request.
 */
package com.calnotro.tessar.net;

import android.os.Build;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetUtils {

    /**
     * Milliseconds, so 10000 allows ten seconds to establish the connection.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    /**
     * Milliseconds; a read that waits more than ten seconds for data throws, and the catch turns
     * that into a null result.
     */
    private static final int READ_TIMEOUT = 10000;


    public static String post(String url, String content) {
        HttpURLConnection conn = null;

        try {
            URL conUrl = new URL(url);
            conn = (HttpURLConnection) conUrl.openConnection();

            conn.setRequestMethod("POST");
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            // Required before getOutputStream; without it the connection refuses to accept a
            // request body.
            conn.setDoOutput(true);

            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");

            //声明交互数据使用的对称加密算法
            conn.setRequestProperty("Encrypt-Type", "AES,AES/ECB/PKCS7Padding");

            // Must run before getOutputStream, because request headers can no longer be set once
            // the connection is opened for writing.
            checkKeepAlive(conn);

            final OutputStream outputStream = conn.getOutputStream();
            // getBytes with no argument uses the platform default charset, which is UTF-8 on
            // Android.
            final byte[] data = content.getBytes();
            outputStream.write(data);
            outputStream.flush();
            outputStream.close();
            // Only exactly 200 counts as success; 201, 204 or any redirect left unfollowed falls
            // through to return null.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return getStringFromInputStream(conn.getInputStream());
            } else {
                // NOT OK
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success, failure and early return alike, so no connection is left open.
            if (null != conn)
                conn.disconnect();
        }

        return null;
    }

    public static String get(String url) {

        HttpURLConnection conn = null;

        try {
            URL uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestProperty("Content-Type", "application/json");

            checkKeepAlive(conn);

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return getStringFromInputStream(conn.getInputStream());
            } else {
                // NOT OK
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != conn)
                conn.disconnect();
        }
        return null;
    }

    /**
     * Copies the stream in 1024-byte chunks into memory until read returns -1, then decodes the
     * whole buffer with the default charset; the input stream is closed here only when no read
     * fails.
     */
    private static String getStringFromInputStream(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int len;
        byte[] buff = new byte[1024];
        while ((len = is.read(buff)) != -1) {
            os.write(buff, 0, len);
        }
        is.close();
        String result = os.toString();
        os.close();
        return result;
    }

    private static void checkKeepAlive(HttpURLConnection conn) {

        if (null == conn)
            return;

        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // Both properties must be present; a host without a port leaves keep-alive untouched.
        boolean proxy = host != null && port != null;
        if (proxy) {
            // behind a proxy on API 18 and below, don't keep connections alive
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                conn.setRequestProperty("Connection", "Close");
            }
        }
    }
}
