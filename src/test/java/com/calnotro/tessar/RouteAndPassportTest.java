/*
 * Posts routing and passport events to CollectorServer and reads them back. A routing event is
 * sent at once, and stopping the only activity sends one routing record. That record's stack
 * starts at the event's route and ends in a bg node. PassportAPI.init posts an fp session to path
 * /, and each passport event names the one before it as its origin and the time since it in whole
 * seconds.
 */
package com.calnotro.tessar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Route events, sent at once or as one routing record on going to the background, and passport
 * events posted to the passport URL.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteAndPassportTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TessarAppTest.startLibrary();
    }

    @After
    public void tearDown() throws Exception {
        TessarAppTest.restoreInstrumentation();
    }

    @Test
    public void routeEventWithBodyIsPostedAndTheStackGoesOutOnBackground() throws Exception {
        ActivityController<TessarAppTest.FirstActivity> first =
                Robolectric.buildActivity(TessarAppTest.FirstActivity.class, TessarAppTest.launcherIntent()).setup();
        Tessar.putRoutingEvent("a9569", "event", "loginRegister", "registerButton");

        JSONObject event = CollectorServer.await("event_filter", "registerButton");
        assertEquals("event", event.getString("server_action"));
        assertEquals("loginRegister", event.getString("event_routing"));

        // The routing record is expected only after the last activity stops.
        first.pause().stop();
        JSONObject routing = CollectorServer.await("server_action", "routing");
        JSONArray stack = routing.getJSONArray("routing_stack");
        assertEquals("loginRegister", stack.getJSONObject(0).getString("routing"));
        assertEquals("bg", stack.getJSONObject(stack.length() - 1).getString("routing"));
        // The edge joins the previous route and the new one with "|".
        assertEquals("loginRegister|bg", stack.getJSONObject(stack.length() - 1).getString("edge"));
    }

    @Test
    public void passportEventsCarryTheirOriginAndWholeSecondDuration() throws Exception {
        PassportAPI.init(app, "u1", "46000", "1.0", 1, "pass", "agent");
        JSONObject fp = CollectorServer.await("session_sessiontype", "fp");
        assertEquals("/", fp.getString("path"));
        assertEquals("u1", fp.getString("uid_uid"));

        PassportAPI.sendAppStartEvent("u1", "46000", 1, "pass", "agent");
        // Sleeping 1100 ms puts at least one whole second between app start and login. The
        // expected duration of 1 means 1.1 s counts as 1.
        Thread.sleep(1100);
        PassportAPI.sendPassportEvent("u1", "46000", "login", 1, "pass", "agent");
        PassportAPI.sendPassportEvent("u1", "46000", "pay", 1, "pass", "agent");

        JSONObject login = CollectorServer.await("event", "login");
        // The first event after app start has origin "ep", and pay's origin is the event before
        // it, "login".
        assertEquals("ep", login.getString("event_original"));
        assertEquals(1, login.getLong("event_duration"));
        assertEquals("login", CollectorServer.await("event", "pay").getString("event_original"));
        // No log line may contain the uid pair, so record bodies carrying this user must not be
        // printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("\"uid_uid\":\"u1\""));
        }
    }
}
