/*
 * Obtains RTCM correction data for an Android app. The constructor checks the credentials and the
 * native library, and requestRtcmUpdate then works on a private handler thread: it fetches a
 * server config, acquires an NTRIP account, uploads a device track and starts an NtripClient. The
 * caller sends GGA sentences through sendGGA, which throttles them to the NTRIP server and also
 * turns them into stored locations. NTRIP packets come back through onData and are posted to the
 * handler thread, which hands them to every registered WzRtcmListener. The integer state goes from
 * 1 after construction to 2 once updates are requested, 3 after a GGA is forwarded and 5 on close,
 * and several entry points check it.
 */
package com.qx.wz.sdk.rtcm;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cyrenex.android.common.beans.AppInfo;
import com.cyrenex.android.common.beans.WzOutLocation;
import com.cyrenex.android.common.beans.WzSdkType;
import com.cyrenex.android.common.util.ConditionsTrueDo;
import com.cyrenex.android.common.util.NmeaLocationConversion;
import com.cyrenex.android.common.util.ObjectPool;
import com.cyrenex.android.common.util.PublicLib;
import com.cyrenex.android.common.util.Ulog;
import com.cyrenex.android.net.WzSdkSwitcher;
import com.qx.wz.dataservice.common.CloudLogCode;
import com.qx.wz.dataservice.common.NetworkFlowType;
import com.qx.wz.dataservice.dataManager.ChipDiffDataManager;
import com.qx.wz.exception.WzException;
import com.alibaba.fastjson.JSON;
import com.qx.wz.ntrip.NtripClient;
import com.qx.wz.ntrip.NtripListener;
import com.qx.wz.ntrip.NtripPacket;
import com.qx.wz.ntrip.WzNtripSetting;
import com.qx.wz.pop.PopApiServiceFactory;
import com.qx.wz.pop.common.ServerErrorCode;
import com.qx.wz.pop.rpc.apiService.ShadowService;
import com.qx.wz.pop.rpc.common.Protocol;
import com.qx.wz.pop.rpc.dto.NtripAccount;
import com.qx.wz.pop.rpc.dto.ServerConfig;
import com.qx.wz.pop.rpc.dto.Track;
import com.qx.wz.pop.rpc.result.Result;
import com.qx.wz.util.WzUtils;
import com.qx.wz.util.internal.CommonUtils;
import com.qx.wz.util.internal.network.ToggleListener;
import com.qx.wz.util.internal.network.ToggleManager;
import com.qx.wz.wznativeglue.WzNativeGlueUtil;

import net.sf.marineapi.nmea.parser.SentenceFactory;
import net.sf.marineapi.nmea.sentence.GGASentence;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Acts as its own gate listener, network toggle listener and NTRIP listener, so callbacks from all
 * three land on this one instance and share its fields; fetchServerConfig is the only method that
 * locks.
 */
public final class RtcmClient implements ConditionsTrueDo.ConditionsTrueListener, ToggleListener, NtripListener, WzRtcmManager {
    /**
     * Delay in milliseconds before the first attempt of requestRtcmUpdate and between its
     * network-availability retries.
     */
    private final long QX_UPDATE_TIME = 1000;

    /**
     * Set only after the server accepts a track, so uploadTrack stops sending after one success
     * but tries again on later calls after a failure.
     */
    private boolean trackUploaded = false;

    private Context context;

    private String appKey;
    private String appSecret;
    private String deviceId;
    private String deviceType;
    /**
     * Generated once in the constructor and reused for the track upload and for the data manager.
     */
    private long trackId;

    private WzNtripSetting ntripSetting;
    private Handler handler;
    private HandlerThread handlerThread;

    ChipDiffDataManager dataManager;
    private PopApiServiceFactory apiServiceFactory;
    /**
     * 网络判断
     */
    ToggleManager networkManager;

    private ShadowService shadowService;

    /**
     * True while serverConfig holds the built-in fallback, which makes fetchServerConfig query the
     * server again on its next call.
     */
    private boolean useDefaultConfig;

    private double latitude;
    private double longitude;
    /**
     * Replaced by the server config's userSetGGATime once an NTRIP account is acquired; onData
     * multiplies its value by 1000 and compares that with the milliseconds since the last valid
     * GGA.
     */
    private long ggaTimeoutSeconds = 25 * 1000;

    /**
     * Lifecycle marker: 1 after construction, 2 once updates are requested, 3 after a GGA is
     * forwarded, 5 after close; it is volatile because close writes it on the handler thread.
     */
    volatile int state = 0;
    /**
     * Copied into flagGate each time it changes, so the gate flag is true only between a
     * successful account acquisition and close.
     */
    boolean started = false;
    /**
     * Time of the last GGA that parsed; sendGGA writes it and onData reads it to drop corrections
     * when the caller stops supplying positions.
     */
    private volatile long lastGgaTime = 0;
    /**
     * Time a GGA was last forwarded; sendGGA uses it with sendGGASendTime to throttle forwarding.
     */
    private long lastSendGgaTime = 0;

