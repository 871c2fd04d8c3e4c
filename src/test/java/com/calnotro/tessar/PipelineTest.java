/*
 * Follows crashes from capture to upload against CollectorServer: a React Native error and an
 * uncaught Java crash must already be in the crash table when the call returns or the previous
 * handler runs. Rows stay while the collector answers 500 and are expected to go once it answers
 * 200. A version-1 event database opened through DbHelper must keep its rows. Each test starts the
 * library through TessarAppTest.startLibrary, and tearDown resets the shared reply code and the
 * thread's Instrumentation.
 */
package com.calnotro.tessar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.calnotro.tessar.crash.CrashHandler;
import com.calnotro.tessar.database.DbConstants;
import com.calnotro.tessar.database.DbHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Crashes, storage and upload.
 */
@RunWith(RobolectricTestRunner.class)
public class PipelineTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = TessarAppTest.startLibrary();
    }

    @After
    public void tearDown() throws Exception {
        // replyCode is static and shared by every test, so a 500 left here would keep rows stored
        // in the next test.
        CollectorServer.replyCode = 200;
        TessarAppTest.restoreInstrumentation();
    }

    /**
     * The stored React Native crash rows; another test's crash may still be on its way out.
     */
    private static List<JSONObject> reactNativeRows() throws Exception {
        List<JSONObject> found = new ArrayList<>();
        // Rows are filtered by exception_class because the crash table can still hold rows from
        // other tests.
        for (String row : DbHelper.getCrashInstance().getAllEvents(DbConstants.TABLE_NAME_EVENT)) {
            JSONObject record = new JSONObject(row);
            if (record.optString("exception_class").equals("reactnative")) {
                found.add(record);
            }
        }
        return found;
    }

    @Test
    public void reactNativeErrorIsStoredBeforeReturnAndRowsGoOnlyAfterAnOkReply() throws Exception {
        CollectorServer.replyCode = 500;
        Tessar.SendException("undefined is not a function", true);
        List<JSONObject> stored = reactNativeRows();
        assertEquals(1, stored.size());
        assertEquals("undefined is not a function", stored.get(0).getString("exception_msg"));
        assertEquals("debug", stored.get(0).getString("exception_stack"));

        // Once the collector has seen the record, the row must still be there, because the 500
        // reply does not count as a delivery.
        CollectorServer.await("exception_class", "reactnative");
        assertEquals(1, reactNativeRows().size());

        CollectorServer.replyCode = 200;
        // This polls for up to 100 × 100 ms, about 10 s, for the row to go after the reply code
        // turns to 200.
        for (int i = 0; i < 100 && !reactNativeRows().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(reactNativeRows().isEmpty());
    }

    @Test
    public void uncaughtCrashIsStoredBeforeThePreviousHandlerWhichGetsIt() throws Exception {
        CollectorServer.replyCode = 500;
        // AtomicReference lets the lambda below write results that the test thread reads
        // afterwards.
        AtomicReference<Throwable> previous = new AtomicReference<>();
        AtomicReference<String> storedBeforePrevious = new AtomicReference<>("");
        // The platform's handler ends the process: the crash must already be stored by then.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // The table is read inside the previous handler, so the snapshot shows what was stored
            // before the library passed the crash on.
            storedBeforePrevious.set(DbHelper.getCrashInstance().getAllEvents(DbConstants.TABLE_NAME_EVENT).toString());
            previous.set(throwable);
        });
        CrashHandler.getInstance().installCrashHandler();
        RuntimeException crash = new RuntimeException("outer", new IllegalStateException("root cause"));

        // After installCrashHandler, the default handler is expected to be the library's, which
        // stores the crash and then calls the lambda above with the same Throwable.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, previous.get());
        // The stored class and message are the root cause's, IllegalStateException and "root
        // cause", not the outer RuntimeException's.
        assertTrue(storedBeforePrevious.get().contains("java.lang.IllegalStateException"));
        JSONObject record = CollectorServer.await("exception_class", "java.lang.IllegalStateException");
        assertEquals("/plumber/exception/", record.getString("path"));
        assertEquals("root cause", record.getString("exception_msg"));
        assertTrue(record.getString("exception_stack").contains("root cause"));
    }

    @Test
    public void versionOneDatabaseKeepsItsRowsWhenUpgraded() throws Exception {
        // The version-1 schema is built by hand, with CREATE_EVENT_TABLE_SQL, one row and version
        // 1. Opening it with DbHelper at DATABASE_VERSION then runs the upgrade path on real data.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("v1.db"), null);
        v1.execSQL(DbConstants.CREATE_EVENT_TABLE_SQL);
        ContentValues values = new ContentValues();
        values.put(DbConstants.EVENT_COLUMN_EVENT_INFO, "{\"server_action\":\"page\"}");
        v1.insert(DbConstants.TABLE_NAME_EVENT, null, values);
        v1.setVersion(1);
        v1.close();

        // The constructor taking a file name and version is reached through ReflectionHelpers, so
        // the test can point DbHelper at v1.db.
        DbHelper upgraded = ReflectionHelpers.callConstructor(DbHelper.class,
                ReflectionHelpers.ClassParameter.from(android.content.Context.class, app),
                ReflectionHelpers.ClassParameter.from(String.class, "v1.db"),
                ReflectionHelpers.ClassParameter.from(int.class, DbConstants.DATABASE_VERSION));

        assertEquals(1, upgraded.getAllEvents(DbConstants.TABLE_NAME_EVENT).size());
        // SQLite's insert returns the new row id, or -1 on failure, so a positive id shows the
        // upgrade created the temp table.
        assertTrue(upgraded.insertEvent(DbConstants.TABLE_TEMP_NAME_EVENT, "{}") > 0);
        upgraded.close();
    }
}
