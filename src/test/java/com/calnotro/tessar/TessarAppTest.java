/*
 * Supplies the shared setup for the library tests and checks the app's own flow. startLibrary
 * starts CollectorServer, fakes three Wi-Fi scan results, wraps the thread's Instrumentation,
 * grants permissions and calls Tessar.init. Activities built with Robolectric then yield setup,
 * page and session records, which the tests read back from the collector. restoreInstrumentation
 * undoes the wrap after each test. awaitCount and CollectorServer.await poll, because records
 * reach the collector after the calls that cause them have returned.
 */
package com.calnotro.tessar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.calnotro.tessar.database.DbConstants;
import com.calnotro.tessar.database.DbHelper;
import com.calnotro.tessar.hook.ActivityHookUtil;
import com.calnotro.tessar.hook.ActivityLifeCycleInstrumentation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;


/**
 * The app's part: Tessar.init from the Application, then activities started, switched and stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class TessarAppTest {
    /**
     * These empty activities only supply distinct class names, which become pageinfo_currentpage
     * values.
     */
    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    static Application startLibrary() throws Exception {
        CollectorServer.start();
        // Clearing what earlier tests sent lets await and all match only this test's records.
        CollectorServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The levels are -80, -40 and -60 dBm. The setup record is expected to list them strongest
        // first, as "strong|middle|weak".
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                scan("weak", "00:00:00:00:00:01", "", -80, 2412),
                scan("strong", "00:00:00:00:00:02", "", -40, 2412),
                scan("middle", "00:00:00:00:00:03", "", -60, 2412)));
        // Robolectric keeps granted permissions with the thread's Instrumentation, which init wraps
        // before its thread checks them: init's own first step is taken here, so the user grants
        // them to the wrapped one in time.
        ActivityHookUtil.replaceActivityThreadInstrumentation(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.READ_PHONE_STATE);
        Tessar.init(app, "test", "device-1", "TessarTest");
        return app;
    }

    private static ScanResult scan(String ssid, String bssid, String capabilities, int level, int frequency) {
        ScanResult result = ShadowScanResult.newInstance(ssid, bssid, capabilities, level, frequency);
        // SSID is set on the result itself, since the wifilist assertion compares these plain
        // names.
        result.SSID = ssid;
        return result;
    }

    /**
     * An in-app start, marked as the activity-manager hook marks the app's own startActivity.
     */
    static Intent insideIntent() {
        // With this extra, the start counts as a move inside the app, not a new app start.
        return new Intent().putExtra(AppStartType.APP_INSIDE, true);
    }

    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Robolectric's teardown finishes the thread's Instrumentation: the original is put back.
     */
    static void restoreInstrumentation() throws Exception {
        // ActivityThread is internal to Android, so its current instance and mInstrumentation
        // field are reached by reflection.
        Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        Object instrumentation = ReflectionHelpers.getField(thread, "mInstrumentation");
        // The original is put back only when init's wrapper is in place, using the mOrigin field
        // that the wrapper holds.
        if (instrumentation instanceof ActivityLifeCycleInstrumentation) {
            ReflectionHelpers.setField(thread, "mInstrumentation", ReflectionHelpers.getField(instrumentation, "mOrigin"));
        }
    }

    static void awaitCount(String key, String value, int count) throws InterruptedException {
        // This waits up to 200 × 100 ms, about 20 s, then asserts the exact count, so extra
        // records fail the test too.
        for (int i = 0; i < 200 && CollectorServer.all(key, value).size() < count; i++) {
            Thread.sleep(100);
        }
        assertEquals(count, CollectorServer.all(key, value).size());
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = startLibrary();
    }

    @After
    public void tearDown() throws Exception {
        restoreInstrumentation();
    }

    @Test
    public void appRunUploadsSetupPageAndSessionRecordsAndEmptiesTheTable() throws Exception {
        // A launcher start opens the session. The 300 ms sleep makes FirstActivity's page last at
        // least 300 ms.
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class, launcherIntent()).setup();
        Thread.sleep(300);
        // First pauses before Second starts and stops after it, in the order the platform uses
        // when one activity opens another.
        first.pause();
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class, insideIntent()).setup();
        first.stop();
        Thread.sleep(200);
        // Stopping Second with no activity left sends the app to the background, which ends the
        // session.
        second.pause().stop();

        JSONObject setup = CollectorServer.await("server_action", "setup");
        assertEquals("/plumber/statis/", setup.getString("path"));
        assertEquals("test", setup.getString("appmeta_channel"));
        assertEquals("TessarTest", setup.getString("appmeta_appname"));
        assertEquals("device-1", setup.getString("uid_uid"));
        assertEquals(app.getPackageName(), setup.getString("appmeta_appbundlename"));
        assertEquals("android", setup.getString("device_os"));
        assertEquals("strong|middle|weak", setup.getString("wifi_wifilist"));

        JSONObject firstPage = CollectorServer.await("pageinfo_currentpage", "FirstActivity");
        assertEquals("page", firstPage.getString("server_action"));
        assertEquals("SecondActivity", firstPage.getString("pageinfo_topage"));
        // The duration must equal end minus start, in the same units.
        assertTrue(firstPage.getLong("pageinfo_duration") >= 300);
        assertEquals(firstPage.getLong("pageinfo_endtime") - firstPage.getLong("pageinfo_starttime"),
                firstPage.getLong("pageinfo_duration"));
        JSONObject secondPage = CollectorServer.await("pageinfo_currentpage", "SecondActivity");
        assertEquals("FirstActivity", secondPage.getString("pageinfo_parentpage"));
        // SecondActivity led to no other page, so it has no topage.
        assertFalse(secondPage.has("pageinfo_topage"));
        assertTrue(secondPage.getLong("pageinfo_duration") >= 200);

        JSONObject start = CollectorServer.await("session_sessiontype", "AppStartType");
        assertEquals("session", start.getString("server_action"));
        JSONObject stop = null;
        // The stop record is the session record without session_sessiontype. If there are several,
        // the last one wins.
        for (JSONObject session : CollectorServer.all("server_action", "session")) {
            if (!session.has("session_sessiontype")) {
                stop = session;
            }
        }
        // The two sleeps, 300 + 200 ms, fall inside the session, so its duration is at least 500.
        assertTrue(stop.getLong("session_duration") >= 500);
        assertTrue(stop.has("device_is_charge"));
        assertTrue(stop.has("device_shake"));

        // Rows are deleted once the collector's 200 reply arrives, so this waits up to 10 s for
        // the table to empty.
        for (int i = 0; i < 100 && DbHelper.getInstance().getCountNum(DbConstants.TABLE_NAME_EVENT) > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, DbHelper.getInstance().getCountNum(DbConstants.TABLE_NAME_EVENT));
    }

    @Test
    public void rotationKeepsTheAppInTheForeground() throws Exception {
        // A copy of the current configuration is turned to landscape to simulate a rotation.
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        Robolectric.buildActivity(FirstActivity.class, launcherIntent()).setup()
                .configurationChange(landscape).pause().stop();
        // Exactly two sessions, start and stop, are expected, so the rotation must not count as
        // leaving and returning to the app.
        awaitCount("server_action", "session", 2);
    }

    @Test
    public void userAndLocationGoIntoLaterRecords() throws Exception {
        // User and location are set before the activity starts, so the start session record
        // carries them.
        Tessar.set_uid_uid("user-7");
        Tessar.setUidLogin(true);
        Tessar.setUidPhoneNumber("13800000000");
        Tessar.setLocationInfo(116.5, 39.9, "Beijing", "CN");
        try {
            Robolectric.buildActivity(FirstActivity.class, launcherIntent()).setup().pause().stop();
            JSONObject start = CollectorServer.await("session_sessiontype", "AppStartType");
            assertEquals("user-7", start.getString("uid_uid"));
            assertTrue(start.getBoolean("uid_login"));
            assertEquals("13800000000", start.getString("uid_phone_number"));
            assertEquals("Beijing", start.getString("geoinfo_city"));
            assertEquals("CN", start.getString("geoinfo_country"));
            assertEquals(116.5, start.getDouble("geoinfo_longitude"), 0);
            assertEquals(39.9, start.getDouble("geoinfo_latitude"), 0);
        } finally {
            // Only the uid is cleared afterwards, so later tests' records no longer carry user-7.
            Tessar.set_uid_uid(null);
        }
    }

    @Test
    public void disabledPageRecordingSendsNoPages() throws Exception {
        // Page recording is turned back on in finally, because the switch outlives this test.
        Tessar.enableRecordPage(false);
        try {
            ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class, launcherIntent()).setup();
            first.pause();
            Robolectric.buildActivity(SecondActivity.class, insideIntent()).setup().pause().stop();
            first.stop();
            // Waiting for both session records gives any page record time to arrive before the
            // test checks that none did.
            awaitCount("server_action", "session", 2);
            assertTrue(CollectorServer.all("server_action", "page").isEmpty());
        } finally {
            Tessar.enableRecordPage(true);
        }
    }
}
