/*
 * Periodically sends stored waypoints for one track to the server on its own handler thread. It
 * follows the same cycle as the cloud log uploader. The first run is posted after
 * uploadLocationSecond seconds when the network is up, connectivity changes repost or remove it,
 * and each run drains the waypoint table in batches of 20 before reposting itself. Waypoints whose
 * JSON parses to null or whose track id differs are left out of the request but deleted with their
 * batch.
 */
package com.qx.wz.dataservice.uploader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.Ulog;
import com.qx.wz.database.entry.WaypointEntry;
import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.dto.Waypoint;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.pop.util.ApiResultUtil;
import com.qx.wz.util.internal.network.ToggleManager;

import java.util.ArrayList;
import java.util.List;

public final class LocationUploader extends BaseUploader {
    private long trackId;
    private Handler handler;
    private HandlerThread handlerThread;
    private LocationUploadTask uploadTask;
    private int batchSize = 20;

    public LocationUploader(Context context, String userId, String serviceToken, long trackId, String deviceId, WzSdkType wzSdkType) {
        super(context, userId, serviceToken, deviceId, wzSdkType.name());
        this.trackId = trackId;
        this.handlerThread = new HandlerThread("WzLocationUploader");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        this.uploadTask = new LocationUploadTask();
        if (ToggleManager.getInstance().isNetworkAvailable()) {
            scheduleUpload();
        }
    }

    public LocationUploader(Context context, String userId, String serviceToken, long trackId, String deviceId, ServerConfig serverConfig) {
        super(context, userId, serviceToken, deviceId, serverConfig);
        this.trackId = trackId;
        this.handlerThread = new HandlerThread("WzLocationUploader");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        this.uploadTask = new LocationUploadTask();
        if (ToggleManager.getInstance().isNetworkAvailable()) {
            scheduleUpload();
        }
    }

    @Override
    protected void scheduleUpload() {
        if (this.uploadTask != null) {
            this.handler.removeCallbacks(this.uploadTask);
            // Removing first means repeated network-up events never stack several pending runs.
            this.handler.postDelayed(this.uploadTask, serverConfig.getUploadLocationSecond() * 1000L);
        }
    }

    @Override
    protected void cancelUpload() {
        if (this.handler != null) {
            this.handler.removeCallbacks(this.uploadTask);
        }
    }

    public final class LocationUploadTask implements Runnable {
        private int batchSize;
        private LocationUploader uploader;

        public void run() {
            // With track id 0 nothing is read or deleted, but the task is still reposted below.
            if (0 != this.uploader.trackId) {
                try {
                    List<WaypointEntry> objectList = uploader.database.getWaypoints(this.batchSize);
                    // The loop ends only when getWaypoints returns an empty list, so rows inserted
                    // during the run are picked up in the same run.
                    while (objectList.size() > 0) {
                        List<Waypoint> waypoints = new ArrayList<Waypoint>();
                        for (int i = 0; i < objectList.size(); i++) {
                            Waypoint waypoint = JSON.parseObject(objectList.get(i).getJsonValue(), Waypoint.class);
                            // A null parse result is skipped rather than dereferenced, and its row
                            // is still removed with the rest of the batch.
                            if (waypoint != null) {
                                if (this.uploader.trackId == waypoint.getTid()) {
                                    waypoints.add(waypoint);
                                }
                            }
                        }
                        if (waypoints.size() > 0) {
                            Result uploadRes = this.uploader.shadowService.uploadWaypoints(waypoints);
                            Ulog.d("WzLocationUploader", uploadRes.getCode() + "_" + uploadRes.getMessage());
                            ApiResultUtil.checkApiResult(uploadRes);
                        }
                        // Deleting only after the upload succeeds means a thrown exception leaves
                        // the batch for the next run to resend. For a batch with ids 10 to 29,
                        // every row from 10 to 29 goes, including those filtered out above.
                        this.uploader.database.deleteWaypoints(objectList);
                        objectList = this.uploader.database.getWaypoints(this.batchSize);
                    }
                } catch (WzException e) {
                    PopEventBus.debug("report log to server failed. " + e.getCode() + "-" + e.getMessage());
                } catch (Exception e) {
                    PopEventBus.debug("report device location to server failed.", e);
                }
            }
            // Reached after a successful, failed or skipped run, so the task recurs until
            // cancelUpload removes it.
            this.uploader.handler.removeCallbacks(this.uploader.uploadTask);
            this.uploader.handler.postDelayed(this.uploader.uploadTask, serverConfig.getUploadLocationSecond() * 1000L);
        }

        /**
         * Captures the outer uploader and its batch size; field initializers have already set
         * batchSize to 20 when the outer constructor builds this task.
         */
        public LocationUploadTask() {
            this.uploader = LocationUploader.this;
            this.batchSize = LocationUploader.this.batchSize;
        }
    }
}
