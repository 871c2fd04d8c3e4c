package com.calnotro.tessar;

import android.app.Application;
import android.os.Build;

import com.calnotro.tessar.crash.CrashHandler;
import com.calnotro.tessar.event.EventRecordAPI;
import com.calnotro.tessar.event.MoveEventTask;
import com.calnotro.tessar.exception.ExceptionAPI;
import com.calnotro.tessar.hook.ActivityHookUtil;
import com.calnotro.tessar.log.LogPrint;
import com.calnotro.tessar.route.RoutingEventAPI;
import com.calnotro.tessar.sensor.SensorDataEvent;
import com.calnotro.tessar.upload.AppEventUploadTask;
import com.calnotro.tessar.utils.LocationUtil;

/**
 * Public entry point. The setters below only forward to EventRecordAPI, RoutingEventAPI,
 * ExceptionAPI or LogPrint.
 */
public final class Tessar {
    public static void init(final Application application, final String channel, final String deviceID,
                            final String appName){
        // These two steps run on the caller's thread. Everything else runs on a background thread,
        // so init returns before receivers, upload tasks and the crash handler are installed.
        AppUtil.init(application);
        ActivityHookUtil.replaceActivityThreadInstrumentation(application);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Receivers, upload tasks, the crash handler and sensors are set up only in the
                // main process. Other processes get just the activity-thread hook. The
                // ActivityManagerNative hook runs in every process.
                if(AppUtil.isMainProcess(application)){
                    AppUtil.registerReceiver();
                    ActivityHookUtil.hookActivityThread();
                    EventRecordAPI.getInstance().recordInitEvent(channel,deviceID,appName);
                    AppEventUploadTask.getInstance().init();
                    MoveEventTask.getInstance().init();
                    CrashHandler.getInstance().installCrashHandler();
                    SensorDataEvent.getInstance().registerListener(application);
                }else{
                    ActivityHookUtil.hookActivityThread();
                }
                // ActivityManagerNative.gDefault is gone from API 26 on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ActivityHookUtil.hookAMSAfter26();
                } else {
                    ActivityHookUtil.hookActivityManagerNative();
                }
            }
        }).start();
    }

    public static void setHttpTimeLimit(long timeLimit){
        EventRecordAPI.getInstance().setHttpTimeLimit(timeLimit);
    }

    public static void enableRecordPage(boolean enable){
        EventRecordAPI.getInstance().setEnableRecordPage(enable);
    }

    public static void enableRecordHttp(boolean enable){
        EventRecordAPI.getInstance().setEnableRecordHttp(enable);
    }

    public static void enableLog(boolean enable){
        LogPrint.DEBUG = enable;
    }

    public static void enableRecordCrash(boolean enable){
        EventRecordAPI.getInstance().setEnableRecordCrash(enable);
    }

    public static void setUidLogin(boolean isUidLogin){
        EventRecordAPI.getInstance().setUidLogin(isUidLogin);
    }

    public static void set_uid_uid(String uid){
        EventRecordAPI.getInstance().setUid_Uid(uid);
    }

    /**
     * Builds a fresh LocationInfo on each call, so every field is replaced together.
     */
    public static void setLocationInfo(double longitude,double latitude,String city,String country){
        LocationUtil.LocationInfo locationInfo = new LocationUtil.LocationInfo();
        locationInfo.setCity(city);
        locationInfo.setCountry(country);
        locationInfo.setLongitude(longitude);
        locationInfo.setLatitude(latitude);
        EventRecordAPI.getInstance().setLocationInfo(locationInfo);
    }

    public static void setUidPhoneNumber(String phoneNumber){
        EventRecordAPI.getInstance().setUidPhoneNumber(phoneNumber);
    }

    public static void putRoutingEvent(String eventtype, String event, String action, String eventbody) {
        RoutingEventAPI.getInstance().pushRoutingEvent(eventtype, event, action, eventbody);
    }

    public static void SendException(String causeText, Boolean debugVer) {
        ExceptionAPI.getInstance().SendException(causeText, debugVer);
    }
}