    /**
     * Starts true but the constructor clears it; close sets it again, and requestRtcmUpdate
     * refuses to run while it is set.
     */
    private boolean closed = true;
    /**
     * Set in the finally block of every requestRtcmUpdate run, including runs that only
     * reschedule; onNetworkChanged does nothing until it is true.
     */
    private boolean ready;
    /**
     * Gate created with this client as its listener; its flag follows started, and getParam is the
     * callback that receives its RtcmBuffer.
     */
    ConditionsTrueDo<RtcmBuffer> flagGate;
    /**
     * Receivers of status and RTCM callbacks; close sets it to null and requestRtcmUpdate creates
     * it again, so every reader checks for null first.
     */
    Set<WzRtcmListener> listeners = new HashSet<>();
    /**
     * Most recent listener given to requestRtcmUpdate, kept so onNetworkChanged can restart the
     * session with it.
     */
    private WzRtcmListener listener;
    /**
     * Pool that RtcmBuffer objects go back to after message 1 has been handled.
     */
    private ObjectPool<RtcmBuffer> snippetPool;
    ServerConfig serverConfig;
    NtripClient ntripClient;
    SdkLogWriter cloudReporter;
    /**
     * Whether the NTRIP client was connected right after the last forward; while it is false,
     * every valid GGA is forwarded without waiting out the throttle.
     */
    private boolean ggaSent;
    private WzRtcmAccount rtcmAccount;
    /**
     * Options from the last requestRtcmUpdate, kept only to pass them again on a restart driven by
     * the network.
     */
    private Map<String, String> options;

