/*
 * Records the sequence of pages ("routings") a user visits and reports it to the event collection
 * URL. pushRoutingEvent appends a RoutingStack entry holding its step index, the previous routing,
 * an "original|routing" edge and the seconds since the previous entry; the four-argument form also
 * reports one event for the entry it just added. popRoutingAllEvent drops the first entry, then
 * sends the rest of the stack as one record from a pooled thread and clears it. Both report paths
 * fill a RecordItemElem with device and app metadata, encrypt its JSON with EncryptUtils and post
 * it with NetUtils. The whole-stack upload task takes the same instance lock as the public
 * methods, so pushes wait while it copies, clears and posts.
 */
package com.calnotro.tessar.route;

import android.os.Build;
import android.text.TextUtils;

import com.calnotro.tessar.AppUtil;
import com.calnotro.tessar.event.EventRecordAPI;
import com.calnotro.tessar.log.LogPrint;
import com.calnotro.tessar.model.EventActionType;
import com.calnotro.tessar.model.RecordItemElem;
import com.calnotro.tessar.model.RoutingStack;
import com.calnotro.tessar.net.NetUrlConstants;
import com.calnotro.tessar.net.NetUtils;
import com.calnotro.tessar.utils.DeviceUtils;
import com.calnotro.tessar.utils.EncryptUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RoutingEventAPI {

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a
     * reference to a partly constructed object.
     */
    private static volatile RoutingEventAPI instance;

    /**
     * Ordered oldest to newest; each entry's step equals its index at the moment it was added.
     */
    private List<RoutingStack> routingStacks;

    /**
     * A cached pool runs each upload on a reused or new thread, so uploads from popRoutingEvent
     * can overlap and reach the server in any order.
     */
    ExecutorService threadPool;

    private RoutingEventAPI() {
        this.routingStacks = Collections.synchronizedList(new ArrayList<RoutingStack>());
        threadPool = Executors.newCachedThreadPool();
    }

    public static RoutingEventAPI getInstance() {
        if (null == instance) {
            synchronized (RoutingEventAPI.class) {
                if (null == instance) {
                    instance = new RoutingEventAPI();
                }
            }
        }
        return instance;
    }

    //当前的路由（routing）是事件（event）所在的路由，原始路由（original）是上一个页面的路由（routing）
    //例如， pushRoutingEvent("a956900116240818", "event", "loginRegister", "registerButton");
    //当前页面（a956900116240818-loginRegister）点击了一个按钮（registerButton）
    synchronized public void pushRoutingEvent(final String filter, final String group, String routing, String event_filter) {
        // A false result (first entry not ef/ff, or last entry bg) skips the event report as well.
        boolean result = pushRoutingEvent(filter, group, routing);

        if (result) {
            if (!TextUtils.isEmpty(event_filter)) {
                // After a successful push the newest entry is the one just added. Example: with
                // stack [ef], pushRoutingEvent("f", "g", "login", "btn") adds login with original
                // ef, then reports event btn with routing login and original ef.
                int idx = routingStacks.size() - 1;
                RoutingStack rs = routingStacks.get(idx);
                popRoutingEvent(rs.getRouting(), event_filter, rs.getOriginal());
            }
        }

    }

    //返回值代表是否需要插桩events
    synchronized public boolean pushRoutingEvent(final String filter, final String group, String routing) {

        if (routingStacks.size() == 0) {
            //匹配路由第一条的时候必须是ef或者ff
            if (TextUtils.isEmpty(routing) || (!routing.equals("ef") && !routing.equals("ff")))
                return false;

        } else {
            //上一条路由是bg时不再记录
            int idx = routingStacks.size() - 1;
            // Once a "bg" entry is recorded, every later push is rejected until the upload task
            // clears the stack.
            RoutingStack lastrs = routingStacks.get(idx);
            String last = lastrs.getRouting();
            if (!TextUtils.isEmpty(last) && last.equals("bg"))
                return false;
        }

        final long now = System.currentTimeMillis();

        RoutingStack rs = new RoutingStack();
        rs.setFilter(filter);
        rs.setGroup(group);
        rs.setRouting(routing);
        // The size is read before the add, so the first entry gets step 0, the second step 1.
        rs.setStep(routingStacks.size());
        rs.setTimestamp(now);

        //非第一条时记录上一条路由和停留时长（秒）
        if (routingStacks.size() > 0) {

            int idx = routingStacks.size() - 1;

            rs.setOriginal(routingStacks.get(idx).getRouting());

            long last_timestamp = routingStacks.get(idx).getTimestamp();

            // Integer division truncates: a previous timestamp of 1000 ms and now at 3999 ms give
            // a duration of 2.
            rs.setDuration((now - last_timestamp) / 1000);
        }

        // For the first entry no original is set above, so the edge starts with whatever
        // RoutingStack holds as its default original.
        rs.setEdge(rs.getOriginal() + "|" + rs.getRouting());

        routingStacks.add(rs);

        return true;
    }

    synchronized public void popRoutingAllEvent() {

        // With zero or one entry nothing is sent and the stack is kept as it is.
        if (routingStacks.size() <= 1)
            return;

        routingStacks.remove(0); //去掉一开始启动的路由

        // The task may run after later pushes, so entries added before it takes the lock are
        // included in this upload.
        threadPool.submit(new Runnable() {
            @Override
            public void run() {
                synchronized (RoutingEventAPI.this) {

                    RecordItemElem recordItemElem = new RecordItemElem();

                    recordItemElem.setUid_uid(EventRecordAPI.getInstance().getDeviceId());
                    recordItemElem.setUid_sid(DeviceUtils.getDeviceId());
                    recordItemElem.setDevice_os_ver(Integer.toString(Build.VERSION.SDK_INT));
                    recordItemElem.setDevice_os("android");
                    recordItemElem.setDevice_resolution(DeviceUtils.getScreenResolution());
                    recordItemElem.setServer_action(EventActionType.routing);
                    recordItemElem.setAppmeta_appname(EventRecordAPI.getInstance().getAppName());
                    recordItemElem.setAppmeta_appver(AppUtil.getVersionName());
                    recordItemElem.setAppmeta_channel(EventRecordAPI.getInstance().getChannel());
                    recordItemElem.setSdk_version(EventRecordAPI.SDK_VERSION);
                    // The array is sized while the lock is held, so toArray fills it exactly
                    // without allocating another.
                    RoutingStack[] rss = new RoutingStack[routingStacks.size()];
                    recordItemElem.setRouting_stack(routingStacks.toArray(rss));
                    // After clearing, the next push is again a first entry and must be ef or ff to
                    // be accepted.
                    routingStacks.clear();
                    recordItemElem.setTime_stamp(System.currentTimeMillis());
                    LogPrint.Debug_Print("popRoutingAllEvent", recordItemElem.toString());

                    try {
                        String encodeText = EncryptUtils.AESEncrypt(recordItemElem.toJSON(false));
                        // The post runs while the instance lock is held, so pushes on other
                        // threads block until the request completes or times out; its reply is not
                        // used.
                        NetUtils.post(NetUrlConstants.EVENT_URL, encodeText);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Builds a record from the three given strings without reading or changing the stack; this
     * task does not take the instance lock, so it can run alongside pushes and other uploads.
     */
    synchronized public void popRoutingEvent(final String event_routing, final String event_filter, final String event_original) {

        threadPool.submit(new Runnable() {
            @Override
            public void run() {

                // Unlike the routing upload, no routing stack is set here; the record carries only
                // the event fields below.
                RecordItemElem recordItemElem = new RecordItemElem();

                recordItemElem.setUid_uid(EventRecordAPI.getInstance().getDeviceId());
                recordItemElem.setUid_sid(DeviceUtils.getDeviceId());
                recordItemElem.setDevice_os_ver(Integer.toString(Build.VERSION.SDK_INT));
                recordItemElem.setDevice_os("android");
                recordItemElem.setDevice_resolution(DeviceUtils.getScreenResolution());
                recordItemElem.setServer_action(EventActionType.event);
                recordItemElem.setAppmeta_appname(EventRecordAPI.getInstance().getAppName());
                recordItemElem.setAppmeta_appver(AppUtil.getVersionName());
                recordItemElem.setAppmeta_channel(EventRecordAPI.getInstance().getChannel());
                recordItemElem.setSdk_version(EventRecordAPI.SDK_VERSION);

                recordItemElem.setEvent_routing(event_routing);
                recordItemElem.setEvent_filter(event_filter);
                recordItemElem.setEvent_original(event_original);

                recordItemElem.setTime_stamp(System.currentTimeMillis());
                LogPrint.Debug_Print("popRoutingEvent", recordItemElem.toString());

                try {
                    // The post result is not checked; an exception from encryption or
                    // serialisation is only printed.
                    String encodeText = EncryptUtils.AESEncrypt(recordItemElem.toJSON(false));
                    NetUtils.post(NetUrlConstants.EVENT_URL, encodeText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
