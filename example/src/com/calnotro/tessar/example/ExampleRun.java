package com.calnotro.tessar.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import com.calnotro.tessar.database.DbConstants;
import com.calnotro.tessar.database.DbHelper;
import com.calnotro.tessar.hook.ActivityLifeCycleInstrumentation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, played by Robolectric: the user grants the permissions, opens the app from the
 * launcher, moves to the detail page and sends the app to the background; then the run waits until
 * the uploads have reached the collection server (-Dtessar.server).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.READ_PHONE_STATE);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        Thread.sleep(1500);
        main.get().openDetail();
        main.pause();
        ActivityController<DetailActivity> detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        main.stop();
        Thread.sleep(1000);
        detail.pause().stop();

        // The records move to the database every few seconds and are uploaded from there.
        Thread.sleep(4000);
        for (int i = 0; i < 100 && DbHelper.getInstance().getCountNum(DbConstants.TABLE_NAME_EVENT) > 0; i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Robolectric's teardown finishes the thread's Instrumentation, which the library has wrapped:
     * the host puts its own back first.
     */
    @After
    public void restoreInstrumentation() throws Exception {
        Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
        Object instrumentation = ReflectionHelpers.getField(thread, "mInstrumentation");
        if (instrumentation instanceof ActivityLifeCycleInstrumentation) {
            ReflectionHelpers.setField(thread, "mInstrumentation", ReflectionHelpers.getField(instrumentation, "mOrigin"));
        }
    }
}
