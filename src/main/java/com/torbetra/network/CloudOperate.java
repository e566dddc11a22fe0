/*
 * Sends cloud requests from the app through the native socket layer, which TorbetraService wraps.
 * Each request method asks PacketBuilder for a byte payload, then passes it to
 * TorbetraService.packetProtocol with the shared mDelegate handle and the current mConnid.
 * connectServer opens the connection and stores the returned id in TorbetraService.mConnid, and
 * later requests reuse that id. Listener and callback setters pass their objects on to
 * TorbetraService, CloudClient or TransferService, which handle the replies.
 */
package com.torbetra.network;

import com.torbetra.cloud.PacketBuilder;
import com.torbetra.cloud.CloudClient;
import com.torbetra.cloud.data.CloudUser;
import com.torbetra.cloud.data.ProtocolType;
import com.torbetra.util.L;
import com.torbetra.util.HiUtils;

/**
 * Facade over the native cloud client; every request is sent through the TorbetraService
 * singleton's delegate and current connection id.
 */
public class CloudOperate {
    /**
     * Lazily created singleton: getCloudOperate builds it on the first call and returns the same
     * instance after that.
     */
    private static CloudOperate mCloudOperate;
    private OnCloudListener mOnCloudListener;
    private OnCloudImp mOnCloudImp;
    /**
     * Set by connectServer to the last host and port it tried, even when the connection then
     * fails.
     */
    public String mIp = "";
    public int mPort = 0;

    /**
     * Calling getTorbetraService here creates the TorbetraService singleton, so its native library
     * is loaded and mDelegate is set before any request uses it.
     */
    private CloudOperate() {
        TorbetraService.getTorbetraService();
    }

    public static CloudOperate getCloudOperate() {
        if (mCloudOperate == null) {
            mCloudOperate = new CloudOperate();
        }

        return mCloudOperate;
    }


    private int getConnectionState() {
        return 0;
    }

    public void addFarmProj(int mainFarmID, String farmName, double centerLatitude, double centerLongitude) {
        // An empty farm name returns at once and nothing is sent.
        if(HiUtils.isEmpty(farmName))
            return;

        byte[] content = PacketBuilder.getInstance().buildAddFarmProjPacket(mainFarmID,farmName,centerLatitude,centerLongitude);
        TorbetraService.getTorbetraService();
        // mConnid goes in as both the cmdid and connid arguments, and the native return code is
        // dropped.
        TorbetraService.packetProtocol(
                TorbetraService.getTorbetraService().mDelegate,
                TorbetraService.getTorbetraService().mConnid,
                TorbetraService.getTorbetraService().mConnid,
                ProtocolType.ADD_FARM_PROJ.toInt(),content,content.length);
    }

    /**
     * Returns false without touching state when cloudIP is empty; otherwise the outcome depends on
     * the id returned by appendClient.
     */
    public boolean connectServer(String cloudIP, int cloudPort) {
        if (HiUtils.isEmpty(cloudIP)) {
            return false;
        }

        this.mIp = cloudIP;
        this.mPort = cloudPort;

        TorbetraService.getTorbetraService();
        // The user name, password, login media and login type are read from the CloudUser
        // singleton, so login (or other code that fills CloudUser) must run before this for those
        // values to be set.
        int connect = TorbetraService.appendClient(
               TorbetraService.getTorbetraService().mDelegate,
               cloudIP,
               cloudPort,
               CloudUser.getCloudUser().getUserName(),
               CloudUser.getCloudUser().getPassWord(),
                "22222222",
                CloudUser.getCloudUser().getLoginMedia(),
                CloudUser.getCloudUser().getLoginType());
        // The id is stored even when it is negative, so a failed attempt replaces the previous
        // connection id.
        TorbetraService.getTorbetraService().mConnid = connect;
        L.i("==连接服务器==appendClient==connId: " + connect);
        return connect >= 0;
    }

    /**
     * Removes the connection held in TorbetraService.mConnid; any result of 0 or more counts as
     * success.
     */
    public boolean disconnectServer() {
        TorbetraService.getTorbetraService();
        int removeClient = TorbetraService.removeClient(TorbetraService.getTorbetraService().mDelegate ,TorbetraService.getTorbetraService().mConnid);
        return removeClient >= 0;
    }

    public void exit() {
        byte[] content = PacketBuilder.getInstance().buildLogoutPacket();
        TorbetraService.getTorbetraService();
        TorbetraService.packetProtocol(
                TorbetraService.getTorbetraService().mDelegate,
                TorbetraService.getTorbetraService().mConnid,
                TorbetraService.getTorbetraService().mConnid,
                ProtocolType.EXIT.toInt(),content,content.length);
    }

    /**
     * Unlike the other senders, this returns packetProtocol's raw result code to the caller.
     */
    public int heartbeat() {
        byte[] content = PacketBuilder.getInstance().buildEmptyPacket();
        TorbetraService.getTorbetraService();
        return TorbetraService.packetProtocol(
                TorbetraService.getTorbetraService().mDelegate,
                TorbetraService.getTorbetraService().mConnid,
                TorbetraService.getTorbetraService().mConnid,
                ProtocolType.HEART_BEAT.toInt(),content,content.length);
    }

