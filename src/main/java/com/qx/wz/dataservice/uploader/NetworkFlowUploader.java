/*
 * Periodically turns raw network flow rows into per-category totals for this uploader's track and
 * sends them from a dedicated handler thread. Each run sums the IN_NTRIP, OUT_NTRIP, IN and OUT
 * categories up to a snapshot id and uploads the non-zero totals in one request. It then deletes
 * the rows covered by the snapshot. Scheduling follows the other uploaders: the first run comes
 * after uploadLogSecond seconds when online, each run reposts itself at the end, and losing
 * connectivity removes the pending run.
 */
package com.qx.wz.dataservice.uploader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.Ulog;
import com.qx.wz.dataservice.common.NetworkFlowType;
import com.qx.wz.exception.WzException;
import com.qx.wz.pop.rpc.dto.NetworkFlow;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.pop.util.ApiResultUtil;
import com.qx.wz.util.internal.network.ToggleManager;

import java.util.ArrayList;
import java.util.List;

public final class NetworkFlowUploader extends BaseUploader {
    /**
     * Static, so it holds the most recent total built by any instance in the process.
     */
    private static NetworkFlow lastFlow;
    private long trackId;
    private Handler handler;
    private String deviceId;
    private HandlerThread handlerThread;
    private NetworkFlowUploadTask uploadTask;

    public NetworkFlowUploader(Context context, String userId, String serviceToken, long trackId, String deviceId, WzSdkType wzSdkType) {
        super(context, userId, serviceToken, deviceId, wzSdkType.name());
        this.trackId = trackId;
        this.deviceId = deviceId;
        this.handlerThread = new HandlerThread("WzNetworkFlowUploader");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        this.uploadTask = new NetworkFlowUploadTask();
        if (ToggleManager.getInstance().isNetworkAvailable()) {
            scheduleUpload();
        }
    }

    public NetworkFlowUploader(Context context, String userId, String serviceToken, long trackId, String deviceId, ServerConfig serverConfig) {
        super(context, userId, serviceToken, deviceId, serverConfig);
        this.trackId = trackId;
        this.deviceId = deviceId;
        this.handlerThread = new HandlerThread("WzNetworkFlowUploader");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper());
        this.uploadTask = new NetworkFlowUploadTask();
        if (ToggleManager.getInstance().isNetworkAvailable()) {
            scheduleUpload();
        }
    }

    @Override
    protected void scheduleUpload() {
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

    public final class NetworkFlowUploadTask implements Runnable {
        private NetworkFlowUploader uploader;

        public NetworkFlowUploadTask() {
            this.uploader = NetworkFlowUploader.this;
        }

        public void run() {
            List<NetworkFlow> flows;
            // A track id of 0 skips aggregation but not the repost at the end of run.
            if (0 != this.uploader.trackId) {
                try {
                    List<Long> trackIdList = uploader.database.getTrackIds();
                    // Rows up to this one are summed and deleted; later ones wait for the next run.
                    long lastId = uploader.database.lastNetworkFlowId();
                    if (trackIdList.size() > 0) {
                        flows = new ArrayList<NetworkFlow>();
                        for (long trackId : trackIdList) {
                            // Only this uploader's track is summed; rows for other track ids in
                            // the list are not sent from here.
                            if (this.uploader.trackId == trackId) {
                                // One timestamp is shared by all four totals, so they are reported
                                // as a single sample time.
                                long createTime = System.currentTimeMillis();
                                // Worked example: track 7 rows of IN_NTRIP 500 and 300 and OUT
                                // 100, all at ids up to lastId 12, give totals IN_NTRIP 800 and
                                // OUT 100. OUT_NTRIP and IN sum to 0 and are not added.
                                long flowSize = uploader.database.sumFlowSize(trackId, NetworkFlowType.IN_NTRIP.name(), lastId);
                                if (flowSize > 0L) {
                                    lastFlow = new NetworkFlow(this.uploader.appKey, this.uploader.deviceId, trackId, createTime, NetworkFlowType.IN_NTRIP.name(), flowSize, null);
                                    flows.add(lastFlow);
                                }
                                flowSize = uploader.database.sumFlowSize(trackId, NetworkFlowType.OUT_NTRIP.name(), lastId);
                                if (flowSize > 0L) {
                                    lastFlow = new NetworkFlow(this.uploader.appKey, this.uploader.deviceId, trackId, createTime, NetworkFlowType.OUT_NTRIP.name(), flowSize, null);
                                    flows.add(lastFlow);
                                }
                                flowSize = uploader.database.sumFlowSize(trackId, NetworkFlowType.IN.name(), lastId);
                                if (flowSize > 0L) {
                                    lastFlow = new NetworkFlow(this.uploader.appKey, this.uploader.deviceId, trackId, createTime, NetworkFlowType.IN.name(), flowSize, null);
                                    flows.add(lastFlow);
                                }
                                flowSize = uploader.database.sumFlowSize(trackId, NetworkFlowType.OUT.name(), lastId);
                                if (flowSize > 0L) {
                                    lastFlow = new NetworkFlow(this.uploader.appKey, this.uploader.deviceId, trackId, createTime, NetworkFlowType.OUT.name(), flowSize, null);
                                    flows.add(lastFlow);
                                }
                            }
                        }
                        // When every total is zero, nothing is sent and nothing is deleted, so the
                        // rows stay until a later run finds a non-zero sum.
                        if (flows.size() > 0) {
                            Result result = this.uploader.shadowService.uploadNetworkFlows(flows);
                            Ulog.d("WzNetworkFlowUploader", result.getCode() + "_" + result.getMessage());
                            // If uploadNetworkFlows or checkApiResult throws, the delete loop is
                            // skipped, and the same rows are summed again under the next run's
                            // snapshot.
                            ApiResultUtil.checkApiResult(result);
                            // Deletes rows up to lastId for every listed track id, including
                            // tracks whose totals were never sent.
                            for (long trackId : trackIdList) {
                                // Rows whose category is not one of the four summed are removed
                                // here too, since the delete filters only by track and id.
                                uploader.database.deleteNetworkFlows(trackId, lastId);
                            }
                        }
                    }
                } catch (WzException e) {
                    PopEventBus.debug("report log to server failed. " + e.getCode() + "-" + e.getMessage());
                } catch (Exception e) {
                    PopEventBus.debug("report device location to server failed.", e);
                }
            }
            // Reposting after success or failure keeps the cycle going. Removing first discards a
            // second copy that scheduleUpload may have posted while this run was executing.
            this.uploader.handler.removeCallbacks(this.uploader.uploadTask);
            this.uploader.handler.postDelayed(this.uploader.uploadTask, serverConfig.getUploadLogSecond() * 1000L);
        }
    }
}
