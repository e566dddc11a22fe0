/*
 * Turns a title and text into a CloudLog stamped with this tracker's app key, device id and track
 * id and the current time. It serializes the log to JSON and stores it through the inherited
 * databaseHelper. The CloudLogUploader built in each constructor later reads those rows in batches
 * and sends the ones whose track id matches.
 */
package com.qx.wz.dataservice.tracker;

import android.content.Context;

import com.cyrenex.android.common.beans.WzSdkType;
import com.qx.wz.dataservice.uploader.CloudLogUploader;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.dto.CloudLog;
import com.qx.wz.pop.rpc.dto.ServerConfig;

import java.util.Date;

public final class CloudLogTracker extends TrackerBase {
    private long trackId;
    private Context context;
    private String appKey;
    private String deviceId;
    private CloudLogUploader uploader;

    public CloudLogTracker(Context context, String userId, String serviceToken, long trackId, String deviceId, WzSdkType wzSdkType) {
        super(context);
        this.context = context;
        this.appKey = userId;
        this.trackId = trackId;
        this.deviceId = deviceId;
        if (uploader == null) {
            // Creating the uploader starts its handler thread and, if the network is up, schedules
            // the first upload.
            uploader = new CloudLogUploader(this.context, this.appKey, serviceToken, trackId, deviceId, wzSdkType);
        }
    }

    public CloudLogTracker(Context context, String userId, String serviceToken, long trackId, String deviceId, ServerConfig serverConfig) {
        super(context);
        this.context = context;
        this.appKey = userId;
        this.trackId = trackId;
        this.deviceId = deviceId;
        if (uploader == null) {
            uploader = new CloudLogUploader(this.context, this.appKey, serviceToken, trackId, deviceId, serverConfig);
        }
    }

    /**
     * 上报云日志.
     *
     * @param title 标题
     * @param text  内容
     */
    public void reportCloudLog(String title, String text) {
        // The timestamp is wall-clock milliseconds at the moment of the call, not at upload time.
        CloudLog cloudLog = new CloudLog(appKey, deviceId, trackId, new Date().getTime(), title, 1, text, null);
        String cloudLogJson = JSON.toJSONString(cloudLog);
        databaseHelper.insertCloudLog(cloudLogJson);
    }
}
