package com.calnotro.tessar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.calnotro.tessar.log.LogPrint;
import com.calnotro.tessar.model.AppOpenType;

import java.lang.reflect.Field;

/**
 * 获取应用启动方式
 */

public class AppStartType {
    public static final String TAG = "AppOpenType";
    private static final String APP_START_TYPE = "appStartType";                      //广播中传递启动类型的key
    private static final String APP_START_TYPE_ACTION = "com.calnotro.tessar.appStartType"; //启动类型广播action

    private static final int RECEIVER = 113;                                         //Message.what：广播接收
    private static final int SERVICE_ARGS = 115;                                     //Message.what：服务启动参数

    public static final String PENDING_OPEN = "pendingIntent_open";                  //标记推送打开的常量
    public static final String PENDING_CLOSE = "pendingIntent_close";                //标记推送关闭的常量
    public static final String APP_INSIDE = "app_inside";                            //标记是内app之间跳转


    /**
     * Shared by the whole process. Once it is set to something other than AppStartType, the check
     * methods leave it alone until reset, an amend or the timer sets it back.
     */
    private static AppOpenType appStartFromType = AppOpenType.AppStartType;
    private static Handler mHandler = new Handler();
    private static boolean isNeedAmend = false;                                                 //标记是否需要更正
    private static final int INTERVAL = 1000;                                               //更正延时，毫秒

