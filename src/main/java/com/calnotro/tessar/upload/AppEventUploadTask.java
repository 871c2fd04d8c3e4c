package com.calnotro.tessar.upload;

import android.text.TextUtils;

import com.calnotro.tessar.database.DbConstants;
import com.calnotro.tessar.database.DbHelper;
import com.calnotro.tessar.log.LogPrint;
import com.calnotro.tessar.model.CommonResp;
import com.calnotro.tessar.model.ErrorCode;
import com.calnotro.tessar.net.NetUrlConstants;
import com.calnotro.tessar.net.NetUtils;
import com.calnotro.tessar.utils.EncryptUtils;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Every few seconds posts the stored records, encrypted, as one JSON array: events to EVENT_URL,
 * crashes from crash_info.db to CRASH_URL. Rows are deleted only after an OK reply.
 */
public class AppEventUploadTask {
    private static final String TAG = "AppEventUploadTask";
    private static final long INTERVAL_SECONDS = 3;
    private static volatile AppEventUploadTask instance;
    private ScheduledExecutorService executor;

    public static AppEventUploadTask getInstance() {
        if (instance == null) {
            synchronized (AppEventUploadTask.class) {
                if (instance == null) {
                    instance = new AppEventUploadTask();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the task once; later calls do nothing.
     */
    public synchronized void init() {
        if (executor != null) {
            return;
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        executor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // An exception would end the schedule, so it is only logged.
                try {
                    upload(DbHelper.getInstance(), NetUrlConstants.EVENT_URL);
                    upload(DbHelper.getCrashInstance(), NetUrlConstants.CRASH_URL);
                } catch (Exception e) {
                    LogPrint.Error_Print(TAG, "upload: " + e);
                }
            }
        }, INTERVAL_SECONDS, INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    private void upload(DbHelper dbHelper, String url) {
        ArrayList<String> rows = dbHelper.getAllEvents(DbConstants.TABLE_NAME_EVENT);
        if (rows.isEmpty()) {
            return;
        }
        String ret = NetUtils.post(url, EncryptUtils.AESEncrypt("[" + TextUtils.join(",", rows) + "]"));
        if (TextUtils.isEmpty(ret)) {
            return;
        }
        try {
            CommonResp commonResp = CommonResp.ParseJSON(ret, false);
            if (commonResp != null && commonResp.getCode() == ErrorCode.OK.getNumber()) {
                dbHelper.deleteOldEvent(DbConstants.TABLE_NAME_EVENT, rows.size());
            }
        } catch (JSONException e) {
            LogPrint.Error_Print(TAG, "JSONException : " + e);
        }
    }
}
