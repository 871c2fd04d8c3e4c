package com.calnotro.tessar;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A collection server on 127.0.0.1 for the tests: it decrypts what it gets and keeps each record
 * with the path it came to. Started once, before the library's URLs are first read.
 */
final class CollectorServer {
    static final List<JSONObject> records = new ArrayList<>();
    static volatile int replyCode = 200;
    private static volatile long since;
    private static HttpServer server;

    static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("tessar#collector".getBytes(StandardCharsets.UTF_8), "AES"));
                String json = new String(cipher.doFinal(Base64.getDecoder().decode(exchange.getRequestBody().readAllBytes())),
                        StandardCharsets.UTF_8);
                JSONArray array = json.startsWith("[") ? new JSONArray(json) : new JSONArray().put(new JSONObject(json));
                synchronized (records) {
                    for (int i = 0; i < array.length(); i++) {
                        if (array.getJSONObject(i).optLong("time_stamp") >= since) {
                            records.add(array.getJSONObject(i).put("path", path));
                        }
                    }
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            byte[] reply = ("{\"code\":" + replyCode + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        System.setProperty("tessar.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    /**
     * Forgets what came so far; records made before now are left out from here on.
     */
    static void reset() {
        synchronized (records) {
            records.clear();
            since = System.currentTimeMillis();
        }
    }

    /**
     * Waits up to 20 s for a record with this key and value, and returns it.
     */
    static JSONObject await(String key, String value) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            synchronized (records) {
                for (JSONObject record : records) {
                    if (value.equals(record.optString(key))) {
                        return record;
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no record with " + key + "=" + value + " in " + records);
    }

    static List<JSONObject> all(String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (records) {
            for (JSONObject record : records) {
                if (value.equals(record.optString(key))) {
                    found.add(record);
                }
            }
        }
        return found;
    }
}
