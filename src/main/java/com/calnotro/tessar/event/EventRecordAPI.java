package com.calnotro.tessar.event;

import android.os.Build;

import com.calnotro.tessar.AppStartType;
import com.calnotro.tessar.AppUtil;
import com.calnotro.tessar.battery.BatteryReceiver;
import com.calnotro.tessar.database.DbConstants;
import com.calnotro.tessar.database.DbHelper;
import com.calnotro.tessar.log.LogPrint;
import com.calnotro.tessar.model.BatteryStatusType;
import com.calnotro.tessar.model.EventActionType;
import com.calnotro.tessar.model.RecordItemElem;
import com.calnotro.tessar.model.SessionTypeEnum;
import com.calnotro.tessar.sensor.SensorDataEvent;
import com.calnotro.tessar.utils.DeviceUtils;
import com.calnotro.tessar.utils.LocationUtil;
import com.calnotro.tessar.utils.WifiUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The record hub. Each record... call builds one record with the common header and keeps it in
 * memory until MoveEventTask moves it into the event table. Crash records go straight to
 * crash_info.db, because the process may end right after.
 */
public class EventRecordAPI {
    private static final String TAG = "EventRecordAPI";
    public static final String SDK_VERSION = "2.6.7";
    private static volatile EventRecordAPI instance;

    private final List<RecordItemElem> events = new ArrayList<>();
    private volatile String channel = "";
    private volatile String deviceId = "";
    private volatile String appName = "";
    private volatile boolean enableRecordPage = true;
    private volatile boolean enableRecordHttp = true;
    private volatile boolean enableRecordCrash = true;
    private volatile long httpTimeLimit = 0;
    private volatile String uid;
    private volatile Boolean uidLogin;
    private volatile String uidPhoneNumber;
    private volatile LocationUtil.LocationInfo locationInfo;