    /**
     * Checks run in the order app key, secret, device id, device type, native library, and the
     * first failure throws; listeners is still empty here, so the notify inside reportAndThrow
     * reaches no one. A ntripSetting passed by the caller is changed in place rather than copied.
     * The constructor ends by starting the handler thread and registering for network changes, but
     * no network request is made until requestRtcmUpdate.
     */
    public RtcmClient(Context context, String appKey, String appSecret, String deviceId, String
            deviceType, WzNtripSetting ntripSetting) throws WzException {
        if (TextUtils.isEmpty(appKey)) {
            reportAndThrow(WzRtcmCode.QXWZ_STATUS_NULL_APP_KEY.getCode(), WzRtcmCode
                    .QXWZ_STATUS_NULL_APP_KEY.getMessage());
        }
        if (TextUtils.isEmpty(appSecret)) {
            reportAndThrow(WzRtcmCode.QXWZ_STATUS_NULL_APP_SECRET.getCode(), WzRtcmCode
                    .QXWZ_STATUS_NULL_APP_SECRET.getMessage());
        }
        if (TextUtils.isEmpty(deviceId)) {
            reportAndThrow(WzRtcmCode.QXWZ_STATUS_NULL_DEVICE_ID.getCode(), WzRtcmCode
                    .QXWZ_STATUS_NULL_DEVICE_ID.getMessage());
        }
        if (TextUtils.isEmpty(deviceType)) {
            reportAndThrow(WzRtcmCode.QXWZ_STATUS_NULL_DEVICE_TYPE.getCode(), WzRtcmCode
                    .QXWZ_STATUS_NULL_DEVICE_TYPE.getMessage());
        }

        // getSoVersion and isLibLoaded swallow a native failure and return null or false, so a
        // missing library shows up here as a thrown WzException.
        if (TextUtils.isEmpty(getSoVersion()) || !isLibLoaded()) {
            reportAndThrow(WzRtcmCode.QXWZ_STATUS_SO_LOADED_FAILURE.getCode(), WzRtcmCode
                    .QXWZ_STATUS_SO_LOADED_FAILURE.getMessage());
        }
        if (WzSdkSwitcher.getInstance().getConfigType() == 1) {
            // Config type 1 changes the switcher's default host before any service below is
            // created.
            WzSdkSwitcher.getInstance().setDefault_host("rtd.ntrip.example");
        }
        snippetPool = new ObjectPool<>();
        cloudReporter = new SdkLogWriter(appKey, appSecret, deviceId, context);
        // Moving state to 1 is what lets requestRtcmUpdate accept this client.
        state = 1;
        closed = false;
        flagGate = new ConditionsTrueDo<>(this);
        // Keeps the application context rather than the caller's context, so the client does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.appSecret = appSecret;
        // The ids are trimmed for storage, but the emptiness checks above ran on the untrimmed
        // values.
        this.deviceId = deviceId.trim();
        this.deviceType = deviceType.trim();
        trackId = CommonUtils.generateTrackId();

        String version = "2.1.8";
        int port = WzSdkSwitcher.getInstance().getDefault_port();
        if (ntripSetting != null) {
            this.ntripSetting = ntripSetting;
            this.ntripSetting.setSdkType(WzSdkType.ANDROID_RTCM_SDK.name());
            this.ntripSetting.setSdkVersion(version);
            // serviceInfo and deviceInfo are pipe-joined strings; with deviceId abc and deviceType
            // phone the device info is abc|phone, and the port from the switcher sits in the third
            // field of serviceInfo.
            this.ntripSetting.setServiceInfo("gnss|1.0.0|" + port + "|RTCM32_GGB");
            this.ntripSetting.setDeviceInfo(this.deviceId + "|" + this.deviceType);
            this.ntripSetting.setClientInfo("Android_rtcm_Client|" + version);
        } else {
            // Only a setting built here gets mount point RTCM32_GGB and format RTCM3; a setting
            // from the caller keeps its own.
            this.ntripSetting = new WzNtripSetting.Builder()
                    .sdkType(WzSdkType.ANDROID_RTCM_SDK.name())
                    .sdkVersion(version)
                    .serviceInfo("gnss|1.0.0|" + port + "|RTCM32_GGB")
                    .deviceInfo(this.deviceId + "|" + this.deviceType)
                    .clientInfo("Android_rtcm_Client|" + version)
                    .mountPoint("RTCM32_GGB")
                    .format("RTCM3")
                    .build();
        }
        // Dedicated looper named after the package; every message and runnable posted to handler
        // runs on it one at a time until close quits it.
        handlerThread = new HandlerThread(context.getPackageName());
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                RtcmClient.this.dispatchMessage(msg);
            }
        };
        // The toggle manager is shared through getInstance, and once this client is registered
        // onNetworkChanged can fire as soon as the constructor returns.
        ToggleManager.init(context);
        networkManager = ToggleManager.getInstance();
        networkManager.addListener(this);
        // REST service factory for this app key, secret and trimmed device id; the shadow service,
        // config lookups and account requests all go through it.
        apiServiceFactory = PopApiServiceFactory.getInstance(Protocol.REST, appKey, appSecret,
                this.deviceId, context);
        shadowService = apiServiceFactory.getShadowService();
        // Shared data manager used until requestRtcmUpdate replaces it with one built for this
        // client.
        dataManager = ChipDiffDataManager.getInstance();

    }

    /**
     * Listeners are notified before the throw, so they see the same code the caller catches; the
     * exception text is the code, a colon and the message.
     */
    private void reportAndThrow(int code, String msg) throws WzException {
        notifyStatus(code, msg);
        throw new WzException(code, code + ":" + msg);
    }

    /**
     * Locked on the client because both the handler runnable and onNetworkChanged call it. It
     * fetches only when no config is held or the held one is the fallback, so a server config,
     * once obtained, is kept until setServerConfig replaces it. A fetch that throws is printed and
     * treated like a null result.
     */
    void fetchServerConfig() {
        synchronized (RtcmClient.this) {
            if (serverConfig == null || useDefaultConfig) {
                try {
                    serverConfig = (ServerConfig) apiServiceFactory.getServerConfigService()
                            .getConfigByAllConditions(this.deviceId, appKey,
                                    WzSdkType.ANDROID_RTCM_SDK.name(), ServerConfig.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (serverConfig == null) {
                    useDefaultConfig = true;
                    // Built-in fallback used when the server gives nothing; with it, GGA
                    // forwarding is throttled by sendGGASendTime 60 and onData's window comes from
                    // userSetGGATime 120.
                    String value = "{\"needUploadLocation\":true,\"needUploadLog\":true,\"quickUploadLocationSecond\":10,\"slowUploadLocationSecond\":30,\"uploadLocationSecond\":60,\"uploadLogLevel\":\"DEBUG\",\"uploadLogSecond\":60,\"quickUploadMinDistance\":50,\"slowUploadMinDistance\":100,\"waypointSendTime\":300,\"cloudLogSendTime\":300,\"networkFlowSendTime\":300,\"sendGGASendTime\":60,\"isUploadWaypoint\":true,\"locationUploadMinTime\":10,\"locationUploadMinDistance\":50,\"isUploadCloudLog\":true,\"isUploadNetworkFlow\":true,\"isUploadWarning\":true,\"userSetGGATime\":120}";
                    serverConfig = JSON.parseObject(value, ServerConfig.class);
                } else {
                    useDefaultConfig = false;
                }
            }
        }

    }

    /**
     * Returns null when the native call throws, after notifying listeners with the load-failure
     * code.
     */
    private String getSoVersion() {
        String version = null;
        try {
            version = WzNativeGlueUtil.getVersion();
        } catch (Throwable throwable) {
            notifyStatus(WzRtcmCode.QXWZ_STATUS_SO_LOADED_FAILURE.getCode(), WzRtcmCode
                    .QXWZ_STATUS_SO_LOADED_FAILURE.getMessage());
        }
        return version;
    }

    /**
     * Returns false when the native call throws, after the same load-failure notification as
     * getSoVersion.
     */
    private boolean isLibLoaded() {
        boolean loadSuccess = false;
        try {
            loadSuccess = WzNativeGlueUtil.isLibLoadedSuccess();
        } catch (Throwable throwable) {
            notifyStatus(WzRtcmCode.QXWZ_STATUS_SO_LOADED_FAILURE.getCode(), WzRtcmCode
                    .QXWZ_STATUS_SO_LOADED_FAILURE.getMessage());
        }
        return loadSuccess;
    }

    /**
     * Turns four NTRIP client codes into public WzRtcmCode statuses for listeners; every code,
     * mapped or not, is also written to the cloud log with its message. Other methods here call it
     * with CloudLogCode values only to get them logged.
     */
    @Override
    public void onStatus(int code, String msg) {
        WzRtcmCode errCode = null;
        if (CloudLogCode.NTRIP_ALREADY_CONNECT.getCode() == code) {
            errCode = WzRtcmCode.QXWZ_STATUS_NTRIP_CONNECTED;
            notifyStatus(errCode.getCode(), errCode.getMessage());
        } else if (CloudLogCode.NTRIP_FINILLY_CLOSE.getCode() == code) {
            errCode = WzRtcmCode.QXWZ_STATUS_NTRIP_DISCONNECTED;
            notifyStatus(errCode.getCode(), errCode.getMessage());
        } else if (CloudLogCode.NTRIP_UNAUTHORIZED.getCode() == code) {
            errCode = WzRtcmCode.QXWZ_STATUS_NTRIP_UNAUTHORIZED;
            notifyStatus(errCode.getCode(), errCode.getMessage());
        } else if (CloudLogCode.NTRIP_ICY_200_OK.getCode() == code) {
            errCode = WzRtcmCode.QXWZ_STATUS_NTRIP_RTCM_SUCCESS;
            notifyStatus(errCode.getCode(), errCode.getMessage());
        }

        saveCloudLog(String.valueOf(code), msg);

    }

    /**
     * Runs on the handler thread. Code 1 logs a gate buffer and returns it to the pool, 2 writes a
     * warning log, 3 hands an RTCM snippet to every listener, 4 does nothing and 5 stores a
     * location. Exceptions are discarded, so a failing message does not end the looper.
     */
    void dispatchMessage(Message msg) {
        try {
            switch (msg.what) {
                case 1:
                    if (null != dataManager && msg.obj instanceof RtcmBuffer) {
                        RtcmBuffer buffer = (RtcmBuffer) msg.obj;
                        // The buffer's contents are not stored; only a code 0 entry is logged
                        // before the buffer goes back to snippetPool.
                        saveCloudLog("0", null);
                        snippetPool.release(buffer);
                    }
                    break;
                case 2:
                    if (msg.obj instanceof WzException) {
                        String message = PublicLib.getThrowableMsg((WzException) msg.obj);
                        cloudReporter.writeLog(deviceId, "android_warning", message, WzSdkType.ANDROID_RTCM_SDK.name());
                    }
                    break;
                case 3:
                    if (msg.obj instanceof RtcmSnippet) {
                        // Listener callbacks happen on the handler thread, in HashSet order, which
                        // is not the order of registration.
                        if (listeners != null && !listeners.isEmpty()) {
                            for (WzRtcmListener listener : listeners) {
                                listener.onRtcmDatachanged((RtcmSnippet) msg.obj);
                            }
                        }
                    }
                    break;
                case 4:
                    break;
                case 5:
                    if (null != dataManager && msg.obj instanceof WzOutLocation) {
                        dataManager.saveLocation((WzOutLocation) msg.obj);
                    }
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Incoming bytes are counted before the staleness check, so traffic totals include dropped
     * packets. A packet is forwarded only if a valid GGA came within ggaTimeoutSeconds times 1000
     * ms; with userSetGGATime 120 that is 120000 ms. Before the first valid GGA, lastGgaTime is 0,
     * so every packet is dropped. Forwarded packets go to listeners through message 3 on the
     * handler thread.
     */
    @Override
    public void onData(NtripPacket packet) {
        final long now = System.currentTimeMillis();
        saveNetworkFlow(deviceId, NetworkFlowType.IN_NTRIP.name(), packet.getLength());
        if (now - lastGgaTime > ggaTimeoutSeconds * 1000L) {
            return;
        }
        if (packet != null && handler != null) {
            RtcmSnippet snippet = new RtcmSnippet(packet.getData(), 0, packet.getLength());
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = snippet;
            handler.sendMessage(msg);
        }
    }

    /**
     * Counts the character length of each outgoing line as OUT_NTRIP traffic.
     */
    @Override
    public void onMessage(String msg) {
        saveNetworkFlow(deviceId, NetworkFlowType.OUT_NTRIP.name(), msg.length());
    }

    /**
     * Makes up to six requests, cycles 0 to 5. On success it builds a Ntrip6Credential, signs the
     * account natively and writes user, password, signature, client id, timestamp and account info
     * into ntripSetting, which the NtripClient is later built from. Server error codes become
     * WzException: max users, illegal key, disabled, unavailable or expired accounts end the loop
     * at once with null, and other codes retry. Only WzException is caught, so any other failure
     * leaves the method.
     */
    private Ntrip6Credential acquireNtripAccount(String dataCode, String message) {
        Ntrip6Credential ntrip6Credential = null;
        String ntripUserName;
        long expireTime;
        for (int cycles = 0; cycles <= 5; cycles++) {
            try {
                Result result = this.apiServiceFactory.getSdkService().acquireDsk
                        (dataCode, message);
                if (result == null) {
                    throw new WzException(ServerErrorCode.RESULT_IS_NULL.getCode(),
                            "The result gets from server is null.");
                }
                int code = result.getCode();
                String msg = result.getMessage();
                switch (code) {
                    case 0:
                        NtripAccount account = (NtripAccount) result.getData();
                        // A success without account data returns null at once, with no retry.
                        if (account == null)
                            return ntrip6Credential;
                        if (account.isToExpire()) {
                            notifyStatus(WzRtcmCode.QXWZ_STATUS_OPENAPI_ACCOUNT_WILL_EXPIRE
                                    .getCode(), WzRtcmCode
                                    .QXWZ_STATUS_OPENAPI_ACCOUNT_WILL_EXPIRE.getMessage());
                        }
                        ntripUserName = account.getName();
                        String ntripPassword = account.getPassword();
                        expireTime = account.getExpireTime();
                        boolean isUSerExpired = account.isToExpire();
                        ntrip6Credential = new Ntrip6Credential(ntripUserName, ntripPassword, expireTime);
                        long timestamp = System.currentTimeMillis();
                        // Each acquisition uses a new random client id; the signature covers that
                        // id as a path, together with the timestamp and the account's dsk given as
                        // AccountInfo.
                        String CliendId = UUID.randomUUID() + "";
                        String tempSign = null;
                        Map params = new HashMap();
                        params.put("AccountInfo", account.getDsk());
                        try {
                            // If signing throws, the signature stays null and is still written
                            // into the setting.
                            tempSign = WzNativeGlueUtil.buildSignature("/" + CliendId, params, "" + timestamp,
                                    account.getDsk(), account.getDss());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ntripSetting.setSignature(tempSign);
                        ntripSetting.setClientId(CliendId);
                        ntripSetting.setAccountInfo(account.getDsk());
                        ntripSetting.setTimestamp(timestamp + "");
                        ntripSetting.setUser(account.getName());
                        ntripSetting.setPassword(account.getPassword());
                        ntripSetting.setNtripUserId(account.getId());

                        Ulog.d("NtripAccount", "NAME = " + account.getName() + " ID = " + account
                                .getId());
                        // rtcmAccount may already exist from getRtcmAccount; only its NTRIP fields
                        // are updated here.
                        if (rtcmAccount == null) {
                            rtcmAccount = new WzRtcmAccount();
                        }
                        rtcmAccount.setWzNtripUserName(ntrip6Credential.getUserName());
                        rtcmAccount.setWzNtripPassword(ntrip6Credential.getPassword());
                        rtcmAccount.setExpireTime(ntrip6Credential.getExpireTime());
                        return ntrip6Credential;
                    // Several server codes share one client code; for example 509 and 1016 both
                    // become NTRIP_USER_MAX, which the catch below treats as final rather than
                    // retrying.
                    default:
                        WzRtcmCode zt = null;
                        switch (code) {
                            case -1:
                            case -500:
                                zt = WzRtcmCode.QXWZ_STATUS_OPENAPI_SYSTEM_ERROR;
                                throw new WzException(zt.getCode(), zt.getMessage());
                            case 404:
                                zt = WzRtcmCode.QXWZ_STATUS_ILLEGAL_APP_KEY;
                                throw new WzException(zt.getCode(), zt.getMessage());
                            case 509:
                            case 1016:
                                zt = WzRtcmCode.QXWZ_STATUS_NTRIP_USER_MAX;
                                throw new WzException(zt.getCode(), zt.getMessage());
                            case 4001:
                            case 21002:
                                zt = WzRtcmCode.QXWZ_STATUS_OPENAPI_PARAM_MISSING;
                                throw new WzException(zt.getCode(), zt.getMessage());
                            case 5001:
                            case 29999:
                                zt = WzRtcmCode.QXWZ_STATUS_OPENAPI_SYSTEM_ERROR;
                                throw new WzException(zt.getCode(), zt.getMessage());
                            case 21004:
                                zt = WzRtcmCode.QXWZ_STATUS_OPENAPI_BINDMODEMISMATCH_EXPIRE;
                                throw new WzException(zt.getCode(), zt.getMessage());
                            case 21100:
                                zt = WzRtcmCode.QXWZ_STATUS_OPENAPI_ACCOUNT_NOT_EXIST;
                                throw new WzException(zt.getCode(), zt.getMessage());
                            case 21101:
                                zt = WzRtcmCode.QXWZ_STATUS_OPENAPI_DUPLICATE_ACCOUNT;
                                throw new WzException(zt.getCode(), zt.getMessage());
                            case 21102:
                                zt = WzRtcmCode.QXWZ_STATUS_OPENAPI_INCORRECT_PASSWORD;
                                throw new WzException(zt.getCode(), zt.getMessage());
                            case 21103:
                            case 21107:
                                zt = WzRtcmCode.QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT;
                                throw new WzException(zt.getCode(), zt.getMessage());
                            case 21104:
                                zt = WzRtcmCode.QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT;
                                throw new WzException(zt.getCode(), zt.getMessage());
                            case 21105:
                                zt = WzRtcmCode.QXWZ_STATUS_OPENAPI_NO_RELATED_POPUSER;
                                throw new WzException(zt.getCode(), zt.getMessage());
                            case 21106:
                                zt = WzRtcmCode.QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE;
                                throw new WzException(zt.getCode(), zt.getMessage());
                            default:
                                zt = WzRtcmCode.QXWZ_STATUS_OPENAPI_SYSTEM_ERROR;
                                throw new WzException(zt.getCode(), zt.getMessage());
                        }

                }
            } catch (WzException e) {
                // In each of these five cases a cloud code is logged, listeners are notified and
                // the credential is returned, which is still null at this point.
                if (e.getCode() == WzRtcmCode.QXWZ_STATUS_NTRIP_USER_MAX.getCode()) {
                    onStatus(CloudLogCode.RTCM_MAX_USER.getCode(), null);
                    notifyStatus(WzRtcmCode.QXWZ_STATUS_NTRIP_USER_MAX.getCode(),
                            WzRtcmCode.QXWZ_STATUS_NTRIP_USER_MAX.getMessage());
                    return ntrip6Credential;
                } else if (e.getCode() == WzRtcmCode.QXWZ_STATUS_ILLEGAL_APP_KEY.getCode()) {
                    onStatus(CloudLogCode.RTCM_NO_USER.getCode(), null);
                    notifyStatus(WzRtcmCode.QXWZ_STATUS_ILLEGAL_APP_KEY.getCode(),
                            WzRtcmCode.QXWZ_STATUS_ILLEGAL_APP_KEY.getMessage());
                    return ntrip6Credential;
                } else if (e.getCode() == WzRtcmCode.QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT
                        .getCode()) {
                    onStatus(CloudLogCode.RTCM_NO_USER.getCode(), null);
                    notifyStatus(WzRtcmCode.QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT.getCode(),
                            WzRtcmCode.QXWZ_STATUS_OPENAPI_DISABLED_ACCOUNT.getMessage());
                    return ntrip6Credential;
                } else if (e.getCode() == WzRtcmCode.QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT
                        .getCode()) {
                    onStatus(CloudLogCode.RTCM_NO_USER.getCode(), null);
                    notifyStatus(WzRtcmCode.QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT.getCode(),
                            WzRtcmCode.QXWZ_STATUS_OPENAPI_NO_AVAILABLE_ACCOUNT.getMessage());
                    return ntrip6Credential;
                } else if (e.getCode() == WzRtcmCode.QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE
                        .getCode()) {
                    onStatus(CloudLogCode.RTCM_NO_USER.getCode(), null);
                    notifyStatus(WzRtcmCode.QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE.getCode(),
                            WzRtcmCode.QXWZ_STATUS_OPENAPI_ACCOUNT_EXPIRE.getMessage());
                    return ntrip6Credential;
                } else if (cycles == 4) {
                    // reported once, after the fifth failed attempt
                    onStatus(CloudLogCode.RTCM_REQUESTMANYTIME.getCode(), null);
                    String errorMessage = WzRtcmCode.QXWZ_STATUS_ACQUIRE_NTRIP_USER_FAILURE
                            .getMessage() + ":" + e;
                    String detail = "";
                    if (errorMessage != null && e.getCode() + "  " + e != null) {
                        detail = e.getMessage();
                    }
                    notifyStatus(WzRtcmCode.QXWZ_STATUS_ACQUIRE_NTRIP_USER_FAILURE.getCode(),
                            detail);
                }
            }
        }
        return ntrip6Credential;
    }

    /**
     * Best-effort cloud log write: it is skipped without a data manager, and its failures are only
     * printed.
     */
    private void saveCloudLog(String code, String message) {
        if (null == dataManager) {
            return;
        }
        try {
            dataManager.saveCloudLog(code, message, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Best-effort traffic record with the same skip-and-print behaviour as saveCloudLog.
     */
    private void saveNetworkFlow(String deviceId, String flowType, long size) {
        if (null == dataManager) {
            return;
        }
        try {
            dataManager.saveNetworkFlow(deviceId, flowType, size, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Gathers app and phone details into an AppInfo, turns it into JSON and sends it with the
     * track id through shadowService. Later calls try again until one succeeds; a failed or null
     * result is logged as SAVE_TRACK_FAILURE, and any exception is printed and ignored.
     */
    private void uploadTrack() {
        try {
            if (!trackUploaded) {
                AppInfo info = new AppInfo();
                info.setAppVersionCode(PublicLib.getVersionCode(context));
                info.setAppVersionName(PublicLib.getVersionName(context));
                info.setAppPackageName(PublicLib.getAppPackageName(context));
                info.setPhoneNumber(PublicLib.getPhoneNum(context));
                info.setImei(PublicLib.getIMEI(context));
                info.setOperator(WzUtils.getOperator(context));
                info.setPhoneType(WzUtils.getPhoneType(context));
                info.setCellIdList(WzUtils.getCellIdList(context));
                // An empty or null library version gives signature_so_version: with nothing after
                // the colon.
                String phoneInfo = "signature_so_version:" + (TextUtils.isEmpty(getSoVersion()) ?
                        "" : getSoVersion());
                info.setExtras(phoneInfo);
                String phoneJson = JSON.toJSONString(info);
                Track track = new Track(appKey, deviceId, trackId, System.currentTimeMillis(),
                        WzSdkType.ANDROID_RTCM_SDK.name(), "2.1.8", "Android",
                        Build.VERSION.RELEASE, Build.MODEL, null, phoneJson);
                Result result = shadowService.uploadTrack(track);
                if (result != null && result.getCode() == 0) {
                    trackUploaded = true;
                } else {
                    onStatus(CloudLogCode.SAVE_TRACK_FAILURE.getCode(), CloudLogCode
                            .SAVE_TRACK_FAILURE.getMsg());
                    trackUploaded = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Public so other code can report through the same listeners. An empty message is replaced
     * with the app key and device id, for example appKey:k,deviceId:d. Nothing happens while
     * listeners is null or empty, as in the constructor or after close.
     */
    public void notifyStatus(int code, String msg) {
        if (null != listeners && !listeners.isEmpty()) {
            if (TextUtils.isEmpty(msg)) {
                msg = "appKey:" + appKey + "," + "deviceId:" + deviceId;
            }
            for (WzRtcmListener listener : listeners) {
                listener.onStatusChanaged(code, msg);
            }
        }
    }

    /**
     * Teardown is posted to the front of the handler queue, so it runs before pending messages,
     * which it then removes; close itself returns at once. The runnable stops the NTRIP client,
     * drops the listeners, unregisters from network changes, closes the data manager and quits the
     * looper, after which posts to handler are not delivered.
     */
    @Override
    public void close() {
        final RtcmClient updater = this;
        handler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                try {
                    updater.started = false;
                    // The gate flag follows started here, just as requestRtcmUpdate sets it.
                    updater.flagGate.setFlag(updater.started);
                    updater.state = 5;
                    if (updater.ntripClient != null) {
                        updater.ntripClient.stop();
                    }
                    updater.ntripClient = null;

                    updater.ready = false;
                    updater.listeners = null;

                    updater.handler.removeCallbacksAndMessages(null);

                    networkManager.removeListener(RtcmClient.this);
                    if (null != updater.dataManager) {
                        updater.dataManager.closeDataManager();
                    }
                    updater.handler.getLooper().quit();
                    updater.closed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Callback from flagGate. The argument must be an RtcmBuffer, because the cast sits outside
     * the try. It is posted as message 1 so that logging and the pool release happen on the
     * handler thread.
     */
    @Override
    public void getParam(Object param) {
        RtcmBuffer buffer = (RtcmBuffer) param;
        try {
            if (null != handler && buffer != null) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = buffer;
                handler.sendMessage(message);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Returns the same object once it is created. App key and device fields are refreshed on each
     * call, while the NTRIP user, password and expiry are filled only after acquireNtripAccount
     * succeeds.
     */
    @Override
    public WzRtcmAccount getRtcmAccount() {
        if (rtcmAccount == null) {
            rtcmAccount = new WzRtcmAccount();
        }
        rtcmAccount.setWzAppkey(appKey);
        rtcmAccount.setWzDeviceID(deviceId);
        rtcmAccount.setWzDeviceType(deviceType);
        return rtcmAccount;
    }

    /**
     * Acts only after a requestRtcmUpdate run has finished. On reconnect with no NTRIP client it
     * repeats requestRtcmUpdate with the stored listener, position and options; with a client it
     * retries the track upload and refreshes a fallback config. Losing the network only notifies
     * listeners.
     */
    @Override
    public void onNetworkChanged(boolean connected) {
        if (connected) {
            if (ready) {
                if (ntripClient == null) {
                    try {
                        requestRtcmUpdate(this.listener, latitude, longitude, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    uploadTrack();
                    fetchServerConfig();
                }
            }

        } else {
            notifyStatus(WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE.getCode(), WzRtcmCode
                    .QXWZ_STATUS_NETWORK_UNAVAILABLE.getMessage());
        }
    }

    /**
     * Removing the last listener does not stop NTRIP; packets still arrive but find no one to
     * notify.
     */
    @Override
    public void removeUpdate(WzRtcmListener listener) {
        try {
            if (listeners != null && !listeners.isEmpty()) {
                listeners.remove(listener);
            }
        } catch (Exception e) {
        }

    }

    /**
     * The listener is added before the state checks, so the failure statuses from reportAndThrow
     * reach it too. All network work is posted to the handler after QX_UPDATE_TIME, so this method
     * returns before any account or connection exists, and results arrive only as statuses and
     * data callbacks.
     */
    @Override
    public void requestRtcmUpdate(WzRtcmListener listener, double latitude, double longitude,
                                  Map<String, String> options) throws WzException {
        if (listener == null) {
            reportAndThrow(WzRtcmCode.QXWZ_STATUS_ILLEGAL_RTCM_LISTENER.getCode(), WzRtcmCode
                    .QXWZ_STATUS_ILLEGAL_RTCM_LISTENER.getMessage());
        }
        this.listener = listener;
        if (listeners == null) {
            listeners = new HashSet<>();
        }
        listeners.add(listener);
        if (state <= 0) {
            reportAndThrow(WzRtcmCode.QXWZ_STATUS_RTCM_INITIAL_FAILURE.getCode(),
                    WzRtcmCode.QXWZ_STATUS_RTCM_INITIAL_FAILURE.getMessage());
        }
        if (state == 5 || closed) {
            reportAndThrow(WzRtcmCode.QXWZ_STATUS_RTCM_ALREADY_CLOSE.getCode(), WzRtcmCode
                    .QXWZ_STATUS_RTCM_ALREADY_CLOSE.getMessage());
        }
        try {
            state = 2;
            this.options = options;
            this.latitude = latitude;
            this.longitude = longitude;
            final RtcmClient updater = this;
            handler.postDelayed(new Runnable() {
                // Retry counter for this request: the network is checked up to six times about one
                // second apart, while attempts goes from 0 to 5, before the runnable reports it
                // unavailable and stops.
                private int attempts = 0;

                @Override
                public void run() {
                    try {
                        // 判断网络可用性
                        if (!updater.networkManager.isNetworkAvailable()) {
                            if (attempts == 5) {
                                // 不可用
                                updater.notifyStatus(WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE
                                        .getCode(), WzRtcmCode.QXWZ_STATUS_NETWORK_UNAVAILABLE
                                        .getMessage());
                            } else {
                                attempts++;
                                updater.handler.postDelayed(this, QX_UPDATE_TIME);
                            }
                        } else {
                            // 可用
                            updater.fetchServerConfig();
                            // Data manager created with this client's ids, track id and the config
                            // fetched just above, replacing the shared instance from the
                            // constructor.
                            updater.dataManager = ChipDiffDataManager.getChipDiffDataManager
                                    (updater.context, updater.appKey, updater.appSecret,
                                            updater.deviceId, updater.trackId, WzSdkType
                                                    .ANDROID_RTCM_SDK, updater.serverConfig);
                            // Runs on the handler thread, so queued messages such as RTCM snippets
                            // wait until all of its requests return.
                            Ntrip6Credential credential = updater.acquireNtripAccount(updater
                                    .deviceId, updater.deviceType);
                            updater.uploadTrack();
                            // Without a credential nothing is started; ntripClient stays null, so
                            // the next reconnect seen by onNetworkChanged runs the whole request
                            // again.
                            if (credential != null) {
                                updater.cloudReporter.ntripId = updater.ntripSetting.getNtripUserId();
                                updater.started = true;
                                updater.flagGate.setFlag(updater.started);
                                updater.ggaTimeoutSeconds = updater.serverConfig.getUserSetGGATime();
                                // An existing client is kept, so a repeated request only attaches
                                // the listener again.
                                if (updater.ntripClient == null) {
                                    updater.ntripClient = new NtripClient(updater.context, updater.ntripSetting,
                                            updater.latitude, updater.longitude);
                                    updater.ntripClient.start();
                                }

                                updater.ntripClient.setListener(updater);


                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        updater.ready = true;
                    }
                }
            }, QX_UPDATE_TIME);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Requires requestRtcmUpdate to have run. An invalid or empty sentence only logs or notifies
     * and returns without touching the timers. A valid sentence always refreshes lastGgaTime,
     * which keeps onData forwarding, but it reaches the server at most once per sendGGASendTime
     * seconds while the connection stays up.
     */
    @Override
    public void sendGGA(String gga) throws WzException {
        if (state < 2) {
            reportAndThrow(WzRtcmCode.QXWZ_STATUS_RTCM_INITIAL_FAILURE.getCode(), WzRtcmCode
                    .QXWZ_STATUS_RTCM_INITIAL_FAILURE.getMessage());
        }
        // An empty sentence is reported but not rejected here; the parse below fails and ends the
        // call.
        if (TextUtils.isEmpty(gga)) {
            notifyStatus(WzRtcmCode.QXWZ_STATUS_ILLEGAL_GGA.getCode(), WzRtcmCode
                    .QXWZ_STATUS_ILLEGAL_GGA.getMessage());
        }
        GGASentence parse = null;
        try {
            parse = (GGASentence) SentenceFactory.getInstance().createParser(gga);
            // getPosition is called so that a sentence without a usable position fails here,
            // before any timer changes.
            parse.getPosition();
        } catch (Exception e) {
            Log.e("RtcmManager", "gga is invalid:" + e.getMessage());
            return;
        }
        final long t = System.currentTimeMillis();
        lastGgaTime = t;
        // With the fallback sendGGASendTime of 60, a GGA forwarded at time t causes later valid
        // sentences to be skipped until t plus 60000 ms, unless that forward found the client
        // disconnected.
        if (!ggaSent || (t - lastSendGgaTime) >= serverConfig.getSendGGASendTime() * 1000L) {
            state = 3;
            onStatus(CloudLogCode.RTCM_SENDGGA.getCode(), null);
            lastSendGgaTime = t;
            if (ntripClient != null) {
                ntripClient.sendLine(gga.trim());
                ggaSent = ntripClient.isConnected();
            }
            // Fields 2 and 4 of a GGA sentence are latitude and longitude in NMEA ddmm.mmmm form;
            // for example 3030.0000 becomes 30.5 degrees. The hemisphere fields 3 and 5 give the
            // sign, negative for S and W.
            String[] msgStringSplit = gga.split(",");
            // A location is built and stored on every forward, even when no NTRIP client exists
            // yet.
            Location location = new Location("GGA");
            location.setLatitude(("S".equalsIgnoreCase(msgStringSplit[3].trim()) ? -1 : 1) * NmeaLocationConversion.nmeaToDot(msgStringSplit[2]));
            location.setLongitude(("W".equalsIgnoreCase(msgStringSplit[5].trim()) ? -1 : 1) * NmeaLocationConversion.nmeaToDot(msgStringSplit[4]));
            location.setTime(t);

            try {
                WzOutLocation wzOutLocation = new WzOutLocation(location);
                // One extra map is created when the location has none, so the puts below cannot
                // hit null.
                if (wzOutLocation.getExtraMap() == null) {
                    wzOutLocation.setExtraMap(new HashMap<String, String>());
                }
                // Each optional GGA field is added in its own try, so a field that fails to parse
                // only leaves out that key.
                try {
                    wzOutLocation.getExtraMap().put(WzOutLocation.FIX_QUALITY, String.valueOf("" + parse.getFixQuality().toInt()));
                } catch (Exception e) {

                }

                try {
                    wzOutLocation.getExtraMap().put(WzOutLocation.SATELLITES_IN_USE, String.valueOf(parse.getSatelliteCount()));
                } catch (Exception e) {

                }

                try {
                    wzOutLocation.getExtraMap().put(WzOutLocation.HORIZONTAL_DILUTION, String.valueOf(parse.getHorizontalDOP()));
                } catch (Exception e) {

                }

                try {
                    wzOutLocation.getExtraMap().put(WzOutLocation.DGPS_AGE, String.valueOf(parse.getDgpsAge()));
                } catch (Exception e) {

                }

                try {
                    wzOutLocation.getExtraMap().put(WzOutLocation.QUALITY_FLAG, String.valueOf(parse.getFixQuality().toInt()));
                } catch (Exception e) {

                }
                // Keys that a GGA sentence cannot supply are still written with fixed values, so
                // every stored location has the same set of keys.
                wzOutLocation.getExtraMap().put(WzOutLocation.BEIDOU_IN_USE, "");
                wzOutLocation.getExtraMap().put(WzOutLocation.CN0_GREAT_THAN_40, "");
                wzOutLocation.getExtraMap().put(WzOutLocation.ERROR_FLAG, "00");
                wzOutLocation.getExtraMap().put(WzOutLocation.GNSS_CPU, "");
                wzOutLocation.getExtraMap().put(WzOutLocation.INS_CPU, "");
                wzOutLocation.getExtraMap().put(WzOutLocation.LIVE_COUNT, "");
                wzOutLocation.getExtraMap().put(WzOutLocation.ACCURACY_RANGE, "");
                wzOutLocation.setTech(5);
                // Saved through message 5 on the handler thread; after close has quit the looper,
                // the message is not delivered.
                if (null != handler) {
                    Message message = Message.obtain();
                    message.what = 5;
                    message.obj = wzOutLocation;
                    handler.sendMessage(message);
                }
            } catch (Exception e) {

            }


        }
    }

    /**
     * Replaces the config directly; fetchServerConfig keeps a non-null value set here unless
     * useDefaultConfig is still true from an earlier fallback.
     */
    @Override
    public void setServerConfig(com.qx.wz.pop.rpc.dto.ServerConfig sdkConfig) {
        this.serverConfig = sdkConfig;
    }
}
