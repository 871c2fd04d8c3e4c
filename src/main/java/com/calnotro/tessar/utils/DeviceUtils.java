package com.calnotro.tessar.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.calnotro.tessar.AppUtil;

/**
 * Device facts read from the system through AppUtil's context. A missing permission or a failed
 * lookup gives "".
 */
public class DeviceUtils {

    public static String getDeviceId() {
        String androidId = Settings.Secure.getString(AppUtil.getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static String getSerialNum(Context context) {
        if (!AppUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String serial = telephonyManager.getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "WIFI" on Wi-Fi, the mobile subtype such as "LTE" on a cellular network, "" offline.
     */
    public static String getNetworkType() {
        Context context = AppUtil.getApplicationContext();
        if (!AppUtil.checkPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return "";
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? info.getSubtypeName() : info.getTypeName();
    }

    /**
     * The screen's size in pixels, width*height, e.g. "1080*1920".
     */
    public static String getScreenResolution() {
        DisplayMetrics metrics = AppUtil.getApplicationContext().getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