    public static EventRecordAPI getInstance() {
        if (instance == null) {
            synchronized (EventRecordAPI.class) {
                if (instance == null) {
                    instance = new EventRecordAPI();
                }
            }
        }
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppName() {
        return appName;
    }

    public void setEnableRecordPage(boolean enable) {
        enableRecordPage = enable;
    }

    public void setEnableRecordHttp(boolean enable) {
        enableRecordHttp = enable;
    }

    public void setEnableRecordCrash(boolean enable) {
        enableRecordCrash = enable;
    }

    /**
     * Requests that took less than timeLimit ms are not recorded.
     */
    public void setHttpTimeLimit(long timeLimit) {
        httpTimeLimit = timeLimit;
    }

    public void setUid_Uid(String uid) {
        this.uid = uid;
    }

    public void setUidLogin(boolean isUidLogin) {
        uidLogin = isUidLogin;
    }

    public void setUidPhoneNumber(String phoneNumber) {
        uidPhoneNumber = phoneNumber;
    }

    public void setLocationInfo(LocationUtil.LocationInfo locationInfo) {
        this.locationInfo = locationInfo;
    }

    public void recordInitEvent(String channel, String deviceID, String appName) {
        this.channel = channel;
        this.deviceId = deviceID;
        this.appName = appName;
        RecordItemElem record = newRecord(EventActionType.setup, null);
        record.setUid_mac(AppUtil.getMacAddress());
        record.setNetwork_ip(AppUtil.getLocalIpAddress());
        record.setNetwork_signal(DeviceUtils.getNetworkType());
        record.setDevice_sim_number(DeviceUtils.getSerialNum(AppUtil.getApplicationContext()));
        record.setBuild_hardware(Build.HARDWARE);
        record.setBuild_brand(Build.BRAND);
        record.setBuild_device(Build.DEVICE);
        record.setBuild_product(Build.PRODUCT);
        record.setBuild_model(Build.MODEL);
        record.setBuild_bbv(AppUtil.getBaseBandVersion());
        record.setAppmeta_appbundlename(AppUtil.getAppID());
        record.setDevice_applist(AppUtil.getInstalledApps());
        WifiUtils.CurrentWifiInfo wifiInfo = WifiUtils.getCurrentWifiInfo(AppUtil.getApplicationContext());
        if (wifiInfo != null) {
            record.setWifi_curname(wifiInfo.getWifi_curname());
            record.setWifi_curmac(wifiInfo.getWifi_curmac());
        }
        record.setWifi_wifilist(WifiUtils.scanWifiList(AppUtil.getApplicationContext()));
        keep(record);
    }

    /**
     * The caller goes on changing the page object, so the record is a copy made now.
     */
    public void recordAppPage(RecordItemElem page) {
        if (!enableRecordPage) {
            return;
        }
        keep(newRecord(EventActionType.page, page));
    }

    /**
     * Carries how the app was opened, then resets it for the next start. stopDuration is the gap
     * since the last stop.
     */
    public void recordAppStart(long startTime, long stopDuration) {
        RecordItemElem record = newSessionRecord(startTime, stopDuration);
        record.setSession_sessiontype(SessionTypeEnum.valueOf(AppStartType.get().name()));
        AppStartType.reset();
        keep(record);
    }

    /**
     * startDuration is the time spent in the foreground.
     */
    public void recordAppStop(long startDuration, long stopTime) {
        keep(newSessionRecord(stopTime, startDuration));
    }

    public void recordAppHttp(RecordItemElem request) {
        if (!enableRecordHttp || request.getRequestinfo_time() < httpTimeLimit) {
            return;
        }
        keep(newRecord(EventActionType.net, request));
    }

    /**
     * Stored in crash_info.db before it returns. The switch of enableRecordCrash applies to
     * uncaught crashes; a report the app sends itself (fromApp) is always stored.
     */
    public void recordAppCrash(String exceptionClass, String message, String stack, boolean fromApp) {
        if (!enableRecordCrash && !fromApp) {
            return;
        }
        RecordItemElem record = newRecord(EventActionType.exception, null);
        record.setException_class(exceptionClass);
        record.setException_msg(message);
        record.setException_stack(stack);
        try {
            DbHelper.getCrashInstance().insertEvent(DbConstants.TABLE_NAME_EVENT, record.toJSON(false));
        } catch (JSONException e) {
            LogPrint.Error_Print(TAG, "recordAppCrash: " + e);
        }
    }

    /**
     * Hands over every record kept so far and empties the memory.
     */
    List<RecordItemElem> takeEvents() {
        synchronized (events) {
            List<RecordItemElem> taken = new ArrayList<>(events);
            events.clear();
            return taken;
        }
    }

    /**
     * Puts records back in front, when they could not be stored.
     */
    void restoreEvents(List<RecordItemElem> records) {
        synchronized (events) {
            events.addAll(0, records);
        }
    }

    private void keep(RecordItemElem record) {
        LogPrint.Debug_Print(TAG, "keep " + record.getServer_action());
        synchronized (events) {
            events.add(record);
        }
    }

    private RecordItemElem newSessionRecord(long timeStamp, long duration) {
        RecordItemElem record = newRecord(EventActionType.session, null);
        record.setTime_stamp(timeStamp);
        record.setSession_duration(duration);
        record.setDevice_batterypercent(BatteryReceiver.getPercent());
        BatteryStatusType batteryStatus = BatteryReceiver.getBatteryStatus();
        record.setDevice_is_charge(batteryStatus == BatteryStatusType.BatteryStatusCharging
                || batteryStatus == BatteryStatusType.BatteryStatusFull);
        record.setDevice_is_charge_visible(true);
        record.setDevice_shake(SensorDataEvent.getInstance().isSensorDataChange());
        record.setDevice_shake_visible(true);
        return record;
    }

    /**
     * A new record with the common header and the user and location context. With fields, the
     * record starts as a copy of what is set in them.
     */
    private RecordItemElem newRecord(EventActionType action, RecordItemElem fields) {
        RecordItemElem record = new RecordItemElem();
        if (fields != null) {
            try {
                record = RecordItemElem.ParseJSON(fields.toJSON(false), false);
            } catch (JSONException e) {
                LogPrint.Error_Print(TAG, "copy: " + e);
            }
        }
        record.setUid_uid(uid != null ? uid : deviceId);
        record.setUid_sid(DeviceUtils.getDeviceId());
        record.setDevice_os_ver(Integer.toString(Build.VERSION.SDK_INT));
        record.setDevice_os("android");
        record.setDevice_resolution(DeviceUtils.getScreenResolution());
        record.setServer_action(action);
        record.setAppmeta_appname(appName);
        record.setAppmeta_appver(AppUtil.getVersionName());
        record.setAppmeta_channel(channel);
        record.setSdk_version(SDK_VERSION);
        record.setTime_stamp(System.currentTimeMillis());
        if (uidLogin != null) {
            record.setUid_login(uidLogin);
            record.setUid_login_visible(true);
        }
        record.setUid_phone_number(uidPhoneNumber);
        LocationUtil.LocationInfo location = locationInfo;
        if (location != null) {
            record.setGeoinfo_city(location.getCity());
            record.setGeoinfo_country(location.getCountry());
            record.setGeoinfo_longitude(location.getLongitude());
            record.setGeoinfo_latitude(location.getLatitude());
        }
        return record;
    }
}
