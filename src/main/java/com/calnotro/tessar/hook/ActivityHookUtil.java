/*
 * Installs in-process hooks on the Android framework by reflection. It wraps the activity manager
 * binder, which lives in one of two singletons depending on the variant. It also swaps the
 * ActivityThread instrumentation for one that reports lifecycle events and wraps the main-thread
 * handler's callback. Each hook reads a hidden field, wraps the current value and writes the
 * wrapper back, so later framework calls pass through this package's classes first. A failure is
 * logged or printed, and the original object stays in place.
 */
package com.calnotro.tessar.hook;

import android.app.Application;
import android.app.Instrumentation;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.calnotro.tessar.ActivityLifeCycle;
import com.calnotro.tessar.log.LogPrint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ActivityHookUtil {

    private final static String TAG = "ActivityHookUtil";

    public static void hookActivityThread() {
        // On JELLY_BEAN_MR2 and later, the swap runs at once on the calling thread. On older
        // releases it is posted to the front of the main looper's queue, so it runs on the main
        // thread ahead of other pending messages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            replaceActivityThreadHandler();
        } else {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    replaceActivityThreadHandler();
                }
            });
        }
    }

    public static void hookActivityManagerNative() {
        try {
            LogPrint.Debug_Print(TAG, "hookActivityManagerNative");

            // Reads ActivityManagerNative.gDefault, an android.util.Singleton, and replaces its
            // cached mInstance with a proxy. If the singleton has not created its instance yet,
            // nothing is hooked.
            Class<?> activityManagerNative = Class.forName("android.app.ActivityManagerNative");
            Field singletonField = activityManagerNative.getDeclaredField("gDefault");
            singletonField.setAccessible(true);
            Object singleton = singletonField.get(null);

            Field instance = Class.forName("android.util.Singleton").getDeclaredField("mInstance");
            instance.setAccessible(true);
            Object rawIActivityManager = instance.get(singleton);
            if(rawIActivityManager==null){
               LogPrint.Error_Print(TAG, "hookActivityManagerNative rawIActivityManager == null");
               return;
            }
            // The proxy implements the interfaces declared by ActivityManagerNative and forwards
            // every call to the raw object through ActivityManagerNativeProxy.
            Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                    activityManagerNative.getInterfaces(), new ActivityManagerNativeProxy(rawIActivityManager));

            instance.set(singleton, proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same swap as hookActivityManagerNative, but on the
     * ActivityManager.IActivityManagerSingleton field, and the proxy implements only
     * IActivityManager.
     */
    public static void hookAMSAfter26() {
        try {
            Class<?> activityManager = Class.forName("android.app.ActivityManager");
            Field singletonField = activityManager.getDeclaredField("IActivityManagerSingleton");
            singletonField.setAccessible(true);
            Object singleton = singletonField.get(null);

            Field mInstanceField = Class.forName("android.util.Singleton").getDeclaredField("mInstance");
            mInstanceField.setAccessible(true);
            Object mInstance = mInstanceField.get(singleton);
            Class<?> iActivityManager = Class.forName("android.app.IActivityManager");
            Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                    new Class[]{iActivityManager}, new ActivityManagerNativeProxy(mInstance));
            mInstanceField.set(singleton, proxy);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Replaces ActivityThread.mInstrumentation with an ActivityLifeCycleInstrumentation that wraps
     * the current one, so each activity lifecycle call reaches ActivityLifeCycle before the
     * original instrumentation runs.
     */
    public static void replaceActivityThreadInstrumentation(Application application) {
        try {
            LogPrint.Debug_Print(TAG, "replaceWithActivityLifeCycleInstrumentation");

            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);

            Field instrumentationField = activityThreadClass.getDeclaredField("mInstrumentation");
            instrumentationField.setAccessible(true);
            Instrumentation rawInstrumentation = (Instrumentation) instrumentationField.get(currentActivityThread);

            // If the instrumentation is already wrapped, returning here stops repeated calls from
            // nesting wrappers.
            if (rawInstrumentation instanceof ActivityLifeCycleInstrumentation) {
                return;
            }

            ActivityLifeCycleInstrumentation newInstrumentation = new ActivityLifeCycleInstrumentation(rawInstrumentation);
            // The callbacks must be registered before the field is set, because the wrapper calls
            // them directly on its first main-process lifecycle event.
            newInstrumentation.registerActivityLifecycleCallbacks(new ActivityLifeCycle());

            instrumentationField.set(currentActivityThread, newInstrumentation);
        } catch (Exception e) {
            // If any reflective step fails, the same callbacks are registered through the public
            // Application API instead.
            application.registerActivityLifecycleCallbacks(new ActivityLifeCycle());
            LogPrint.Error_Print(TAG, "replaceWithActivityLifeCycleInstrumentation: " + e);
        }
    }

    private static void replaceActivityThreadHandler() {
        try {
            LogPrint.Debug_Print(TAG, "replaceActivityThreadHandler");

            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");

            Method currentActivityThreadMethod = activityThreadClass.getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);

            Field mHField = activityThreadClass.getDeclaredField("mH");
            mHField.setAccessible(true);
            Handler mH = (Handler) mHField.get(currentActivityThread);
            if (mH == null) {
                LogPrint.Error_Print(TAG, "replaceActivityThreadHandler mH == null");
                return;
            }

            // Handler.dispatchMessage consults mCallback before handleMessage, so installing a
            // callback lets each message be inspected first.
            Field callbackField = Handler.class.getDeclaredField("mCallback");
            callbackField.setAccessible(true);
            Handler.Callback callback = (Handler.Callback) callbackField.get(mH);
            // With no existing callback, HandlerCallBackNew checks the message and then calls
            // mH.handleMessage itself. Otherwise the existing callback is wrapped in a dynamic
            // proxy, so its own handling still runs after the check.
            if (callback == null) {
                callbackField.set(mH, new HandlerCallBackNew(mH));
            } else {
                Object proxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                        new Class[]{Handler.Callback.class}, new HandlerCallBackProxy(callback));
                callbackField.set(mH, proxy);
            }
        } catch (Exception e) {
            LogPrint.Error_Print(TAG, "replaceActivityThreadHandler: " + e);
        }
    }

}
