package com.calnotro.tessar;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.calnotro.tessar.event.EventRecordAPI;
import com.calnotro.tessar.log.LogPrint;
import com.calnotro.tessar.model.RecordItemElem;
import com.calnotro.tessar.route.RoutingEventAPI;
import com.calnotro.tessar.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks when the app enters and leaves the foreground by keeping the activities that are started
 * but not yet stopped. It also records one page visit per resumed activity.
 */
public class ActivityLifeCycle implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifeCycle";
    private static final String APP_STOP_TIME = "app_stop_time";
    private RecordItemElem mResumedAppPageInfo = null; //当前页面信息
    private List<Activity> mVisibleActivityList = new ArrayList<>();
    private long mStartTime = 0;
    /**
     * -1 means no start event is pending. A value of 0 or more waits to be sent by
     * uploadStartEvent.
     */
    private long mStopDuration = -1;
    private boolean mIsProcessStart = true;
    /**
     * Set when the last visible activity stops only to be recreated, e.g. on rotation: the app
     * stays in the foreground.
     */
    private boolean mIsChangingConfigurations = false;

    //监听Activity生命周期

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        checkAppStart(activity);
        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivityStarted");
    }

    /**
     * Runs before the activity is added to the list, so an empty list means the app is coming to
     * the foreground, unless the last one is being recreated. The stop time is read from preferences, so it is kept across process
     * restarts.
     */
    private void checkAppStart(Activity activity) {
        long appStopTime = PreferenceUtil.getFromDefault(AppUtil.getApplicationContext(), APP_STOP_TIME, 0L);

        if (mVisibleActivityList.size() == 0 && !mIsChangingConfigurations) {
            if (mIsProcessStart) {
                RoutingEventAPI.getInstance().pushRoutingEvent("", "", "ff");
                mIsProcessStart = false;
            } else {
                RoutingEventAPI.getInstance().pushRoutingEvent("", "", "ef");
            }

            mStartTime = System.currentTimeMillis();
            mStopDuration = 0;
            // A stored value of 0 means no earlier stop, and the gap stays 0. Example: stopped at
            // 10000 and started at 25000 gives 15000 ms.
            if (appStopTime > 0) {
                mStopDuration = mStartTime - appStopTime;
            }

        }
        mIsChangingConfigurations = false;
        mVisibleActivityList.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Sends the pending start event at most once per foreground period, because the call
        // resets mStopDuration to -1.
        uploadStartEvent();
        // The first page has no previous page. Otherwise the previous page's record gets this page
        // as its destination and is sent. The same object is then reused for this page.
        if (mResumedAppPageInfo == null) {
            mResumedAppPageInfo = new RecordItemElem();
            mResumedAppPageInfo.setPageinfo_parentpage("");
        } else {
            mResumedAppPageInfo.setPageinfo_topage(activity.getClass().getSimpleName());
            EventRecordAPI.getInstance().recordAppPage(mResumedAppPageInfo);
            mResumedAppPageInfo.setPageinfo_parentpage(mResumedAppPageInfo.getPageinfo_currentpage());
        }
        mResumedAppPageInfo.setPageinfo_currentpage(activity.getClass().getSimpleName());
        mResumedAppPageInfo.setPageinfo_starttime(System.currentTimeMillis());
        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (mResumedAppPageInfo != null) {
            long currentTimeMillis = System.currentTimeMillis();
            mResumedAppPageInfo.setPageinfo_endtime(currentTimeMillis);
            // Example: resumed at 5000 and paused at 8000 gives a duration of 3000 ms.
            mResumedAppPageInfo.setPageinfo_duration(currentTimeMillis - mResumedAppPageInfo.getPageinfo_starttime());
        }
        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        uploadStartEvent();
        // Only the current page closes its record here. When A opens B, A's record was already
        // sent when B resumed, so stopping A skips this. Setting it to null makes the next resume
        // start with an empty parent page.
        if (mResumedAppPageInfo != null && mResumedAppPageInfo.getPageinfo_currentpage().equals(activity.getClass().getSimpleName())) {
            mResumedAppPageInfo.setPageinfo_topage("");
            EventRecordAPI.getInstance().recordAppPage(mResumedAppPageInfo);
            mResumedAppPageInfo = null;
        }
        checkAppStop(activity);
        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivityStopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogPrint.Info_Print(TAG, activity.getClass().getSimpleName() + ": onActivityDestroyed");
    }

    private void checkAppStop(Activity activity) {
        // When the last visible activity stops and is not being recreated, the app is in the
        // background. The stop time is saved for the next foreground's gap.
        mVisibleActivityList.remove(activity);
        mIsChangingConfigurations = activity.isChangingConfigurations();
        if (mVisibleActivityList.size() == 0 && !mIsChangingConfigurations) {
            long currentTimeMillis = System.currentTimeMillis();
            long startDuration = currentTimeMillis - mStartTime;

            PreferenceUtil.setToDefault(AppUtil.getApplicationContext(), APP_STOP_TIME, currentTimeMillis);
            EventRecordAPI.getInstance().recordAppStop(startDuration, currentTimeMillis);

            RoutingEventAPI.getInstance().pushRoutingEvent("", "", "bg");
            RoutingEventAPI.getInstance().popRoutingAllEvent();
        }
    }

    private void uploadStartEvent() {
        if (mStopDuration >= 0) {
            EventRecordAPI.getInstance().recordAppStart(mStartTime, mStopDuration);
            mStopDuration = -1;
        }
    }
}
