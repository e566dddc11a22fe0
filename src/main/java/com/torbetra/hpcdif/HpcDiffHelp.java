/*
 * Runs one shared network link that pulls correction (difference) data from a CORS, ZHD, PPP or QX
 * server and passes it to the receiver over Bluetooth. Each startConnectHPC overload stores its
 * parameters and queues ConnectHPCTask, which on a background thread calls connectHPC. connectHPC
 * tears down any earlier link, checks the network, and then runs connectQX or connectServer; on
 * success sendDiffTrans attaches the data and GGA listeners. Progress travels as
 * FLAG_CONNSERVER_STATE messages to HpcDifHandler, which turns them into numbered
 * onServerStatusListener callbacks, while difference-status updates go to the static
 * IDifStatusUpdateListener list. The three transmissions sit in synchronized setters, and stop()
 * clears all of them.
 */
package com.torbetra.hpcdif;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.torbetra.bluetooth.GeneralBluetooth;
import com.torbetra.bluetooth.NetWorkComm.ProtocolType;
import com.torbetra.command.TorbetraCommand;
import com.torbetra.command.OnGGARawListener;
import com.torbetra.hpcdif.HpcNetDifComm.ConnectServerState;
import com.torbetra.hpcdif.HpcNetDifComm.OnServerConnectionChangedListener;
import com.torbetra.hpcdif.qx.QxRtcmDiffTransmission;
import com.torbetra.model.ServerConfig2;
import com.torbetra.util.EmptyTaskCallback;
import com.torbetra.util.FileLogger;
import com.torbetra.util.HiUtils;
import com.torbetra.util.L;
import com.torbetra.util.NetworkUtils;
import com.torbetra.util.TaskManager;
import com.qx.wz.sdk.rtcm.RtcmSnippet;
import com.qx.wz.sdk.rtcm.WzRtcmListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The helper for initialize HPC or PPP or QX
 */
public class HpcDiffHelp {

    /***
     * Code for notifying update the NTRIP state
     */
    public static final int FLAG_UPDATE_DIF_STATE = 0x10002;
    /***
     * NTRIP：the static state
     */
    public static final int FLAG_STATIC_STATE = 0x10003;
    /***
     * NTRIP：disconnect the base station and the device connected
     */
    public static final int FLAG_BASESTATION_DISCONNECT = 0x10006;
    /**
     * The static list of difference update.
     */
    private static List<IDifStatusUpdateListener> mDifStatusUpdateListeners = new ArrayList<>();
    /**
     * The Instance of the helper
     */
    private static HpcDiffHelp mHpcDiffHelp;
    /**
     * Created lazily by a startConnectHPC overload, on the looper of the thread that makes that
     * first call. connectHPC posts to it without a null check, so a connect overload must run
     * before it.
     */
    HpcDifHandler mHpcDifHandler;
    /**
     * The response information received from the CORS/ZHD/PPP/QX server.
     */
    String mQxServerMsg = "";
    /**
     * Time of the last GGA sentence forwarded to QX. connectQX sets it before building the
     * forwarding listener, so the throttle in SendGGATask counts from the connect attempt.
     */
    long lastReadTime;
    /**
     * True when connectHPC found the network connected, false when it returned early for lack of
     * one; ConnectHPCTask reads it after the background step.
     */
    boolean isNetFinished;
    /**
     * Indicate the status of NTRIP server
     */
    private static final int FLAG_CONNSERVER_STATE = 0xFFF2;
    private boolean mIsNetAvailable;
    /**
     * A callback of connecting PPP/HPC/CORS
     */
    OnServerConnectedStatusListener onServerStatusListener;
    /**
     * The callback forwarding the GGA data to the QX server
     */
    OnGGARawListener<byte[]> getNewListener = null;
    /**
     * The task sending GGA to the QX server
     */
    private SendGGATask mSendGGATask;
    /**
     * QX credentials, used by connectQX only when isUseAppkey is true, which only the QX-specific
     * startConnectHPC overload sets.
     */
    private String qxAppKey = "";
    private String qxAppSecret = "";
    private String qxDeviceId = "";
    private String qxDeviceType = "";
    /**
     * connectServer joins the handheld and base-station serials as "sn:baseSN" for a ZHD login; ip
     * and port address every non-QX server.
     */
    private String sn;
    private String ip;
    private int port;
    private String baseSN;
    /**
     * The username requested by CORS
     */
    private String user;
    /**
     * The password requested by CORS
     */
    private String pwd;
    /***
     * The source name of CORS server
     */
    private String node;
    /**
     * Indicate the difference server
     */
    ServerType mServerType;
    /**
     * Whether use the appkey of QX or not.
     */
    private boolean isUseAppkey;
    /**
     * The instance of the transmission between PPP/HPC and the device
     */
    private HpcDiffTransmission mHpcDiffTransmission;
    /**
     * The instance of the transmission between PPP/HPC and the base station
     */
    private HpcBaseDiffTransmission mHpcBaseDiffTransmission;
    /**
     * The instance of the transmission between QX and the device
     */
    private QxRtcmDiffTransmission mQxHpcDiffTransmission;
    /**
     * The context, used to detect the network state
     */
    Context mContext;
    /**
     * Whether the connecting has been canceled, reset when a new connecting starts
     */
    private boolean mIsCanceled = false;

    /**
     * Private, so instances come only from getHpcDiffHelp; the context serves network checks, the
     * Bluetooth link and new transmissions.
     */
    private HpcDiffHelp(Context context) {
        mContext = context;
    }