    /**
     * 广播接受启动类型。
     */
    static {
        //仅在主进程注册接收
        if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(APP_START_TYPE_ACTION);
            // Registered once, when the class first loads, and only in the main process. Other
            // processes report their result through sendAppStartType instead.
            AppUtil.getApplicationContext().registerReceiver(new AppStartFromTypeReceiver(), intentFilter);
        }
    }

    /**
     * 判断启动类型，仅推送
     */
    public static void checkPushType(Intent intent, boolean isActivityPage) {
        // An activity launch clears isNeedAmend, so a pending timer revert or amendPushType no
        // longer changes the type.
        if (isActivityPage) {
            isNeedAmend = false;
        }

        if (!appStartFromType.equals(AppOpenType.AppStartType)) {
            //已确定类型，不改变
            return;
        }
        if (intent == null) {
            LogPrint.Debug_Print(TAG, "checkPushType: intent " + intent);
            return;
        }
        boolean isPushFlag = intent.getBooleanExtra(PENDING_OPEN, false);
        boolean isPushClose = intent.getBooleanExtra(PENDING_CLOSE, false);

        // A push only counts when the close flag is not also set.
        if (isPushFlag && !isPushClose) {
            //移除标记，防止重复检测
            intent.removeExtra(PENDING_OPEN);
            intent.removeExtra(PENDING_CLOSE);
            if (intent.getComponent() != null) {
                LogPrint.Debug_Print(TAG, "checkPushType: " + intent.getComponent().getClassName() + " isActivity " + isActivityPage);
            } else {
                LogPrint.Debug_Print(TAG, "checkPushType: " + intent.getAction() + " isActivity " + isActivityPage);
            }
            //非主进程则发送广播通知主进程
            if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
                // A push that arrived through a receiver or service is provisional. If no activity
                // check clears isNeedAmend within INTERVAL (1000 ms), the type goes back to
                // AppStartType.
                if (!isActivityPage) {
                    timerAmendPushType();
                }
                appStartFromType = AppOpenType.PushStartType;
            } else {
                sendAppStartType(AppOpenType.PushStartType);
            }
        }
    }

    /**
     * 判断启动类型，仅第三方启动
     */
    public static void checkThirdAppType(Intent intent) {
        isNeedAmend = false;
        if (!appStartFromType.equals(AppOpenType.AppStartType)) {
            //已确定类型，不改变
            return;
        }
        if (intent == null) {
            return;
        }
        boolean isAppInside = intent.getBooleanExtra(APP_INSIDE, false);
        boolean isMainIntent = isMainIntent(intent);
        // An intent that is neither marked as in-app nor a launcher intent counts as a third-party
        // start. In the else branch APP_INSIDE is removed, so later checks of the same intent
        // don't see it.
        if (!isAppInside && !isMainIntent) {
            if (intent.getComponent() != null) {
                LogPrint.Debug_Print(TAG, "checkThirdAppType: " + intent.getComponent().getClassName());
            } else {
                LogPrint.Debug_Print(TAG, "checkThirdAppType: " + intent.getAction());
            }
            if (AppUtil.isMainProcess(AppUtil.getApplicationContext())) {
                appStartFromType = AppOpenType.ThirdPartyAppStartType;
            } else {
                sendAppStartType(AppOpenType.ThirdPartyAppStartType);
            }
        } else {
            intent.removeExtra(APP_INSIDE);
        }
    }

    /**
     * Acts only while a revert is pending. An in-app intent keeps the current type, and a launcher
     * intent reverts it to AppStartType. Any other intent keeps the type but still ends the
     * pending window.
     */
    public static void amendPushType(Intent intent) {
        if (isNeedAmend) {
            isNeedAmend = false;
            boolean isAppInside = intent.getBooleanExtra(APP_INSIDE, false);
            if (isAppInside) {
                intent.removeExtra(APP_INSIDE);
                LogPrint.Debug_Print(TAG, "amendAppStartType: app_inside");
                return;
            }
            boolean isMainIntent = isMainIntent(intent);
            if (isMainIntent) {
                appStartFromType = AppOpenType.AppStartType;
            }
        }
    }

    public static void amendPushType() {
        if (isNeedAmend) {
            isNeedAmend = false;
            appStartFromType = AppOpenType.AppStartType;
        }
    }

    private static void timerAmendPushType() {
        // Drops any earlier pending revert, so only the latest one runs, INTERVAL after this call.
        mHandler.removeCallbacksAndMessages(null);
        isNeedAmend = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isNeedAmend) {
                    appStartFromType = AppOpenType.AppStartType;
                    isNeedAmend = false;
                }
            }
        }, INTERVAL);
    }

    /**
     * 修正广播接收
     */
    private static class AppStartFromTypeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // The timer starts for every type received this way, so a reported type reverts
                // unless an activity check clears isNeedAmend in time.
                timerAmendPushType();
                //广播接收启动方式并赋值
                appStartFromType = AppOpenType.forNumber(intent.getIntExtra(APP_START_TYPE, 0));
            }
        }
    }

    /**
     * 获取类型
     */
    public static AppOpenType get() {
        LogPrint.Info_Print(TAG, "checkAppType: " + appStartFromType.name());
        return appStartFromType;
    }

    /**
     * 重置为普通启动
     */
    public static void reset() {
        appStartFromType = AppOpenType.AppStartType;
    }

    /**
     * 从消息中取出intent，判断启动类型，仅推送
     */
    public static void checkPushType(Message message) {
        // Reads a private field of message.obj by reflection. Any failure, such as a null obj, a
        // missing field or a bad cast, is caught and logged, so the caller keeps going.
        Object obj = message.obj;
        switch (message.what) {
            case RECEIVER:
                try {
                    Field intent = obj.getClass().getDeclaredField("intent");
                    intent.setAccessible(true);
                    Intent intentInvoke = (Intent) intent.get(obj);
                    // Lets the extras be unparceled with the app's class loader before the boolean
                    // flags are read.
                    intentInvoke.setExtrasClassLoader(AppUtil.getApplicationContext().getClassLoader());
                    checkPushType(intentInvoke, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogPrint.Error_Print("hook RECEIVER failed" + e);
                }
                break;
            case SERVICE_ARGS:
                try {
                    Field args = obj.getClass().getDeclaredField("args");
                    args.setAccessible(true);
                    Intent intentInvoke = (Intent) args.get(obj);
                    intentInvoke.setExtrasClassLoader(AppUtil.getApplicationContext().getClassLoader());
                    checkPushType(intentInvoke, false);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogPrint.Error_Print("hook SERVICE_ARGS failed" + e);
                }
                break;
            default:
                break;
        }
    }

    private static void sendAppStartType(AppOpenType appStartType) {
        Intent intent = new Intent(APP_START_TYPE_ACTION);
        intent.putExtra(APP_START_TYPE, appStartType.getNumber());
        // Limits delivery to this app's own package.
        intent.setPackage(AppUtil.getAppID());
        AppUtil.getApplicationContext().sendBroadcast(intent);
    }


    /**
     * True only for a plain launcher start: ACTION_MAIN, CATEGORY_LAUNCHER, no data and no type.
     */
    private static boolean isMainIntent(Intent intent) {
        if (Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && intent.getData() == null
                && intent.getType() == null) {
            return true;
        }
        return false;
    }

}
