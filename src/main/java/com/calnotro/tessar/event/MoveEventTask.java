package com.calnotro.tessar.event;

import com.calnotro.tessar.database.DbConstants;
import com.calnotro.tessar.database.DbHelper;
import com.calnotro.tessar.log.LogPrint;
import com.calnotro.tessar.model.RecordItemElem;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Every few seconds moves the records that EventRecordAPI keeps in memory into the event table.
 */
public class MoveEventTask {
    private static final long INTERVAL_SECONDS = 3;
    private static volatile MoveEventTask instance;
    private ScheduledExecutorService executor;

    public static MoveEventTask getInstance() {
        if (instance == null) {
            synchronized (MoveEventTask.class) {
                if (instance == null) {
                    instance = new MoveEventTask();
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
                    moveEvents();
                } catch (Exception e) {
                    LogPrint.Error_Print("MoveEventTask", "moveEvents: " + e);
                }
            }
        }, INTERVAL_SECONDS, INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    private void moveEvents() {
        List<RecordItemElem> records = EventRecordAPI.getInstance().takeEvents();
        if (records.isEmpty()) {
            return;
        }
        if (!DbHelper.getInstance().insertEvents(DbConstants.TABLE_NAME_EVENT, records)) {
            EventRecordAPI.getInstance().restoreEvents(records);
        }
    }
}
