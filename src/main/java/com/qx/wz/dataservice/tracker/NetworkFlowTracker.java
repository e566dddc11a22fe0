/*
 * Listens on the event bus for network flow samples and records each one as a networkFlow row for
 * this tracker's track and device. Aggregating and sending are left to the NetworkFlowUploader
 * created alongside it. Each constructor registers with the bus, so events start arriving as soon
 * as the object exists.
 */
package com.qx.wz.dataservice.tracker;

import android.content.Context;

import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.eventbus.EventMessage;
import com.cyrenex.android.common.eventbus.PopEventBus;
import com.qx.wz.dataservice.uploader.NetworkFlowUploader;
import org.greenrobot.eventbus.Subscribe;
import com.qx.wz.pop.rpc.dto.ServerConfig;

public final class NetworkFlowTracker extends TrackerBase {
    private long trackId;
    private String deviceId;
    private Context context;
    private String appKey;
    private NetworkFlowUploader uploader;

    public NetworkFlowTracker(Context context, String userId, String serviceToken, long trackId, String deviceId, WzSdkType wzSdkType) {
        super(context);
        this.context = context;
        this.appKey = userId;
        this.trackId = trackId;
        this.deviceId = deviceId;
        PopEventBus.getDefault().register(this);
        if (uploader == null) {
            uploader = new NetworkFlowUploader(this.context, this.appKey, serviceToken, trackId, this.deviceId, wzSdkType);
        }
    }

    public NetworkFlowTracker(Context context, String userId, String serviceToken, long trackId, String deviceId, ServerConfig serverConfig) {
        super(context);
        this.context = context;
        this.appKey = userId;
        this.trackId = trackId;
        this.deviceId = deviceId;
        PopEventBus.getDefault().register(this);
        if (uploader == null) {
            uploader = new NetworkFlowUploader(this.context, this.appKey, serviceToken, trackId, this.deviceId, serverConfig);
        }
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        // Type 11 messages carry a network flow sample: category in the text, size in the extra
        if (message.getType() == 11) {
            // The extra is turned into text and parsed as a long, so an extra of 1024 stores 1024.
            // A null or non-numeric extra makes Long.valueOf throw NumberFormatException, and no
            // row is written. The extra column is always stored as an empty string.
            databaseHelper.insertNetworkFlow(appKey, deviceId, trackId, message.getText(), Long.valueOf("" + message.getExtra()), "");
        }
    }
}
