/*
 * Periodically moves stored cloud logs to the server on a dedicated handler thread. Construction
 * starts the thread and, when the network is available, posts the first upload task after
 * uploadLogSecond seconds. BaseUploader's connectivity callback later reposts or removes that
 * task. Each run drains the cloudLog table in batches of 20, sends the entries for this uploader's
 * track, deletes each batch and then reposts itself, so one task keeps cycling until it is
 * cancelled.
 */
package com.qx.wz.dataservice.uploader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.Ulog;
import com.qx.wz.database.entry.CloudLogEntry;
import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.dto.CloudLog;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.pop.util.ApiResultUtil;
import com.qx.wz.util.internal.network.ToggleManager;

import java.util.ArrayList;
import java.util.List;

public final class CloudLogUploader extends BaseUploader {
    private long trackId;
    private Handler handler;
    private HandlerThread handlerThread;
    private CloudLogUploadTask uploadTask;
    /**
     * Copied into the task when the task is built, so changing this field afterwards does not
     * change the batch size.
     */
    private int batchSize = 20;

    public CloudLogUploader(Context context, String userId, String serviceToken, long trackId, String deviceId, WzSdkType wzSdkType) {
        super(context, userId, serviceToken, deviceId, wzSdkType.name());
        this.trackId = trackId;
        this.handlerThread = new HandlerThread("WzCloudLogUploader");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        this.uploadTask = new CloudLogUploadTask();
        if (ToggleManager.getInstance().isNetworkAvailable()) {
            scheduleUpload();
        }
    }

    public CloudLogUploader(Context context, String userId, String serviceToken, long trackId, String deviceId, ServerConfig serverConfig) {
        super(context, userId, serviceToken, deviceId, serverConfig);
        this.trackId = trackId;
        this.handlerThread = new HandlerThread("WzCloudLogUploader");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        this.uploadTask = new CloudLogUploadTask();
        if (ToggleManager.getInstance().isNetworkAvailable()) {
            scheduleUpload();
        }
    }

    @Override
    protected void scheduleUpload() {
        // Removing before posting keeps at most one pending run. With the default 60 seconds the
        // delay is 60 * 1000L = 60000 ms, computed as a long.
        if (this.uploadTask != null) {
            this.handler.removeCallbacks(this.uploadTask);
            this.handler.postDelayed(this.uploadTask, serverConfig.getUploadLogSecond() * 1000L);
        }
    }

    @Override
    protected void cancelUpload() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.uploadTask);
        }
    }

    final class CloudLogUploadTask implements Runnable {
        private int batchSize;
        private CloudLogUploader uploader;

        private CloudLogUploadTask() {
            this.uploader = CloudLogUploader.this;
            this.batchSize = CloudLogUploader.this.batchSize;
        }

        public void run() {
            // A track id of 0 skips uploading entirely but still falls through to the repost
            // below, so the task keeps polling.
            if (0 != this.uploader.trackId) {
                try {
                    List<CloudLogEntry> objectList = uploader.database.getCloudLogs(this.batchSize);
                    while (objectList.size() > 0) {
                        List<CloudLog> cloudLogs = new ArrayList<CloudLog>();
                        for (int i = 0; i < objectList.size(); i++) {
                            CloudLog cloudLog = JSON.parseObject(objectList.get(i).getJsonValue(), CloudLog.class);
                            // Logs from other tracks are left out of the request, but they are
                            // still removed with the batch below without being sent by this
                            // uploader.
                            if (this.uploader.trackId == cloudLog.getTid()) {
                                cloudLogs.add(cloudLog);
                            }
                        }
                        if (cloudLogs.size() > 0) {
                            Result result = this.uploader.shadowService.uploadCloudLogs(cloudLogs);
                            Ulog.d("##", result.getCode() + "_" + result.getMessage());
                            ApiResultUtil.checkApiResult(result);
                        }
                        // The batch is deleted only after the upload returns without an exception.
                        // If uploadCloudLogs or checkApiResult throws, the catch is reached first
                        // and the same rows are read again on the next run.
                        this.uploader.database.deleteCloudLogs(objectList);
                        objectList = this.uploader.database.getCloudLogs(this.batchSize);
                    }
                } catch (WzException e) {
                    PopEventBus.debug("report log to server failed. " + e.getCode() + "-" + e.getMessage());
                } catch (Exception e) {
                    PopEventBus.debug("report log to server failed.", e);
                }
            }
            // Reposting here makes the task recurring; a failed run still reaches this line
            // because both catches swallow the exception.
            this.uploader.handler.removeCallbacks(this.uploader.uploadTask);
            this.uploader.handler.postDelayed(this.uploader.uploadTask, serverConfig.getUploadLocationSecond() * 1000L);
        }
    }
}
