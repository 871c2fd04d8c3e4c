/*
 * Reports the connected Wi-Fi network and a ranked list of nearby network names.
 * getCurrentWifiInfo returns the connected SSID plus whatever AppUtil.getMacAddress gives. It
 * returns null when the permission is missing, Wi-Fi is off or no BSSID is known. scanWifiList
 * registers a ScanWifiReceiver that shares a lock with it, starts a scan, and waits until the
 * receiver's notifyAll or the timeout. It then reads the results, sorts them strongest-first
 * through wifiListToArray and WifiComparator, and joins their names.
 */
package com.calnotro.tessar.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.calnotro.tessar.AppUtil;
import com.calnotro.tessar.model.ScanWifiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WifiUtils {
    /**
     * If no scan broadcast arrives within this time, scanWifiList reads whatever getScanResults
     * holds at that moment.
     */
    private static final long SCAN_WAIT_MS = 3000;
    private static final int MAX_WIFI_COUNT = 10;

    public static CurrentWifiInfo getCurrentWifiInfo(Context context) {
        try {
            if (!AppUtil.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return null;
            }
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                return null;
            }
            WifiInfo info = wifiManager.getConnectionInfo();
            // A null BSSID means no network is associated, so no half-empty object is built.
            if (info == null || info.getBSSID() == null) {
                return null;
            }
            CurrentWifiInfo currentWifiInfo = new CurrentWifiInfo();
            // If a setter call throws here, the partly filled object is still returned, for
            // example with a name but a null mac.
            try {
                currentWifiInfo.setWifi_curname(info.getSSID());
                currentWifiInfo.setWifi_curmac(AppUtil.getMacAddress());
            } catch (Exception e) {
            }
            return currentWifiInfo;
        } catch (Exception e) {
        }
        return null;
    }

    public static class CurrentWifiInfo {
        private String wifi_curname;
        private String wifi_curmac;

        public String getWifi_curname() {
            return wifi_curname;
        }

        public void setWifi_curname(String wifi_curname) {
            this.wifi_curname = wifi_curname;
        }

        public String getWifi_curmac() {
            return wifi_curmac;
        }

        public void setWifi_curmac(String wifi_curmac) {
            this.wifi_curmac = wifi_curmac;
        }
    }

    public static ScanWifiInfo[] wifiListToArray(ArrayList<ScanWifiInfo> list, int fixResultCounts) {
        try {
            // The caller's list is sorted in place, so the caller also sees the new order.
            Collections.sort(list, new WifiComparator());
            // Clamps the count. With 4 results and a limit of 10, an array of 4 comes back; with
            // 15 results, the 10 strongest come back.
            if (list.size() < fixResultCounts) {
                fixResultCounts = list.size();
            }
            return list.subList(0, fixResultCounts).toArray(new ScanWifiInfo[fixResultCounts]);
        } catch (Exception e) {
            return null;
        }
    }

    private static String getWifiNameList(ScanWifiInfo[] wifiList) {
        if (null == wifiList) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder();

            for (int i = 0; i < wifiList.length; ++i) {
                // StringBuilder appends a null name as the text "null". Names A, B, C give
                // "A|B|C", and an empty array gives "".
                sb.append(wifiList[i].getName());
                if (i != wifiList.length - 1) {
                    sb.append("|");
                }
            }

            return sb.toString();
        }
    }

    /**
     * Scans, waits up to SCAN_WAIT_MS for the results, and gives the names of the strongest
     * MAX_WIFI_COUNT networks joined by "|". Null without the Wi-Fi state permission or on any
     * error. It blocks, so it is not called on the main thread.
     */
    public static String scanWifiList(Context context) {
        try {
            if (!AppUtil.checkPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                return null;
            }
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Object lock = new Object();
            // The receiver and startScan run while this lock is held. onReceive must take the same
            // lock, so its notifyAll cannot fire before wait has released the lock.
            synchronized (lock) {
                context.registerReceiver(new ScanWifiReceiver(lock, context),
                        new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                wifiManager.startScan();
                lock.wait(SCAN_WAIT_MS);
            }
            ArrayList<ScanWifiInfo> list = new ArrayList<>();
            // Results are read whether the wait ended by notify or by timeout.
            for (ScanResult result : wifiManager.getScanResults()) {
                ScanWifiInfo info = new ScanWifiInfo();
                info.setId(result.BSSID);
                info.setLevel(result.level);
                info.setName(result.SSID);
                list.add(info);
            }
            // A null array from wifiListToArray passes through as a null return.
            return getWifiNameList(wifiListToArray(list, MAX_WIFI_COUNT));
        } catch (Exception e) {
            return null;
        }
    }

    final static class ScanWifiReceiver extends BroadcastReceiver {
        private Object mLock;
        private Context mContext;

        ScanWifiReceiver(Object lock, Context context) {
            this.mLock = lock;
            this.mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                synchronized (this.mLock) {
                    try {
                        this.mLock.notifyAll();
                    } catch (Exception e) {
                    } finally {
                        // The finally block unregisters the receiver through the context that
                        // registered it, so it handles one broadcast.
                        this.mContext.unregisterReceiver(this);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    final static class WifiComparator implements Comparator<ScanWifiInfo> {
        // Orders by signal level, strongest first.
        @Override
        public int compare(ScanWifiInfo lhs, ScanWifiInfo rhs) {
            try {
                // With lhs at -70 and rhs at -50, the result is 20, which is positive, so the -50
                // network sorts first.
                return rhs.getLevel() - lhs.getLevel();
            } catch (Exception e) {
                return 0;
            }
        }
    }
}
