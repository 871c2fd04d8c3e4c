/*
 * Registers for one motion sensor and records whether its readings ever change. registerListener
 * picks a gyroscope, or failing that an accelerometer, and registers this instance for its events.
 * onSensorChanged logs readings by sensor type and passes gyroscope and accelerometer readings to
 * checkSensorData, which keeps the first reading as a baseline. On the first reading that differs
 * from it, the listener is unregistered and the flag that isSensorDataChange returns is set.
 * registerListener must run before any reading arrives, because checkSensorData uses the
 * sensorManager it stores.
 */
package com.calnotro.tessar.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.calnotro.tessar.log.LogPrint;

import java.util.List;

public class SensorDataEvent implements SensorEventListener {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * constructed instance.
     */
    private static volatile SensorDataEvent instance;
    private SensorManager sensorManager = null; //系统传感器管理

    /**
     * The first three-axis reading, kept unchanged as the baseline for every later comparison.
     */
    private float[] lastData;

    private final static String TAG = "SensorDataEvent";

    /**
     * Once true it never goes back to false; it is written on the thread that delivers sensor
     * events.
     */
    private boolean sensorDataChange = false;

    private SensorDataEvent() {

    }

    public static SensorDataEvent getInstance() {

        if (null == instance) {
            synchronized (SensorDataEvent.class) {
                if (null == instance) {
                    instance = new SensorDataEvent();
                }
            }
        }

        return instance;

    }

    public void registerListener(Context context) {

        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        Sensor sensor = null;
        List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);

        for (int i = 0; i < sensors.size(); i++) {
            // Takes the last accelerometer met before any gyroscope; it is kept only if no
            // gyroscope follows.
            if (sensors.get(i).getType() == Sensor.TYPE_ACCELEROMETER) {
                //加速度传感器
                sensor = sensors.get(i);

            }

            if (sensors.get(i).getType() == Sensor.TYPE_GYROSCOPE) {
                //陀螺仪，优先使用
                sensor = sensors.get(i);
                // A gyroscope ends the search and wins even over an accelerometer found earlier;
                // if neither type exists, nothing is registered and the flag stays false.
                break;
            }
        }

        if (null != sensor) {
            LogPrint.Debug_Print(TAG, "registerListener: " + sensor.getName());
            // This overload delivers events on the main thread at the normal rate.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // registerListener registers only a gyroscope or accelerometer; the other branches just
        // log if this listener receives their events.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Three values are required before indexing 0 to 2 and before checkSensorData, which
            // reads three entries.
            if (null != event.values && event.values.length >= 3) {
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_ACCELEROMETER" + event.values[0] + ":" + event.values[1] + " : " + event.values[2]);
                checkSensorData(event.values);

            }
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

            if (null != event.values && event.values.length >= 3) {
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_GYROSCOPE" + event.values[0] + " : " + event.values[1] + " : " + event.values[2]);
                checkSensorData(event.values);
            }

        } else if (event.sensor.getType() == Sensor.TYPE_GRAVITY) {
            if (null != event.values && event.values.length >= 3) {
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_GRAVITY" + event.values[0] + " : " + event.values[1] + " : " + event.values[2]);
            }
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            if (null != event.values && event.values.length >= 1) {
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_LIGHT" + event.values[0]);
            }
        } else if (event.sensor.getType() == Sensor.TYPE_PRESSURE) {
            if (null != event.values && event.values.length >= 1) {
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_PRESSURE" + event.values[0]);
            }
        } else if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {

            if (null != event.values && event.values.length >= 1) {
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_AMBIENT_TEMPERATURE" + event.values[0]);

            }

        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            if (null != event.values && event.values.length >= 3) {
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_MAGNETIC_FIELD" + event.values[0] + " : " + event.values[1] + " : " + event.values[2]);

            }
        } else if (event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {
            if (null != event.values && event.values.length >= 3) {
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_GAME_ROTATION_VECTOR" + event.values[0] + " : " + event.values[1] + " : " + event.values[2]);

            }
        } else if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            if (null != event.values && event.values.length >= 1) {
                LogPrint.Debug_Print(TAG, "onSensorChanged: Sensor.TYPE_PROXIMITY" + event.values[0]);
            }
        }

    }

    /**
     * Compares with exact float equality against the first reading. Example: baseline (0.1, 0.0,
     * 9.8); a later (0.1, 0.0, 9.8) logs NOT CHANGED, while (0.1, 0.01, 9.8) unregisters and sets
     * the flag.
     */
    private void checkSensorData(float[] values) {
        if (null == lastData) {
            // The clone keeps the baseline separate from the array the event passed in.
            lastData = values.clone();
        } else {

            if (lastData[0] == values[0]
                    && lastData[1] == values[1]
                    && lastData[2] == values[2]
            ) {
                LogPrint.Debug_Print(TAG, "onSensorChanged: NOT CHANGED!");
            } else {
                // Removes this listener from all sensors, so no callbacks arrive after the first
                // change.
                sensorManager.unregisterListener(this);
                sensorDataChange = true;

            }
        }
    }

    public boolean isSensorDataChange() {
        return sensorDataChange;
    }

}