    /**
     * Add the callback:{@link IDifStatusUpdateListener} for notifying the GUI-updating of NTRIP the status
     */
    public static void addDifStatusUpdateListeners(IDifStatusUpdateListener listener) {
        // Duplicates are detected by equals and ignored, so registering the same listener twice
        // still yields one callback per update.
        if (mDifStatusUpdateListeners != null && !mDifStatusUpdateListeners.contains(listener)) {
            mDifStatusUpdateListeners.add(listener);
        }
    }

    /**
     * Connect PPP/HPC/QX
     */
    final boolean connectHPC() {

        // Any earlier QX or server link is stopped and unregistered first, so each connect starts
        // with no transmission registered.
        if (getQxRtcmDiffTrans() != null) {
            getQxRtcmDiffTrans().stop();
            setQxRtcmDiffTrans(null);
        }

        if (getHpcDiffTrans() != null) {
            getHpcDiffTrans().stop();
            setHpcNetDifTrans(null);
        }

        // Without a network, NETWROK_ENABLED goes out with arg2 0 (callback 102) and no connection
        // is tried; otherwise it goes out with arg2 1 (callback 101).
        if (!NetworkUtils.isNetworkConnected(mContext)) {
            mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.NETWROK_ENABLED
                    .ordinal(), 0).sendToTarget();
            isNetFinished = false;
            return false;
        } else {
            mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.NETWROK_ENABLED
                    .ordinal(), 1).sendToTarget();
            isNetFinished = true;
        }

        // QX goes through the QX SDK transmission; CORS, ZHD and PPP share HpcDiffTransmission in
        // connectServer.
        if (mServerType == ServerType.QX) {
            return connectQX();
        } else {
            return connectServer();
        }
    }

    /**
     * Connect QX server
     */
    private boolean connectQX() {

        // This local hides the field of the same name. It becomes the registered transmission only
        // when status 1000 arrives and no other QX transmission is registered yet.
        final QxRtcmDiffTransmission mQxHpcDiffTransmission = new QxRtcmDiffTransmission(mContext);

        // Posted with arg2 1, but HpcDifHandler has no branch for PRE_SERVER_CONN, so this message
        // only updates its mState.
        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.PRE_SERVER_CONN.ordinal(), 1)
                .sendToTarget();
        // The task object is created once and reused, and run again on every QX connect. Each run
        // replaces getNewListener; it runs here rather than on the task queue, where it would wait
        // behind this connect and leave status 1000 to register a listener not made yet.
        if (mSendGGATask == null) {
            mSendGGATask = new SendGGATask(this);
            L.e("connectQX-==qx01==mSendGGATask = new SendGGATask()" + mSendGGATask);
        }

        // Resetting the timestamp here means the new listener forwards its first GGA only after a
        // full second. For example, a sentence arriving 400 ms after this line is skipped, and one
        // arriving at 1000 ms is sent.
        lastReadTime = System.currentTimeMillis();
        mSendGGATask.onBGThread();

        //Register the listener for detecting the statusOfDisConnecting change of QXserver
        mQxHpcDiffTransmission.addDisconnectedListener(new OnServerDisConnectedListener() {
            @Override
            public void onServerDisConnected() {
                L.e("onServerDisConnected:连接断开");
                //notify
                if (onServerStatusListener != null) {
                    // Code 201 goes straight to the listener rather than through the handler. The
                    // Bluetooth GGA listener is then detached, so nothing more is forwarded to the
                    // dropped link.
                    onServerStatusListener.onStatusChanaged(201, "disconnect the server");
                }
                //disconnect the globalListener
                GeneralBluetooth.getGeneralBluetooth(mContext).removeOnGGAListener(getNewListener);
            }
        });


        //Register the listener for detecting the status change of QXserver
        mQxHpcDiffTransmission.setWzRtcmListener(new WzRtcmListener() {
            @Override
            public void onRtcmDatachanged(RtcmSnippet rtcmSnippet) {

            }

            @Override
            public void onStatusChanaged(int i, String s) {

                L.e("connectQX-==qx05==连接千寻状态status:" + i + "==extras==" + s);
                // Codes 1001, 1003, 1007, 1013, 1014 and 1021 are ignored, and 1000 completes the
                // connect. The account codes and the default store a text in mQxServerMsg and post
                // a SERVER_CONN failure, which the handler shows as callback 105 with that text.
                switch (i) {
                    case 1001:
                    case 1003:
                    case 1007:
                    case 1013:
                    case 1014:
                    case 1021:
                        break;
                    case 1000: {
                        // The connect-time listener is removed at once, so later statuses from
                        // this transmission do not rerun this branch; sendQxDiffTrans installs its
                        // own listener afterwards.
                        mQxHpcDiffTransmission.setWzRtcmListener(null);
                        // If another QX transmission was registered while this one connected, this
                        // one is stopped and the registered one is kept. Otherwise this one is
                        // registered and Bluetooth starts feeding GGA to getNewListener.
                        if (getQxRtcmDiffTrans() != null) {
                            mQxHpcDiffTransmission.stop();
                        } else {
                            setQxRtcmDiffTrans(mQxHpcDiffTransmission);
                            GeneralBluetooth.getGeneralBluetooth(mContext).setOnGGARawListener(getNewListener);
                        }
                        if (mHpcDifHandler != null) {
                            mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 1).sendToTarget();
                            // The 100 ms pause gives the handler time to process the SERVER_CONN
                            // message. LOG_IN is posted only if mState then equals SERVER_CONN, so
                            // any other state reached in between suppresses it.
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {

                            }
                            if (mHpcDifHandler.mState == ConnectServerState.SERVER_CONN.ordinal()) {
                                mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.LOG_IN.ordinal(),1).sendToTarget();
                            }
                        }
                        mQxHpcDiffTransmission.getRtcmAccount();
                    }
                    break;
                    case 1019:
                    case 2006:
                        mQxServerMsg = "There is no avaiable account, please goto www.qxwz.com to bind you deviceID";
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();
                        break;
                    case 2005:
                        mQxServerMsg = "The account is not activated, please goto www.qxwz.com to enable your subscription";
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();
                        break;
                    case 1005:
                        mQxServerMsg = "User is full";

                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();

                        break;
                    case 1006:
                        mQxServerMsg = "User not exist";
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();
                        break;
                    case 2003:
                        mQxServerMsg = "Duplicate Account";
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0).sendToTarget();
                        break;
                    case 2010:
                        mQxServerMsg = "Account Expire";
                        //Failure Reason: Account expired
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0).sendToTarget();
                        break;
                    case 2004:
                        mQxServerMsg = "Incorrect Password";
                        //Failure Reason: Incorrect Password
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0).sendToTarget();
                        break;
                    case 2002:
                        mQxServerMsg = "Account Not Exist";
                        //Failure Reason: Account not exist
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0).sendToTarget();
                        break;
                    case 2011:
                        mQxServerMsg = "Account Will Expire";
                        //Failure Reason: Account will expired
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0).sendToTarget();
                        break;
                    case 1004:
                        //network of device is disabled
                        mQxServerMsg = "The network of device is disabled";

                        // Unlike the other failures, this posts NETWROK_ENABLED false, so the
                        // handler shows callback 102 and mQxServerMsg is not displayed.
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.NETWROK_ENABLED.ordinal(), 0).sendToTarget();

                        break;
                    default:
                        // Unknown codes pass the SDK's own text through to the callback 105
                        // message.
                        mQxServerMsg = s;
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0).sendToTarget();
                        break;
                }
            }
        });

        // With isUseAppkey, the key, secret, device id and type given to startConnectHPC are used.
        // Otherwise the receiver's serial number and device type from TorbetraCommand's command
        // structure identify the device.
        if (isUseAppkey) {
            if (!mQxHpcDiffTransmission.connect(qxAppKey,
                    qxAppSecret, qxDeviceId,
                    qxDeviceType)) {
                // A refused connect call reports failure at once with the transmission's own
                // message, without waiting for any status.
                mQxServerMsg = mQxHpcDiffTransmission.getQxServerMsg();
                mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0).sendToTarget();
                L.e("connectQX00-==qx03==千寻连接失败:" + mServerType);
                return false;
            }
        } else {
            if (!mQxHpcDiffTransmission.connect(TorbetraCommand.getTorbetraCommand().getCommandStructure().getSn(),
                    TorbetraCommand.getTorbetraCommand().getCommandStructure().getDeviceType())) {
                mQxServerMsg = mQxHpcDiffTransmission.getQxServerMsg();

                mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0).sendToTarget();
                L.e("connectQX11-==qx03==千寻连接失败:" + mServerType);
                return false;
            }
        }
        // Polls every 100 ms until the transmission is connected or has an invalid response.
        // Because count starts at 1 and stops at 80, this is at most 79 waits, about 7.9 s.
        int count = 1;
        while (!mQxHpcDiffTransmission.isConnected() && !mQxHpcDiffTransmission.isInvalidResponded() && count < 80) {
            count++;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The connect-time listener is dropped whatever the outcome, which also covers the case
        // where status 1000 never arrived.
        mQxHpcDiffTransmission.setWzRtcmListener(null);

        // Success is judged by isConnected alone; the caller then runs sendDiffTrans, which works
        // on the transmission registered by status 1000.
        if (mQxHpcDiffTransmission.isConnected()) {
            return true;
        }
        // On timeout or invalid response a SERVER_CONN failure is posted. mQxServerMsg is never
        // cleared, so it still holds whatever text was last set, possibly from an earlier attempt.
        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0).sendToTarget();
        mQxHpcDiffTransmission.stop();

        return false;
    }

    /**
     * Connect the server of PPP/HPC
     */
    private boolean connectServer() {

        ProtocolType protocolType;
        // CORS uses TCP; ZHD and PPP use UDP.
        if (mServerType == ServerType.CORS) {
            protocolType = ProtocolType.TCP;
        } else {
            protocolType = ProtocolType.UDP;
        }
        HpcDiffTransmission localHpcDiffTransmission = new HpcDiffTransmission(mContext, ip, port,
                protocolType);
        // Makes up to three open attempts (times 1 to 3), each preceded by a 200 ms pause. The
        // first attempt always posts network ready (callback 101), whatever its result.
        int times = 0;
        boolean succConn = false;

        while (times <= 2 && !succConn) {
            try {
                Thread.sleep(200);

                times++;
                succConn = localHpcDiffTransmission.openNetDifComm();
                if (times == 1) {
                    mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.NETWROK_ENABLED
                            .ordinal(), 1).sendToTarget();
                }
            } catch (Exception e) {
                // An exception from opening ends the connect at once with a network failure
                // (callback 102), after a 1.5 s pause on the background thread.
                mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.NETWROK_ENABLED
                        .ordinal(), 0).sendToTarget();
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e1) {

                }
                return false;
            }
        }

        // After three failed opens the failure goes out as callback 105, whose text appends
        // mQxServerMsg even for non-QX servers.
        if (!succConn) {
            mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE,
                    ConnectServerState.SERVER_CONN.ordinal(), 0).sendToTarget();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {

            }
            return false;
        } else {
            mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE,
                    ConnectServerState.SERVER_CONN.ordinal(),
                    1).sendToTarget();
        }

        // For CORS, "user:pwd" is handed to ServerConfig2.encodeCredentials and read back through
        // decodeCredentials before reaching the transmission; the node takes the same route as the
        // source name. String.valueOf turns a null user into the text "null".
        if (mServerType == ServerType.CORS) {
            String credential = new StringBuilder(String.valueOf(user)).append(":").append(pwd).toString();
            ServerConfig2.encodeCredentials(credential);
            ServerConfig2.setSourceName(node);
            localHpcDiffTransmission.setUserAndPassword(ServerConfig2.decodeCredentials());
            localHpcDiffTransmission.setCorsNode(ServerConfig2.getSourceName());
        } else if (mServerType == ServerType.ZHD) {
            String credential = sn + ":" + baseSN;
            localHpcDiffTransmission.setIDAndBaseID(credential);
        }
        // If a server transmission was registered meanwhile, this new one is stopped and the
        // connect returns false without posting any status.
        if (getHpcDiffTrans() != null) {
            localHpcDiffTransmission.stop();
            return false;
        }

        // The transmission is registered before logIn, so getHpcDiffTrans reaches it during and
        // after the login.
        setHpcNetDifTrans(localHpcDiffTransmission);
        boolean isLogged = localHpcDiffTransmission.logIn();

        // A successful login becomes callback 106 and a failed one callback 107; for 107 the
        // handler uses a credential-specific text when the server is CORS.
        if (isLogged) {
            mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE,
                    ConnectServerState.LOG_IN.ordinal(),
                    1).sendToTarget();
            return true;
        } else {
            if (localHpcDiffTransmission.isConnected()) {
                localHpcDiffTransmission.stop();
            }
            mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE,
                    ConnectServerState.LOG_IN.ordinal(),
                    0).sendToTarget();
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {

            }
            return false;
        }

    }

    /**
     * Return an helper instance
     */
    public static HpcDiffHelp getHpcDiffHelp(Context context) {
        // Lazily created single instance: the context from the first call is kept and contexts
        // passed later are ignored.
        if (mHpcDiffHelp == null) {
            mHpcDiffHelp = new HpcDiffHelp(context);
        }

        return mHpcDiffHelp;
    }

    /**
     * Remove the callback of difference status updating
     */
    public static void removeDifStatusUpdateListeners(IDifStatusUpdateListener listener) {
        // Removing a listener that was never added has no effect.
        if (mDifStatusUpdateListeners != null) {
            mDifStatusUpdateListeners.remove(listener);
        }
    }

    /**
     * Set up the callback of difference status
     */
    final void sendDiffTrans() {
        // ConnectHPCTask calls this only after connectHPC returned true, when the transmission for
        // the current type is expected to be registered.
        if (mServerType == ServerType.QX) {
            sendQxDiffTrans();
        } else {
            sendServerDiffTrans();
        }
    }

    /**
     * Set up the transmittal between QX and Device
     */
    private void sendQxDiffTrans() {
        // Replaces any listener on the registered QX transmission with one that both relays
        // correction data and reports statuses.
        getQxRtcmDiffTrans().setWzRtcmListener(new WzRtcmListener() {
            @Override
            public void onRtcmDatachanged(RtcmSnippet rtcmSnippet) {

                final byte[] rtcmDiff = rtcmSnippet.getBuffer();

                L.e("sendQxDiffTrans-==onRtcmDatachanged===rtcmDiff:" + rtcmDiff.length);

                if (!HiUtils.isEmpty((Object) rtcmDiff)) {
                    int count = 0;
                    // Each piece goes through TorbetraCommand.sendDiffData and is sent as its own
                    // Bluetooth command. For example, 2000 bytes go out as 790, 790 and 420 bytes,
                    // and exactly 1580 bytes go out as two 790-byte pieces.
                    final int capacityLength = 790;
                    byte[] tempDiff;
                    // Send the difference data to the device in pieces of at most 790 bytes
                    while (rtcmDiff.length - count * capacityLength > 0) {
                        // count is incremented inside the test, so afterwards (count - 1) * 790 is
                        // the start of the current piece. If bytes remain beyond this piece, a
                        // full 790-byte piece is copied; otherwise only the tail is copied.
                        if (rtcmDiff.length - (++count) * capacityLength > 0) {
                            tempDiff = new byte[capacityLength];
                            System.arraycopy(rtcmDiff, (count - 1) * capacityLength, tempDiff, 0, capacityLength);
                        } else {
                            tempDiff = new byte[rtcmDiff.length - (count - 1) * capacityLength];
                            System.arraycopy(rtcmDiff, (count - 1) * capacityLength, tempDiff, 0, rtcmDiff.length - (count - 1) * capacityLength);
                        }
                        byte modBuffer[] = TorbetraCommand.getTorbetraCommand().sendDiffData(tempDiff);
                        GeneralBluetooth.getGeneralBluetooth(mContext).sendCommand(modBuffer);
                    }
                    // After the whole buffer is sent, false is posted as the status, so every
                    // IDifStatusUpdateListener gets onDifStatusUpdate(false) for QX data.
                    if (mHpcDifHandler != null) {
                        mHpcDifHandler.obtainMessage(FLAG_UPDATE_DIF_STATE, false).sendToTarget();
                    }
                }
            }

            @Override
            public void onStatusChanaged(int i, String s) {
                //when the status changed, notify the callback or send the status to the handler
                L.i("sendQxDiffTrans-==连接千寻状态status:" + i + "==extras==" + s);
                // Uses the same code groups as connectQX, but here a code can arrive after the
                // connect has already succeeded.
                switch (i) {
                    case 1001:
                    case 1003:
                    case 1007:
                    case 1013:
                    case 1014:
                    case 1021:
                        break;
                    // Status 1000 sends 104 straight to the listener and, if the handler is at
                    // SERVER_CONN, posts LOG_IN and sends 106 directly. The LOG_IN message itself
                    // also yields 106, so the listener can see 106 twice.
                    case 1000: {

                        if (mHpcDifHandler != null) {
                            if (onServerStatusListener != null) {
                                onServerStatusListener.onStatusChanaged(104, "Succeed to connect server, Logging in...");
                            }
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {

                            }
                            if (mHpcDifHandler.mState == ConnectServerState.SERVER_CONN.ordinal()) {

                                mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.LOG_IN.ordinal(), 1).sendToTarget();

                                if (onServerStatusListener != null) {
                                    onServerStatusListener.onStatusChanaged(106, "The login params are passed to log in, setting the receiver...");
                                }

                            }
                            getQxRtcmDiffTrans().setWzRtcmListener(null);
                        }
                    }
                    break;
                    case 1019:
                    case 2006:
                        mQxServerMsg = "There is no avaiable account, please goto www.qxwz.com to bind you deviceID";
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();
                        break;
                    case 2005:
                        mQxServerMsg = "The account is not activated, please goto www.qxwz.com to enable your subscription";
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();
                        break;
                    case 1005:
                        mQxServerMsg = "User is full";
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();

                        break;
                    case 1006:
                        mQxServerMsg = "User not exist";
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();
                        break;
                    case 2003:
                        mQxServerMsg = "Duplicate Account";
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();
                        break;
                    case 2010:
                        mQxServerMsg = "Account Expire";
                        //Failure Reason: Account expired
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();
                        break;
                    case 2004:
                        mQxServerMsg = "Incorrect Password";
                        //Failure Reason: Incorrect Password
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();
                        break;
                    case 2002:
                        mQxServerMsg = "Account Not Exist";
                        //Failure Reason: Account not exist
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();
                        break;
                    case 2011:
                        mQxServerMsg = "Account Will Expire";
                        //Failure Reason: Account will expired
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();
                        break;
                    case 1004:
                        //network of device is disabled
                        mQxServerMsg = "The network of device is disabled";

                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.NETWROK_ENABLED.ordinal(), 0).sendToTarget();

                        break;
                    default:
                        mQxServerMsg = s;
                        mHpcDifHandler.obtainMessage(FLAG_CONNSERVER_STATE, ConnectServerState.SERVER_CONN.ordinal(), 0)
                                .sendToTarget();
                        break;
                }
            }
        });
    }

    private void sendServerDiffTrans() {

        // Clears the registered transmission's buffer filter before the listeners are added.
        getHpcDiffTrans().clearDifMsgBufferDataFilter();
        // Listeners are added to the transmission rather than replaced. connectHPC discards the
        // old transmission on each connect, so they do not build up across connects.
        getHpcDiffTrans().addDataTransmitListener(new OnDataTransmitListener() {

            @Override
            public void onBaseStationDisconnect() {
                if (mHpcDifHandler != null) {
                    mHpcDifHandler.obtainMessage(FLAG_BASESTATION_DISCONNECT).sendToTarget();
                }
            }

            @Override
            public void onHPCReceive(byte[] data, boolean cmdSucceed) {
            }

            @Override
            public void onRTKReceive(byte[] data, boolean cmdSucceed) {
                // Each received RTK block reports its cmdSucceed flag to the status listeners
                // through the handler; the 5 ms sleep runs on the thread that delivers the data.
                if (mHpcDifHandler != null) {
                    mHpcDifHandler.obtainMessage(FLAG_UPDATE_DIF_STATE, cmdSucceed).sendToTarget();
                }
                try {
                    Thread.sleep(5);
                } catch (Exception e) {
                }
            }

        });

        getHpcDiffTrans().addConnectedListener(new OnServerConnectedListener() {

            @Override
            public void OnServerConnected() {
                // GGA from Bluetooth is routed to this transmission's own listener only after the
                // server reports connected, and is removed again on disconnect.
                GeneralBluetooth.getGeneralBluetooth(mContext).setOnGGARawListener(getHpcDiffTrans().GGAGetNewListener);
            }
        });
        getHpcDiffTrans().addDisconnectedListener(new OnServerDisConnectedListener() {

            @Override
            public void onServerDisConnected() {
                GeneralBluetooth.getGeneralBluetooth(mContext).removeOnGGAListener(getHpcDiffTrans().GGAGetNewListener);
            }
        });
    }

    /**
     * Runs on the handler's thread for each FLAG_UPDATE_DIF_STATE message, calling every
     * registered listener by index in registration order.
     */
    public static void updateDifStatus(boolean cmdSucceed) {
        for (int i = 0; i < mDifStatusUpdateListeners.size(); i++) {
            mDifStatusUpdateListeners.get(i).onDifStatusUpdate(cmdSucceed);
        }
    }

    /**
     * Whether to wait while the HPC difference is running; always false
     */
    public boolean isNeedWaitWhenHpcDif() {
        return false;
    }

    /**
     * Return the instance for the base station transmission
     */
    public HpcBaseDiffTransmission getHpcBaseDiffTrans() {
        return mHpcBaseDiffTransmission;
    }

    /**
     * Return the instance for PPP/HPC transmission
     */
    public HpcDiffTransmission getHpcDiffTrans() {
        // Null before the first server login attempt and after stop(); start() and
        // sendServerDiffTrans dereference it without a check.
        return mHpcDiffTransmission;
    }

    /**
     * Return the instance for QX transmission
     */
    public QxRtcmDiffTransmission getQxRtcmDiffTrans() {
        return mQxHpcDiffTransmission;
    }

    /**
     * Set up HPC on the network
     */
    public synchronized void setHpcBaseNetDifTrans(final HpcBaseDiffTransmission instance) {

        // A new instance gets an empty change listener. Passing null detaches the listener from
        // the current instance and stops it. A non-null value does not stop the previous instance,
        // so callers stop it first.
        if (instance != null) {
            instance.setOnServerChangedListener(new OnServerConnectionChangedListener() {

                @Override
                public void onChange(int prevState, String addr, String userName, int code, int flag) {
                }

            });
        } else if (mHpcBaseDiffTransmission != null) {
            mHpcBaseDiffTransmission.setOnServerChangedListener(null);
            mHpcBaseDiffTransmission.stop();
        }
        mHpcBaseDiffTransmission = instance;
    }

    /**
     * Set up the transmission of HPC on the network
     */
    public synchronized void setHpcNetDifTrans(final HpcDiffTransmission instance) {
        // Follows the same rule as setHpcBaseNetDifTrans: only a null argument stops and detaches
        // the current transmission.
        if (instance != null) {
            instance.setOnServerChangedListener(new OnServerConnectionChangedListener() {

                @Override
                public void onChange(int prevState, String addr, String userName, int code, int flag) {
                }

            });
        } else if (mHpcDiffTransmission != null) {
            mHpcDiffTransmission.setOnServerChangedListener(null);
            mHpcDiffTransmission.stop();
        }
        mHpcDiffTransmission = instance;
    }

    /**
     * Set up the callback of PPP/HPC changed listener
     */
    public void setOnServerConnectedStatusListener(OnServerConnectedStatusListener listener) {
        // Only one status listener is kept; a new call replaces the previous one, and null drops
        // every numbered callback.
        onServerStatusListener = listener;
    }

    /**
     * Set up the transmission of QX on the network
     */
    public synchronized void setQxRtcmDiffTrans(final QxRtcmDiffTransmission instance) {
        // Unlike the other two setters, this one stops the previous QX transmission whether the
        // new value is null or not.
        if (mQxHpcDiffTransmission != null) {
            mQxHpcDiffTransmission.stop();
        }
        mQxHpcDiffTransmission = instance;
    }

    /**
     * Invoked when connecting PPP/HPC / QX server.
     * QX：{@link QxRtcmDiffTransmission#start()}
     * ZHD/CORS/PPP：{@link HpcDiffTransmission#start()}
     */
    public void start() {
        // Needs the transmission for the current server type to be registered, as after a
        // successful connect; otherwise the getter returns null here.
        if (mServerType == ServerType.QX) {
            getQxRtcmDiffTrans().start();
        } else {
            getHpcDiffTrans().start();
        }
    }

    /**
     * Invoked when connecting the server with the SN of the handheld and the base station
     *
     * @param serverType the type of the service,including QX,CORS,ZHD,PPP
     * @param ip         the address of the service
     * @param port       the port of the server
     * @param sn         the sn of the handheld
     * @param baseSN     the sn of the base station
     */
    public void startConnectHPC(final ServerType serverType, final String ip, final int port, final String sn, final String baseSN) {
        // Creates the handler on first use, then stores the parameters and queues the connect.
        // user, pwd and node keep values from any earlier CORS call. With serverType QX, this
        // overload makes connectQX identify the device by the receiver's serial, because
        // isUseAppkey is false.
        if (mHpcDifHandler == null) {
            mHpcDifHandler = new HpcDifHandler(this);
        }
        this.mIsCanceled = false;
        this.isUseAppkey = false;

        this.mServerType = serverType;
        this.ip = ip;
        this.port = port;
        this.sn = sn;
        this.baseSN = baseSN;

        TaskManager.getInstance().postTask(new ConnectHPCTask(this));
    }

    /**
     * Invoked when connecting CORS server with user and password
     *
     * @param serverType the type of the service,including QX,CORS,ZHD,PPP
     * @param ip         the address of the service
     * @param port       the port of the server
     * @param user       the username of CORS
     * @param pwd        the password of CORS
     * @param node       the source name of the CORS.
     */
    public void startConnectHPC(final ServerType serverType,
                                final String ip, final int port,
                                final String user, final String pwd, final String node) {
        // CORS overload. sn and baseSN keep earlier values, and connectServer sends user, pwd and
        // node only when serverType is CORS.
        if (mHpcDifHandler == null) {
            mHpcDifHandler = new HpcDifHandler(this);
        }

        this.mIsCanceled = false;
        this.isUseAppkey = false;
        this.mServerType = serverType;
        this.ip = ip;
        this.port = port;
        this.user = user;
        this.pwd = pwd;
        this.node = node;

        TaskManager.getInstance().postTask(new ConnectHPCTask(this));
    }

    /**
     * Invoked when setting up the information for connecting QX server.
     *
     * @param serverType  the type of the service,including QX,CORS,ZHD,PPP
     * @param qxAppKey    the AppKey requested by QX library
     * @param qxAppSecret the AppSecret requested by QX library
     * @param qxDeviceId  the DeviceID requested by QX library
     * @param qxDeviceType the DeviceType requested by QX library
     */
    public void startConnectHPC(final ServerType serverType, final String qxAppKey,
                                final String qxAppSecret, final String qxDeviceId,
                                final String qxDeviceType) {
        if (mHpcDifHandler == null) {
            mHpcDifHandler = new HpcDifHandler(this);
        }
        this.mIsCanceled = false;
        // Only this overload sets isUseAppkey, so the QX key and secret are used only after it.
        this.isUseAppkey = true;
        this.mServerType = serverType;
        this.qxAppKey = qxAppKey;
        this.qxAppSecret = qxAppSecret;
        this.qxDeviceId = qxDeviceId;
        this.qxDeviceType = qxDeviceType;

        TaskManager.getInstance().postTask(new ConnectHPCTask(this));
    }

    /**
     * Stop the transmissions of PPP/HPC/QX
     */
    public void stop() {
        // Each registered transmission is stopped and its slot cleared through its setter; for the
        // two server setters, this also removes the change listener.
        if (getHpcDiffTrans() != null) {
            getHpcDiffTrans().stop();
            setHpcNetDifTrans(null);
        }
        if (getQxRtcmDiffTrans() != null) {
            L.e("HpcDiffHelp-==手簿差分断开QX服务器连接:");
            getQxRtcmDiffTrans().stop();
            setQxRtcmDiffTrans(null);
        }
        if (getHpcBaseDiffTrans() != null) {
            getHpcBaseDiffTrans().stop();
            setHpcBaseNetDifTrans(null);
        }
    }

    /**
     * When updating NTRIP from QX/ZHD/PPP/CORS,notify the callback to notify the update of difference status
     */
    public interface IDifStatusUpdateListener {
        /**
         *  the status of NTRIP update
         * @param cmdSucceed the status of different upadte,update or not
         */
        void onDifStatusUpdate(boolean cmdSucceed);
    }

    /**
     * Indicate the difference service,including CORS/ZHD/QX/PPP
     */
    public enum ServerType {
        /**
         * CORS
         */
        CORS(0),
        /**
         *  ZHD
         */
        ZHD(1),
        /**
         * QX
         */
        QX(2),
        /**
         * PPP
         */
        PPP(3);

        /**
         * The integer code returned by getValue and looked up by forValue.
         */
        private int intValue;

        /**
         * Has no initializer and is filled from the constructors through getMappings. Enum
         * constants are built before the enum's other static fields are initialized, so an
         * initializer would run after them and discard their entries.
         */
        private static HashMap<Integer, ServerType> mappings;

        private static synchronized HashMap<Integer, ServerType> getMappings() {
            if (mappings == null) {
                mappings = new HashMap<>();
            }
            return mappings;
        }

        /**
         * Each constant registers itself under its code as it is built, so the codes must stay
         * distinct or a later constant overwrites an earlier entry.
         */
        ServerType(int value) {
            intValue = value;
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Maps a code back to its type, with unknown codes falling back to ZHD. For example,
         * forValue(2) gives QX and forValue(9) gives ZHD.
         */
        public static ServerType forValue(int value) {
            ServerType ret = getMappings().get(value);
            if (ret == null) {
                return ServerType.ZHD;
            } else {
                return ret;
            }
        }
    }

    /**
     * Runs one connect on TaskManager's background thread. It calls connectHPC and, on success,
     * posts the DONE state (callback 200) and then calls sendDiffTrans.
     */
    static class ConnectHPCTask extends EmptyTaskCallback {

        final HpcDiffHelp helper;

        ConnectHPCTask(HpcDiffHelp helper) {
            this.helper = helper;
        }

        @Override
        public Object onBGThread(Object... objects) {
            boolean isConnected = helper.connectHPC();

            // DONE is posted before sendDiffTrans runs, so callback 200 can reach the listener
            // before the data listeners are attached.
            if (isConnected && helper.mHpcDifHandler != null) {
                helper.mHpcDifHandler.obtainMessage(HpcDiffHelp.FLAG_CONNSERVER_STATE,
                        HpcNetDifComm.ConnectServerState.DONE.ordinal(),
                        1).sendToTarget();
            }

            if (isConnected) {
                helper.sendDiffTrans();
            }

            return isConnected;
        }

        @Override
        public void onUIThread(Object object, Object... objects) {
            boolean isConnected = (boolean) object;
            if (!isConnected) {

                boolean isNetFinished = helper.isNetFinished;
            }
        }

        @Override
        public void onException(Exception e, Object... objects) {
            // Exceptions from the background step are written to the file log using the helper's
            // context.
            FileLogger.saveException(helper.mContext, e);
        }

    }

    /**
     * arg1 of a FLAG_CONNSERVER_STATE message is a ConnectServerState ordinal and arg2 1 means
     * success. The handler turns these into codes 101/102 for network, 104/105 for server (105
     * appends mQxServerMsg), 106/107 for login (CORS texts differ) and 200 for done.
     * FLAG_UPDATE_DIF_STATE passes a Boolean payload to updateDifStatus.
     */
    static class HpcDifHandler extends Handler {
        /**
         * Holds -1 until the first state message. connectQX and sendQxDiffTrans read it from other
         * threads to decide whether to post LOG_IN.
         */
        int mState = -1;
        final HpcDiffHelp helper;

        HpcDifHandler(HpcDiffHelp helper) {
            this.helper = helper;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HpcDiffHelp.FLAG_CONNSERVER_STATE:
                    // mState is updated before the listener check, so it follows the state even
                    // when no listener is set and the callback is dropped.
                    mState = msg.arg1;
                    boolean result = msg.arg2 == 1;
                    if (mState == HpcNetDifComm.ConnectServerState.NETWROK_ENABLED.ordinal()) {
                        if (result) {

                            if (helper.onServerStatusListener != null) {
                                helper.onServerStatusListener.onStatusChanaged(101,
                                        "The network of device is enabled, connecting to server...");
                            } else {
                                return;
                            }
                        } else {
                            if (helper.onServerStatusListener != null) {
                                helper.onServerStatusListener.onStatusChanaged(102,
                                        "The network of device is disabled");
                            } else {
                                return;
                            }
                        }
                    } else if (mState == HpcNetDifComm.ConnectServerState.SERVER_CONN.ordinal()) {
                        if (!result) {
                            String msgString = "Fail to connect the server : " + helper.mQxServerMsg;
                            if (helper.onServerStatusListener != null) {
                                helper.onServerStatusListener.onStatusChanaged(105,
                                        msgString);
                            } else {
                                return;
                            }
                        } else {
                            if (helper.onServerStatusListener != null) {
                                helper.onServerStatusListener.onStatusChanaged(104,
                                        "Succeed to connect server, Logging in...");
                            } else {
                                return;
                            }
                        }
                    } else if (mState == HpcNetDifComm.ConnectServerState.LOG_IN.ordinal()) {

                        if (!result) {
                            if (helper.mServerType == ServerType.CORS) {
                                String msgString = "The username and password is wrong or occupied";
                                if (helper.onServerStatusListener != null) {
                                    helper.onServerStatusListener.onStatusChanaged(107,
                                            msgString);
                                } else {
                                    return;
                                }
                            } else {
                                String msgString = "Fail to connect the server";
                                if (helper.onServerStatusListener != null) {
                                    helper.onServerStatusListener.onStatusChanaged(107,
                                            msgString);
                                } else {
                                    return;
                                }
                            }
                        } else {
                            String msgString = "";
                            if (helper.mServerType != ServerType.CORS) {
                                msgString = "The login params are passed to log in, setting the receiver...";
                            } else {
                                msgString = "The username and password is passed to log in, setting the receiver...";
                            }

                            if (helper.onServerStatusListener != null) {
                                helper.onServerStatusListener.onStatusChanaged(106,
                                        msgString);
                            } else {
                                return;
                            }
                        }
                    } else if (mState == HpcNetDifComm.ConnectServerState.DONE.ordinal()) {
                        if (helper.onServerStatusListener != null) {
                            helper.onServerStatusListener.onStatusChanaged(200,
                                    "connected the server");
                        } else {
                            return;
                        }
                    }
                    break;
                case HpcDiffHelp.FLAG_UPDATE_DIF_STATE:

                    Object obj = msg.obj;
                    // Only a Boolean payload is forwarded; the instanceof test also rejects null.
                    if (obj != null && obj instanceof Boolean) {
                        HpcDiffHelp.updateDifStatus((boolean) obj);
                    }
                    break;
            }
        }
    }

    /**
     * Builds the GGA forwarding listener. Each onBGThread run replaces helper.getNewListener, and
     * connectQX calls it directly on every QX connect.
     */
    public static class SendGGATask extends EmptyTaskCallback {

        final HpcDiffHelp helper;

        public SendGGATask(HpcDiffHelp helper) {
            this.helper = helper;
        }

        @Override
        public Object onBGThread(Object... objects) {
            // The listener forwards only while a QX transmission is registered and at least 1000
            // ms have passed since lastReadTime. For example, with sentences every 500 ms, about
            // one in two is sent.
            helper.getNewListener = new OnGGARawListener<byte[]>() {
                @Override
                public void onGetNew(byte[] GGARaw) {

                    // Forward the GGA to QX at most once per second
                    if (helper.getQxRtcmDiffTrans() != null) {
                        // lastReadTime is wall-clock time: if the clock moves back, the difference
                        // goes negative and forwarding waits until the clock passes lastReadTime
                        // plus 1000 again.
                        if (System.currentTimeMillis() - helper.lastReadTime >= 1000) {

                            L.e("onGGAGetNew-==qx02==send GGA to QX:" + new String(GGARaw));
                            helper.getQxRtcmDiffTrans().onGGAGetNew(GGARaw);
                            // The timestamp moves only after a forward, so skipped sentences do
                            // not delay the next send.
                            helper.lastReadTime = System.currentTimeMillis();
                        }
                    }

                }
            };

            // Returns whatever the base callback returns; connectQX ignores the result.
            return super.onBGThread(objects);
        }


        @Override
        public void onException(Exception e, Object... objects) {
            super.onException(e, objects);
            L.e("SendGGATask-==exception:" + e.toString());
        }

        @Override
        public void onUIThread(Object o, Object... objects) {
            super.onUIThread(o, objects);
        }
    }
}
