/*
 * Builds upload records stamped with the current time, device model, OS release, app package and
 * app version. It sends them through the app service of a REST PopApiServiceFactory on a cached
 * thread pool. writeLog fills an SdkLogInfo, appends it to a synchronized list and submits this
 * object as one task. Each run removes whatever record is at the head and uploads it, so a task
 * does not necessarily send the record that caused it, and upload errors are swallowed.
 */
package com.qx.wz.sdk.rtcm;

import android.content.Context;
import android.os.Build;

import com.cyrenex.android.common.util.PublicLib;
import com.qx.wz.pop.PopApiServiceFactory;
import com.qx.wz.pop.rpc.common.Protocol;
import com.qx.wz.pop.rpc.dto.SdkLogInfo;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SdkLogWriter implements Runnable {
    /**
     * Package-visible and 0 from construction; whatever it holds when writeLog runs is copied into
     * that record's extras.
     */
    long ntripId;
    private Context context;
    private String appKey;
    private ExecutorService executor;
    private List<SdkLogInfo> logQueue;
    private PopApiServiceFactory apiFactory;

    public SdkLogWriter(String appKey, String appSecret,
                        String host, Context context) {
        this.context = context;
        this.appKey = appKey;
        this.ntripId = 0;
        executor = Executors.newCachedThreadPool();
        logQueue = Collections.synchronizedList(new LinkedList<SdkLogInfo>());
        apiFactory = PopApiServiceFactory
                .getInstance(Protocol.REST, appKey, appSecret, host, context);
    }

    /**
     * Formats the current time with the pattern and parses the digits as a long. The 14-digit
     * yyyyMMddHHmmss result fits in a long, while a pattern that produces non-digits makes parsing
     * fail and returns 0.
     */
    private final static long formatLogTime(String style) {
        long time = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(style);
            String timeString = dateFormat.format(new Date());
            time = Long.parseLong(timeString);
            return time;
        } catch (Exception e) {
            return time;
        }
    }

    public final void writeLog(String deviceId, String logType, String logContent,
                               String userId) {
        SdkLogInfo info = new SdkLogInfo();
        info.setLogTime(formatLogTime("yyyyMMddHHmmss"));
        info.setDeviceId(deviceId);
        info.setAppKey(appKey);
        info.setAppPackName(PublicLib.getAppPackageName(context));
        info.setAppVersion(PublicLib.getVersionName(context));
        info.setDeviceSysVersion("Android" + Build.VERSION.RELEASE);
        String model = Build.MODEL;
        if (model == null) {
            model = "";
        }
        info.setModel(model);
        info.setLogType(logType);
        info.setLogContent(logContent);
        // For ntripId 5 and userId u1 this yields ntrip=5,rtcm u1 null, since the trailing null is
        // appended as text.
        String extras = "ntrip=" + ntripId + "" + ",rtcm " + userId + " "
                + null;

        info.setExtras(extras);
        synchronized (logQueue) {
            logQueue.add(info);
        }
        executor.execute(this);
    }

    @Override
    public final void run() {
        try {
            SdkLogInfo info = null;
            synchronized (logQueue) {
                // remove(0) on an empty list throws IndexOutOfBoundsException, which the empty
                // catch below absorbs, so a surplus task simply does nothing.
                info = logQueue.remove(0);
            }
            if (info != null) {
                apiFactory.getAppService().addAppLogInfo(info);
            }
        } catch (Exception e) {
        }
    }
}