    /**
     * Empty user name or password returns false before any state changes.
     */
    public boolean login(String userName, String passWord) {
        if (HiUtils.isEmpty(userName)) {
            return false;
        }
        if (HiUtils.isEmpty(passWord)) {
            return false;
        }

        // Login media 2 and type 1 are stored in CloudUser, along with the credentials, for later
        // use by connectServer; the same values are then packed below.
        CloudUser.getCloudUser().setLoginMedia(2);
        CloudUser.getCloudUser().setLoginType(1);
        CloudUser.getCloudUser().setUserName(userName);
        CloudUser.getCloudUser().setPassWord(passWord);

        byte[] content = PacketBuilder.getInstance().buildLoginPacket(2,1,userName,passWord);
        // A null payload from buildLoginPacket returns false, but the CloudUser fields set above
        // stay as they are.
        if (content == null) {
            return false;
        }
        TorbetraService.getTorbetraService();
        int appendPacket = TorbetraService.packetProtocol(
                TorbetraService.getTorbetraService().mDelegate,
                TorbetraService.getTorbetraService().mConnid,
                TorbetraService.getTorbetraService().mConnid,
                ProtocolType.LOG_IN.toInt(),content,content.length);
        L.i("登錄appendPacket commid"+ProtocolType.LOG_IN.toInt());
        // Only an exact result of 0 counts as success; a positive code returns false.
        return appendPacket == 0;
    }

    /**
     * Shuts down the CloudClient first, sets its connected flag, then removes the native client
     * for the current mConnid.
     */
    public void logout() {
        CloudClient.getInstance().shutdown();
        CloudClient.getInstance().connected = true;
        disconnectServer();
    }

    public void searchFarmProjFileInfo(int projId) {
        byte[] content = PacketBuilder.getInstance().buildIdPacket(projId);
        TorbetraService.getTorbetraService();
        TorbetraService.packetProtocol(
                TorbetraService.getTorbetraService().mDelegate,
                TorbetraService.getTorbetraService().mConnid,
                TorbetraService.getTorbetraService().mConnid,
                ProtocolType.SEARCH_FARM_PROJ_FILE_INFO.toInt(),content,content.length);
    }

    public void searchFarmProjInfo(int populationSize, double latitude, double longitude, double altitude) {
        byte[] content = PacketBuilder.getInstance().buildPositionPacket(populationSize,latitude,longitude,altitude);
        TorbetraService.getTorbetraService();
        TorbetraService.packetProtocol(
                TorbetraService.getTorbetraService().mDelegate,
                TorbetraService.getTorbetraService().mConnid,
                TorbetraService.getTorbetraService().mConnid,
                ProtocolType.SEARCH_FARM_PROJ_INFO.toInt(),content,content.length);
    }

    /**
     * The payload comes from buildUploadPacket with all seven arguments, and it is sent as
     * protocol type FILES.
     */
    public void searchFile(int materialType, int pageIndex, int pageSize, int farmID, int projID, int flag, String keyWord) {
        byte[] content = PacketBuilder.getInstance().buildUploadPacket(materialType, pageIndex, pageSize, farmID, projID, flag, keyWord);
        TorbetraService.getTorbetraService();
        TorbetraService.packetProtocol(
                TorbetraService.getTorbetraService().mDelegate,
                TorbetraService.getTorbetraService().mConnid,
                TorbetraService.getTorbetraService().mConnid,
                ProtocolType.FILES.toInt(),content,content.length);
    }

    /**
     * Only userId is packed into the payload, which is sent with the same protocol type as
     * searchFarmProjFileInfo.
     */
    public void searchFile(int userId, String month, String type) {
        byte[] content = PacketBuilder.getInstance().buildIdPacket(userId);
        TorbetraService.getTorbetraService();
        TorbetraService.packetProtocol(
                TorbetraService.getTorbetraService().mDelegate,
                TorbetraService.getTorbetraService().mConnid,
                TorbetraService.getTorbetraService().mConnid,
                ProtocolType.SEARCH_FARM_PROJ_FILE_INFO.toInt(),content,content.length);
    }

    /**
     * Getting the TransferService singleton here may create it, which starts its native transfer
     * delegate.
     */
    public void setCallback(TransferCallback callback) {
        TransferService.getTransferService().setCallback(callback);
    }

    public void setOnCloudImp(OnCloudImp cloudImp) {
        mOnCloudImp = cloudImp;
        // The object is kept here and also registered with CloudClient, which delivers parsed
        // results to it.
        CloudClient.getInstance().setCloudImp(cloudImp);
    }

    public void setOnCloudListener(OnCloudListener cloudListener) {
        this.mOnCloudListener = cloudListener;
        // One listener is registered in two places: TorbetraService gets raw native callbacks, and
        // CloudClient gets the same listener.
        TorbetraService.getTorbetraService().setOnCloudListener(cloudListener);
        CloudClient.getInstance().setListener(cloudListener);
    }

    /**
     * Only starts CloudClient's receive routine; heartbeat() is a separate call.
     */
    public void startHeartbeat() {
        CloudClient.getInstance().startReceive();
    }

    public void startReconnect() {
        CloudClient.getInstance().startReconnect();
    }

    // The status argument is not forwarded; the native side always receives 0.
    public int startTransfer(String path, int localPort, String remoteHost, String remotePort, int status, int speed) {
        // Gets the TransferService singleton (creating it if needed) so its native delegate handle
        // can be passed on.
        TransferService instance = TransferService.getTransferService();
        return TransferService.startTransfer(instance.mDelegate,path,localPort,remoteHost,remotePort,0,speed);
    }

    /**
     * Returns the native stop result for the transfer identified by remote host and port.
     */
    public int stopTransfer(String remoteHost, int remotePort) {
        TransferService instance = TransferService.getTransferService();
        return TransferService.stopTransfer(instance.mDelegate,remoteHost,remotePort);
    }

}
