package com.calnotro.tessar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.calnotro.tessar.hook.OkHttpHook;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.UnknownHostException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Requests of an OkHttpClient whose builder went through OkHttpHook, to a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    private HttpServer server;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        TessarAppTest.startLibrary();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/items", exchange -> {
            exchange.sendResponseHeaders(200, 5);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("hello".getBytes());
            }
        });
        server.createContext("/broken", exchange -> {
            // Promises 100 bytes and ends the connection after 5.
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write("hello".getBytes());
            exchange.getResponseBody().flush();
            exchange.close();
        });
        server.createContext("/echo", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpHook.hookOkHttpInit(builder);
        client = builder.build();
    }

    @After
    public void tearDown() throws Exception {
        Tessar.setHttpTimeLimit(0);
        Tessar.enableRecordHttp(true);
        server.stop(0);
        TessarAppTest.restoreInstrumentation();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void get(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            response.body().string();
        }
    }

    @Test
    public void goodRequestIsRecordedWithItsCodeAndSizes() throws Exception {
        get(url("/items"));
        JSONObject record = CollectorServer.await("requestinfo_url", ":" + server.getAddress().getPort() + "/items");
        assertEquals("net", record.getString("server_action"));
        assertEquals("127.0.0.1", record.getString("requestinfo_domain"));
        assertEquals("GET", record.getString("requestinfo_method"));
        assertEquals(200, record.getInt("requestinfo_code"));
        assertEquals(5, record.getLong("requestinfo_ressize"));
        assertEquals("127.0.0.1", record.getString("requestinfo_serverip"));
    }

    @Test
    public void bodyWrittenTwiceReachesTheServer() throws Exception {
        // The app's own network interceptor, e.g. a logger, writes the body once before OkHttp.
        OkHttpClient logging = client.newBuilder().addNetworkInterceptor(chain -> {
            chain.request().body().writeTo(new Buffer());
            return chain.proceed(chain.request());
        }).build();
        Request post = new Request.Builder().url(url("/echo"))
                .post(RequestBody.create(MediaType.parse("text/plain"), "payload")).build();
        try (Response response = logging.newCall(post).execute()) {
            assertEquals("payload", response.body().string());
        }
    }

    @Test
    public void refusedConnectionIsRecordedOnceAs1003() throws Exception {
        int port;
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        try {
            get("http://127.0.0.1:" + port + "/refused");
            fail("the connection should be refused");
        } catch (IOException expected) {
        }
        JSONObject record = CollectorServer.await("requestinfo_url", ":" + port + "/refused");
        assertEquals(1003, record.getInt("requestinfo_code"));
        assertEquals(1, CollectorServer.all("requestinfo_url", ":" + port + "/refused").size());
    }

    @Test
    public void unresolvableHostIsRecordedAs1002() throws Exception {
        try {
            get("http://nosuchhost.invalid/lookup");
            fail("the host should not resolve");
        } catch (UnknownHostException expected) {
        }
        JSONObject record = CollectorServer.await("requestinfo_domain", "nosuchhost.invalid");
        assertEquals(1002, record.getInt("requestinfo_code"));
    }

    @Test
    public void failedBodyReadGivesCode1005() throws Exception {
        try {
            get(url("/broken"));
            fail("the body read should fail");
        } catch (IOException expected) {
        }
        JSONObject record = CollectorServer.await("requestinfo_url", ":" + server.getAddress().getPort() + "/broken");
        assertEquals(1005, record.getInt("requestinfo_code"));
        assertEquals(1, CollectorServer.all("requestinfo_url", ":" + server.getAddress().getPort() + "/broken").size());
    }

    @Test
    public void quickerRequestsAndDisabledRecordingAreLeftOut() throws Exception {
        Tessar.setHttpTimeLimit(60000);
        get(url("/items?quick"));
        Tessar.setHttpTimeLimit(0);
        Tessar.enableRecordHttp(false);
        get(url("/items?off"));
        Tessar.enableRecordHttp(true);
        get(url("/items?marker"));
        CollectorServer.await("requestinfo_url", ":" + server.getAddress().getPort() + "/items?marker");
        assertTrue(CollectorServer.all("requestinfo_url", ":" + server.getAddress().getPort() + "/items?quick").isEmpty());
        assertTrue(CollectorServer.all("requestinfo_url", ":" + server.getAddress().getPort() + "/items?off").isEmpty());
    }
}
