package com.calnotro.tessar;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.calnotro.tessar.battery.BatteryReceiver;
import com.calnotro.tessar.event.EventRecordAPI;
import com.calnotro.tessar.log.LogPrint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers. mContext must be set by init or isMainProcess before the other methods are
 * called, because they dereference it.
 */
public class AppUtil {

    private static final String CHANNEL_TYPE_KEY = "NEWS_CHANNEL_TYPE";
    private static Context mContext;
    private static String mProcessName;

    public static void init(Context context) {
        mContext = context;
    }

    public static Context getApplicationContext() {
        return mContext.getApplicationContext();
    }

    public static File getExternalCacheDir() {
        File cacheDir = mContext.getExternalCacheDir();
        // Null means the external cache is unavailable. The fallback builds
        // Android/data/<package>/cache, and if that cannot be created it uses the internal cache
        // dir.
        if (cacheDir == null) {
            cacheDir = createExternalCacheDir();
        }
        return cacheDir;
    }

    private static File createExternalCacheDir() {
        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, mContext.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return mContext.getCacheDir();
            }
        }
        return appCacheDir;
    }

    public static String getVersionName() {
        String version = "";
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            version = pi.versionName;
            // A null or empty name gives "". A lookup exception also leaves "".
            if (version == null || version.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    public static String getAppID() {
        String appID = "";
        try {
            PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            appID = pi.packageName;
            if (appID == null || appID.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appID;
    }


    public static String getMacAddress() {
        //获取 eth0 的 mac 地址
        if (EventRecordAPI.getInstance().getChannel().equals("Huawei")) {
            return "";
        }
        String macStr = "";
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("eth0");
            if (networkInterface == null) {
                return macStr;
            }
            byte[] buf = networkInterface.getHardwareAddress();
            if (buf == null) {
                return macStr;
            }
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < buf.length; i++) {
                // & 0xFF maps a signed byte to 0..255, and the padding keeps every byte at two hex
                // digits. Example: byte 10 gives "a", then "0a", then "0A". Six bytes give 12
                // characters with no separators.
                int intMac = buf[i] & 0xFF;
                String hex = Integer.toHexString(intMac);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                buffer.append(hex);
            }
            macStr = buffer.toString().toUpperCase();
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return macStr;
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order, or "0" if none is
            // found or a SocketException occurs.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addresses = Collections.list(intf.getInetAddresses());
                for (InetAddress address : addresses) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * The result is the 16-byte digest in Base64, not hex: 24 characters ending in "==" with
     * NO_WRAP. Any error gives "".
     */
    public static String getMD5Str(String str) {
        MessageDigest messageDigest = null;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("utf-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

        byte[] byteArray = messageDigest.digest();

        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    public static String getType() {
        String appType = "";

        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                // The value comes from the manifest meta-data CHANNEL_TYPE_KEY
                // "NEWS_CHANNEL_TYPE". If it is absent the result is "".
                Object object = appInfo.metaData.get(CHANNEL_TYPE_KEY);
                if (object != null) {
                    appType = String.valueOf(object);
                }

            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LogPrint.Debug_Print("APPType", appType);
        return appType;
    }

    public static boolean isMainProcess(Context context) {
        if (mContext == null) {
            mContext = context;
        }
        String mainProcess = context.getPackageName();

        if (TextUtils.isEmpty(mainProcess)) {
            return false;
        }

        // Caches the name in mProcessName, so later calls skip the lookup. A null result is not
        // cached and is compared as not equal.
        mProcessName = getCurProcessName(context);

        return mainProcess.equals(mProcessName);
    }

    public static String getCurProcessName(final Context context) {
        if (mProcessName != null) {
            return mProcessName;
        }

        return getProcessNameImpl(context);
    }

    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // trim removes every leading or trailing character up to U+0020, which includes the
            // NUL padding in cmdline.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Exception e) {
            LogPrint.Debug_Print("getProcessName", "getProcessName read is fail. exception=" + e);
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                LogPrint.Debug_Print("getProcessName", "getProcessName close is fail. exception=" + e);
            }
        }
        return null;
    }

    private static String getProcessNameImpl(final Context context) {
        // Tries the ActivityManager list first and falls back to /proc. The fallback name is
        // accepted only if it contains the package name, otherwise the result is null.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    if (!TextUtils.isEmpty(processInfo.processName)) {
                        return processInfo.processName;
                    }
                }
            }
        }

        int pid = android.os.Process.myPid();
        String process = getProcessName(pid);
        if (!TextUtils.isEmpty(process) && process.contains(context.getPackageName())) {
            return process;
        }

        return null;
    }

    public static String getBaseBandVersion() {
        return Build.getRadioVersion();
    }

    public static String getSystemProperty() {
        String line;
        BufferedReader input = null;
        Process p = null;
        String systemProperty = null;
        try {

            // Each output line ends with "\n". Any Throwable gives null, and partial output is
            // dropped.
            p = Runtime.getRuntime().exec("getprop");
            InputStreamReader reader = new InputStreamReader(p.getInputStream(), "UTF-8");
            input = new BufferedReader(reader);

            StringBuilder builder = new StringBuilder();

            while ((line = input.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
            reader.close();
            systemProperty = builder.toString();

        } catch (Throwable t) {
        } finally {
            // Ending the process also closes its streams, on the error path too.
            if (p != null) {
                p.destroy();
            }
        }

        return systemProperty;
    }

    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        try {
            // An exception counts as not granted.
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    public static void registerReceiver() {
        BatteryReceiver.register(mContext);
    }

    public static String getInstalledApps() {
        if (EventRecordAPI.getInstance().getChannel().equals("Huawei")) {
            return "";
        }
        PackageManager packageManager = mContext.getPackageManager();
        // Labels are joined by "|" with no trailing separator, e.g. "A|B|C". A null list gives
        // null, and the "Huawei" channel gives "".
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages == null)
            return null;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < packages.size(); i++) {
            builder.append(packages.get(i).applicationInfo.loadLabel(mContext.getPackageManager()).toString());
            if (i != packages.size() - 1) {
                builder.append("|");
            }
        }
        return builder.toString();
    }

}
