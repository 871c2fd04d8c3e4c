package com.calnotro.tessar;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calnotro.tessar.log.LogPrint;
import com.calnotro.tessar.model.CommonResp;
import com.calnotro.tessar.model.ErrorCode;
import com.calnotro.tessar.model.PassportItemModel;
import com.calnotro.tessar.net.NetUrlConstants;
import com.calnotro.tessar.net.NetUtils;
import com.calnotro.tessar.utils.DeviceUtils;
import com.calnotro.tessar.utils.EncryptUtils;

import org.json.JSONException;

/**
 * Builds session events of three types ("fp", "ep", "event") and posts them encrypted to
 * EVENT_URL. The public methods share lastEvent and lastTimeStamp, so they are synchronized on the
 * class.
 */
public class PassportAPI {
    private static final String TAG = "PassportAPI";
    private static final String EVENT_URL = NetUrlConstants.server("https://events.example");
    private static String passport_version;
    private static long lastTimeStamp = 0L;
    private static String lastEvent;


    /**
     * Call this before the other sends: it sets up the application context and passport_version,
     * and sendCommonEvent reads both for every event.
     */
    public synchronized static void init(Context context, String uid, String mnc, String version, int is_passport,
                                         String lunarhookpass, String ua) {
        AppUtil.init(context);
        passport_version = version;
        PassportItemModel passport = new PassportItemModel();
        passport.setSession_sessiontype("fp");
        sendCommonEvent(passport, uid, mnc, is_passport, lunarhookpass, ua);
    }

    public synchronized static void sendAppStartEvent(String uid, String mnc, int is_passport,
                                                      String lunarhookpass, String ua) {
        PassportItemModel passport = new PassportItemModel();
        passport.setSession_sessiontype("ep");
        // Starting a session resets the chain, so the next passport event reports "ep" as its
        // origin and measures its duration from now.
        lastEvent = "ep";
        lastTimeStamp = System.currentTimeMillis();
        sendCommonEvent(passport, uid, mnc, is_passport, lunarhookpass, ua);
    }

    public synchronized static void sendPassportEvent(String uid, String mnc, String event, int is_passport,
                                                      String lunarhookpass, String ua) {
        PassportItemModel passport = new PassportItemModel();
        passport.setSession_sessiontype("event");
        // Reports the previous event as this one's origin, then makes this event the origin for
        // the next call.
        passport.setEvent_original(lastEvent);
        lastEvent = event;
        long currentStamp = System.currentTimeMillis();
        // Duration is whole seconds since the previous "ep" or event, e.g. 2500 ms gives 2. With
        // no earlier stamp, or a clock that did not move forward, no duration is set.
        if(lastTimeStamp > 0L) {
            long subStamp = currentStamp - lastTimeStamp;
            if(subStamp > 0) {
                passport.setEvent_duration(subStamp / 1000L);
            }
        }
        lastTimeStamp = currentStamp;
        passport.setEvent(event);
        sendCommonEvent(passport, uid, mnc, is_passport, lunarhookpass, ua);
    }

    /**
     * Returns true only when the reply parses and carries ErrorCode.OK. An empty reply, bad JSON
     * or any other code gives false. The public callers ignore the result.
     */
    private static boolean sendCommonEvent(PassportItemModel passport, String uid, String mnc, int is_passport,
                                           String lunarhookpass, String ua) {
        passport.setUid_uid(uid);
        passport.setUid_sid(DeviceUtils.getDeviceId());
        passport.setDevice_os("android");
        passport.setDevice_sim_number(DeviceUtils.getSerialNum(AppUtil.getApplicationContext()));
        passport.setNetwork_signal(DeviceUtils.getNetworkType());
        passport.setNetwork_mnc(mnc);
        passport.setAppmeta_appver(AppUtil.getVersionName());
        passport.setSdk_version(passport_version);
        passport.setIs_passport(is_passport);
        passport.setlunarhookpass(lunarhookpass);
        passport.setUa(ua);
        passport.setTime_stamp(System.currentTimeMillis());
        Log.d(TAG, "send " + passport.getSession_sessiontype());
        String ret = NetUtils.post(EVENT_URL, EncryptUtils.AESEncrypt(passport.toJson()));
        if (!TextUtils.isEmpty(ret)) {
            try {
                CommonResp commonResp = CommonResp.ParseJSON(ret, false);
                if (commonResp != null && commonResp.getCode() == ErrorCode.OK.getNumber()) {
                    return true;
                }
            } catch (JSONException e) {
                LogPrint.Error_Print(TAG, "JSONException : " + e);
            }
        }
        return false;
    }
}
