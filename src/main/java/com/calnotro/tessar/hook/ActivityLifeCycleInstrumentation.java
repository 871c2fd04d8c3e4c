/*
 * An Instrumentation wrapper installed into ActivityThread. In the main process only, it runs
 * start-type checks and forwards lifecycle events to a registered callbacks object. Every override
 * then delegates to the wrapped instrumentation. The callbacks must be registered before the first
 * lifecycle call, because each main-process branch calls them directly.
 */
package com.calnotro.tessar.hook;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import com.calnotro.tessar.AppStartType;
import com.calnotro.tessar.AppUtil;

public class ActivityLifeCycleInstrumentation extends Instrumentation {

    private final static String TAG = "ActivityLifeCycleInstrumentation";

    /**
     * Holds the instrumentation that was in place before the swap; each override ends by calling
     * it, so normal lifecycle handling still happens.
     */
    private Instrumentation mOrigin;

    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks;

    public ActivityLifeCycleInstrumentation(Instrumentation instrumentation) {
        mOrigin = instrumentation;
    }

    @Override
    public void callActivityOnCreate(Activity activity, Bundle icicle) {
        // The start-type checks read the launching intent and run before the callback and before
        // the activity's own onCreate.
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            AppStartType.amendPushType(activity.getIntent());
            AppStartType.checkPushType(activity.getIntent(), true);
            AppStartType.checkThirdAppType(activity.getIntent());
            mActivityLifecycleCallbacks.onActivityCreated(activity, icicle);
        }
        mOrigin.callActivityOnCreate(activity, icicle);
    }

    @Override
    public void callActivityOnStart(Activity activity) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            mActivityLifecycleCallbacks.onActivityStarted(activity);
        }
        mOrigin.callActivityOnStart(activity);
    }

    @Override
    public void callActivityOnResume(final Activity activity) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            // Unlike the creation path, this call to amendPushType takes no intent and runs on
            // every resume.
            AppStartType.amendPushType();
            mActivityLifecycleCallbacks.onActivityResumed(activity);
        }
        mOrigin.callActivityOnResume(activity);
    }

    @Override
    public void callActivityOnPause(Activity activity) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            mActivityLifecycleCallbacks.onActivityPaused(activity);
        }
        mOrigin.callActivityOnPause(activity);
    }

    @Override
    public void callActivityOnStop(Activity activity) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            mActivityLifecycleCallbacks.onActivityStopped(activity);
        }
        mOrigin.callActivityOnStop(activity);
    }

    @Override
    public void callActivityOnDestroy(Activity activity) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            mActivityLifecycleCallbacks.onActivityDestroyed(activity);
        }
        mOrigin.callActivityOnDestroy(activity);
    }

    @Override
    public void callActivityOnSaveInstanceState(Activity activity, Bundle outState) {
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            mActivityLifecycleCallbacks.onActivitySaveInstanceState(activity, outState);
        }
        mOrigin.callActivityOnSaveInstanceState(activity, outState);
    }

    @Override
    public void callActivityOnNewIntent(Activity activity, Intent intent) {
        // The push check reads the new intent, while the third-app check reads
        // activity.getIntent(). That still returns the earlier intent unless the activity has
        // called setIntent.
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            AppStartType.checkPushType(intent, true);
            AppStartType.checkThirdAppType(activity.getIntent());
        }
        mOrigin.callActivityOnNewIntent(activity, intent);
    }

    /**
     * Only one callbacks object is held, so a later registration replaces an earlier one.
     */
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        mActivityLifecycleCallbacks = callback;
    }

}
