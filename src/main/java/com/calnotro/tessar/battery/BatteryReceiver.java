package com.calnotro.tessar.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.calnotro.tessar.model.BatteryStatusType;

/**
 * Keeps the latest battery level and status in static volatile fields that any thread can read
 * without locking. They hold their defaults until the first broadcast arrives.
 */
public class BatteryReceiver extends BroadcastReceiver {
    private static volatile BatteryStatusType batteryStatus = BatteryStatusType.UndefinedBatteryStatusType;
    private static volatile int percent = 0;

    /**
     * Each call registers another receiver instance.
     */
    public static void register(Context context){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        context.registerReceiver(new BatteryReceiver(),intentFilter);
    }

    public static BatteryStatusType getBatteryStatus(){
        return batteryStatus;
    }

    public static int getPercent(){
        return percent;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Whole-number percentage of scale, e.g. level 45 of scale 50 gives 90. If the extras are
        // missing, the defaults 0 and 100 give 0.
        percent = level * 100 / scale;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        switch (status){
            case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                batteryStatus = BatteryStatusType.BatteryStatusNotCharging;
                break;
            case BatteryManager.BATTERY_STATUS_CHARGING:
                batteryStatus = BatteryStatusType.BatteryStatusCharging;
                break;
            case BatteryManager.BATTERY_STATUS_DISCHARGING:
                batteryStatus = BatteryStatusType.BatteryStatusDisCharging;
                break;
            case BatteryManager.BATTERY_STATUS_FULL:
                batteryStatus = BatteryStatusType.BatteryStatusFull;
                break;
            // Any other status leaves the previous value unchanged.
            default:
                break;
        }
    }
}
