/*
 * Common setup for the three uploaders: each gets a REST ShadowService, the shared database helper
 * and a ToggleManager registration, so connectivity changes start or stop its schedule.
 * ServerConfig is static, so every uploader in the process reads one config. One constructor sets
 * it directly; the other fetches it from the server only when none is set yet, and falls back to
 * built-in defaults if that fails. Subclasses supply scheduleUpload and cancelUpload.
 */
package com.qx.wz.dataservice.uploader;

import android.content.Context;

import com.qx.wz.database.WzDatabaseHelper;
import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.pop.PopApiServiceFactory;
import com.qx.wz.pop.rpc.apiService.ShadowService;
import com.qx.wz.pop.rpc.common.Protocol;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.util.internal.network.ToggleListener;
import com.qx.wz.util.internal.network.ToggleManager;

public abstract class BaseUploader implements ToggleListener {
    public ShadowService shadowService;
    public WzDatabaseHelper database;
    public String appKey;
    /**
     * Shared by every uploader instance; constructing any uploader with an explicit ServerConfig
     * replaces the value all the others read.
     */
    public static ServerConfig serverConfig;
    private PopApiServiceFactory apiServiceFactory;

    public BaseUploader(Context context, String mUserId, String mServiceToken, String deviceId, ServerConfig mServerConfig) {
        apiServiceFactory = PopApiServiceFactory.getInstance(Protocol.REST, mUserId, mServiceToken, deviceId, context);
        shadowService = apiServiceFactory.getShadowService();
        appKey = mUserId;
        database = WzDatabaseHelper.getInstance(context);
        ToggleManager.init(context);
        ToggleManager.getInstance().addListener(this);
        serverConfig = mServerConfig;
    }

    public BaseUploader(Context context, String mUserId, String mServiceToken, String deviceId, String wzSdkType) {
        apiServiceFactory = PopApiServiceFactory.getInstance(Protocol.REST, mUserId, mServiceToken, deviceId, context);
        shadowService = apiServiceFactory.getShadowService();
        appKey = mUserId;
        database = WzDatabaseHelper.getInstance(context);
        ToggleManager.init(context);
        ToggleManager.getInstance().addListener(this);

        // Only the first uploader built without a config does the network fetch; later ones reuse
        // whatever is already stored.
        if (serverConfig == null) {
            try {
                serverConfig = (ServerConfig) apiServiceFactory.getServerConfigService()
                        .getConfigByAllConditions(deviceId, mUserId, wzSdkType, ServerConfig.class);
            } catch (WzException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fall back to built-in defaults when the server config cannot be fetched
            if (serverConfig == null) {
                // The defaults set uploadLogSecond and uploadLocationSecond to 60, so without a
                // server config the first scheduled runs wait 60000 ms.
                String json = "{\"needUploadLocation\":true,\"needUploadLog\":true,\"quickUploadLocationSecond\":10,\"slowUploadLocationSecond\":30,\"uploadLocationSecond\":60,\"uploadLogLevel\":\"DEBUG\",\"uploadLogSecond\":60,\"quickUploadMinDistance\":50,\"slowUploadMinDistance\":100,\"waypointSendTime\":300,\"cloudLogSendTime\":300,\"networkFlowSendTime\":300,\"sendGGASendTime\":5,\"isUploadWaypoint\":true,\"locationUploadMinTime\":10,\"locationUploadMinDistance\":50,\"isUploadCloudLog\":true,\"isUploadNetworkFlow\":true,\"isUploadWarning\":true}";
                serverConfig = JSON.parseObject(json, ServerConfig.class);
            }
        }
    }

    @Override
    public final void onNetworkChanged(boolean flag) {
        if (flag) {
            scheduleUpload();
        } else {
            cancelUpload();
        }
    }

    protected abstract void scheduleUpload();

    protected abstract void cancelUpload();
}
