/*
 * Stand-in for Tessar's collection server, which can't be had here. JDK only; run it with
 *   java stubs/CollectorStub.java PORT
 * It serves the three paths that the library posts to (/plumber/statis/, /plumber/exception/ and
 * the passport URL's /), decrypts each POST body with the library's AES key and mode
 * (AES/ECB/PKCS7 padding, Base64 text), prints the path and the JSON it got, a line per record,
 * and answers the OK code as CommonResp JSON.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CollectorStub {
    private static final String AES_KEY = "tessar#collector";
    private static final int OK = 200;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", CollectorStub::handle);
        server.start();
        System.out.println("collector stand-in listening on http://127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int code = OK;
        try {
            String json = decrypt(body).trim();
            synchronized (System.out) {
                System.out.println("POST " + path);
                // An upload is a JSON array of records: print one record a line.
                for (String record : records(json)) {
                    System.out.println("  " + record);
                }
            }
        } catch (Exception e) {
            System.out.println("POST " + path + ": not readable: " + e);
            code = 400;
        }
        byte[] reply = ("{\"code\":" + code + ",\"message\":\"" + (code == OK ? "ok" : "bad request") + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /**
     * The top-level objects of a JSON array, or the text itself when it is not an array.
     */
    private static java.util.List<String> records(String json) {
        java.util.List<String> records = new java.util.ArrayList<>();
        if (!json.startsWith("[")) {
            records.add(json);
            return records;
        }
        int depth = 0;
        int start = -1;
        boolean inString = false;
        for (int i = 1; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                if (depth++ == 0) {
                    start = i;
                }
            } else if (c == '}' && --depth == 0) {
                records.add(json.substring(start, i + 1));
            }
        }
        return records;
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
