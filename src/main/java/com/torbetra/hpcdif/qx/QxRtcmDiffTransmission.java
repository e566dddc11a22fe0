/*
 * Wraps the SDK's RTCM manager to obtain differential correction data for a receiver. connect()
 * builds a manager from credentials and registers this object as its listener. Correction snippets
 * then arrive in onRtcmDatachanged and go to one delegate listener, but only after start() and
 * while not paused; onGGAGetNew sends the receiver's position sentences back upstream while
 * running. onStatusChanaged keeps flags that the polling getters read, fires connected listeners
 * on the first success and posts codes to a main-looper handler that shows a toast per error.
 * stop() notifies and clears both listener lists and closes the manager.
 */
package com.torbetra.hpcdif.qx;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.torbetra.hpcdif.OnServerConnectedListener;
import com.torbetra.hpcdif.OnServerDisConnectedListener;
import com.torbetra.util.L;
import com.qx.wz.sdk.rtcm.RtcmSnippet;
import com.qx.wz.sdk.rtcm.WzRtcmAccount;
import com.qx.wz.sdk.rtcm.WzRtcmFactory;
import com.qx.wz.sdk.rtcm.WzRtcmListener;
import com.qx.wz.sdk.rtcm.WzRtcmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 千寻进行差分定位
 */

public class QxRtcmDiffTransmission implements WzRtcmListener {
    public static final String mAppKey = "YOUR_APP_KEY";
    public static final String mAppSecret = "YOUR_APP_SECRET";

    /**
     * Distinct Message.what codes posted to mHpcDiffHandle; onStatusChanaged maps each status it
     * reports to one of these, and the handler picks a toast text by it.
     */
    private static final int MSG_FLAG_SERVER_DISCONNECT = 0x0FFFBB00;
    private static final int MSG_FLAG_SERVER_SUCCESS = 0x0FFFBB01;
    private static final int MSG_FLAG_NETWORK_DISABLED = 0x0FFFBB02;
    private static final int MSG_FLAG_USER_MAX = 0x0FFFBB03;
    private static final int MSG_FLAG_USER_NOT_EXIST = 0x0FFFBB04;
    private static final int MSG_FLAG_ACCOUNT_NOT_EXIST = 0x0FFFBB05;
    private static final int MSG_FLAG_ACCOUNT_DUPLICATE = 0x0FFFBB06;
    private static final int MSG_FLAG_PASSWORD_INCORRECT = 0x0FFFBB07;
    private static final int MSG_FLAG_ACCOUNT_NOT_ACTIVATED = 0x0FFFBB08;
    private static final int MSG_FLAG_ACCOUNT_NOT_AVAIABLE = 0x0FFFBB09;
    private static final int MSG_FLAG_ACCOUNT_EXPIRE = 0x0FFFBB0A;
    private static final int MSG_FLAG_ACCOUNT_WILL_EXPIRE = 0x0FFFBB0B;
    private int mState;
    /**
     * Released and set to null in stop when non-null; a failed release is printed and the field is
     * still cleared.
     */
    private WifiManager.MulticastLock mLock;
    /**
     * Replaced on every connect and set to null by cutConnect, so every other use null-checks it
     * first.
     */
    public WzRtcmManager mRtcmManager;
    /**
     * Set by start and cleared by stop; it gates both outgoing GGA sentences and incoming
     * corrections.
     */
    private boolean mRun = false;
    Context mContext;
    /**
     * Single delegate: it receives every status callback, but correction data only while running
     * and not paused.
     */
    private WzRtcmListener mWzRtcmListener;
    /**
     * 暂停传输数据
     */
    private boolean mPauseTransmit;
    /**
     * 是否连接（收到状态1000）
     */
    private boolean mIsConnected;
    /**
     * 是否收到过无效的状态数据
     */
    private boolean mIsGetInvalidRes;
    /**
     * 是否收到过状态数据
     */
    private boolean mIsGetRes;
    /**
     * Adding skips duplicates by equals; stop clears both lists, so listeners must register again
     * after a stop.
     */
    private final List<OnServerConnectedListener> mConnectedListeners = new ArrayList<>();
    private final List<OnServerDisConnectedListener> mDisconnectedListeners = new ArrayList<>();
    /**
     * Holds the text of the last exception thrown during connect; it starts empty and a later
     * successful connect does not reset it.
     */
    private String mQxServerMsg="";

    /**
     * 连接账号（ID+设备类型）
     */
    public boolean connect(String account, String password) {
        // Reset before building the new manager, so isConnected stays false until status 1000
        // arrives for this session.
        mIsConnected = false;
        try {
            // Closing any previous manager first stops the old one from still calling back into
            // this listener alongside the new one.
            if (mRtcmManager != null) {
                cutConnect();
            }
            mRtcmManager = WzRtcmFactory.getWzRtcmManager(mContext,
                    mAppKey,
                    mAppSecret,
                    account, password, null);

            // Returning true only means the manager was built and the update request registered;
            // whether the login succeeds is reported later through onStatusChanaged.
            mRtcmManager.requestRtcmUpdate(QxRtcmDiffTransmission.this, 0, 0, null);
            return true;
        } catch (Exception e) {
            // Any exception from the factory or the request ends here; its text is kept for
            // getQxServerMsg and false is returned.
            mQxServerMsg = e.toString();
            L.e("connect QX ==e:" + e);
            return false;
        }
    }

    /**
     * 连接账号（AppKey+AppSecret+ID+设备类型）
     */
    public boolean connect(String appKey,String appSecret, String account, String password) {
        // Same flow as the two-argument overload, but it uses the caller's key and secret instead
        // of the class constants.
        mIsConnected = false;
        try {
            if (mRtcmManager != null) {
                cutConnect();
            }
            L.e("connect QX22:appKey:"+appKey+"==deviceId:"+account+"==deviceType:"+password);
            mRtcmManager = WzRtcmFactory.getWzRtcmManager(mContext,appKey,appSecret,
                    account, password, null);

            mRtcmManager.requestRtcmUpdate(QxRtcmDiffTransmission.this, 0, 0, null);
            L.e("connect QX22 ==mRtcmManager:"+mRtcmManager);
            return true;
        } catch (Exception e) {
            mQxServerMsg = e.toString();
            L.e("connect QX22 ==e:" + e);
            return false;
        }
    }
    /**
     * Unregisters before closing. If removeUpdate or close throws, the exception is only printed
     * and the field keeps the old manager.
     */
    public void cutConnect() {
        try{
            if (mRtcmManager != null) {
                mRtcmManager.removeUpdate(QxRtcmDiffTransmission.this);
                mRtcmManager.close();
                mRtcmManager = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public String getQxServerMsg(){
        return mQxServerMsg;
    }
    /**
     * Null before any successful connect and after cutConnect or stop.
     */
    public WzRtcmAccount getRtcmAccount() {
        return mRtcmManager!=null?mRtcmManager.getRtcmAccount():null;
    }

    public boolean isConnected() {
        return mIsConnected;
    }

    /**
     * Set by the error statuses in onStatusChanaged; no method of this class clears it again.
     */
    public boolean isInvalidResponded() {
        return mIsGetInvalidRes;
    }

    public boolean isResponded() {
        return mIsGetRes;
    }

    /**
     * Ignored until start is called. A null array throws inside the first try and is dropped
     * silently, as is any decoding failure.
     */
    public void onGGAGetNew(byte[] gga) {
        if (mRun) {
            String ggastr;
            try {
                ggastr = new String(gga, 0, gga.length, "US-ASCII");
            } catch (Exception e) {
                return;
            }
            try {
                if (mRtcmManager != null) {
                    L.e("QxRtcmDiffTransmission==onGGAGetNew==send GGA to QX:"+ggastr);
                    // Errors from the manager are logged and swallowed, so one failed send does
                    // not stop later sentences.
                    mRtcmManager.sendGGA(ggastr);
                }
            } catch (Exception e) {
                L.e("onGGAGetNew-==222==Exception:"+e);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRtcmDatachanged(RtcmSnippet rtcmSnippet) {
        // While paused, snippets are discarded rather than buffered; resume only affects snippets
        // arriving afterwards.
        if (mRun && !mPauseTransmit) {
            if (mWzRtcmListener != null) {
                mWzRtcmListener.onRtcmDatachanged(rtcmSnippet);
            }
        }
    }

    @Override
    public void onStatusChanaged(int index, String value) {
        // The delegate sees each status before any local handling, even when start has not been
        // called.
        if (mWzRtcmListener != null) {
            mWzRtcmListener.onStatusChanaged(index, value);
        }
        switch (index) {
            case 1000:
                // Only the first 1000 after a reset notifies listeners. For example, the sequence
                // 1000, 1000, 1001, 1000 fires the connected listeners twice, while each 1000
                // still posts a success message.
                if (!mIsConnected) {
                    mIsConnected = true;
                    for (OnServerConnectedListener listener : mConnectedListeners) {
                        listener.OnServerConnected();
                    }
                }
                mHpcDiffHandle.obtainMessage(MSG_FLAG_SERVER_SUCCESS).sendToTarget();
                mIsGetRes = true;
                break;

            // Clearing the connected flag lets a later 1000 notify the connected listeners again;
            // disconnected listeners are notified only from stop.
            case 1001:
                mHpcDiffHandle.obtainMessage(MSG_FLAG_SERVER_DISCONNECT).sendToTarget();
                mIsConnected = false;
                mIsGetRes = true;
                break;
            // These codes, like the 1011 to 1033 range below, only mark that some response
            // arrived.
            case 1002:
            case 1003:
            case 1007: {
                mIsGetRes = true;
                break;
            }
            // Each error case sets the invalid flag and posts the matching code, so the toast is
            // shown on the main looper whatever thread delivered the status.
            case 1004: {
                mIsGetInvalidRes = true;
                mHpcDiffHandle.obtainMessage(MSG_FLAG_NETWORK_DISABLED).sendToTarget();
                mIsGetRes = true;
                break;
            }
            case 1005: {
                mIsGetInvalidRes = true;
                mHpcDiffHandle.obtainMessage(MSG_FLAG_USER_MAX).sendToTarget();
                mIsGetRes = true;
                break;
            }
            case 1006: {
                mIsGetInvalidRes = true;
                mHpcDiffHandle.obtainMessage(MSG_FLAG_USER_NOT_EXIST).sendToTarget();
                mIsGetRes = true;
                break;
            }
            case 1011:
            case 1012:
            case 1013:
            case 1014:
            case 1015:
            case 1016:
            case 1017:
            case 1018:
            case 1019:
            case 1020:
            case 1021:
            case 1022:
            case 1023:
            case 1024:
            case 1025:
            case 1026:
            case 1027:
            case 1028:
            case 1029:
            case 1030:
            case 1031:
            case 1032:
            case 1033: {
                mIsGetRes = true;
                break;
            }
            case 2002: {
                mIsGetInvalidRes = true;
                mHpcDiffHandle.obtainMessage(MSG_FLAG_ACCOUNT_NOT_EXIST).sendToTarget();
                mIsGetRes = true;
                break;
            }
            case 2003: {
                mIsGetInvalidRes = true;
                mHpcDiffHandle.obtainMessage(MSG_FLAG_ACCOUNT_DUPLICATE).sendToTarget();
                mIsGetRes = true;
                break;
            }
            case 2004: {
                mIsGetInvalidRes = true;
                mHpcDiffHandle.obtainMessage(MSG_FLAG_PASSWORD_INCORRECT).sendToTarget();
                mIsGetRes = true;
                break;
            }
            case 2005: {
                mIsGetInvalidRes = true;
                mHpcDiffHandle.obtainMessage(MSG_FLAG_ACCOUNT_NOT_ACTIVATED).sendToTarget();
                mIsGetRes = true;
                break;
            }
            case 2006: {
                mIsGetInvalidRes = true;
                mHpcDiffHandle.obtainMessage(MSG_FLAG_ACCOUNT_NOT_AVAIABLE).sendToTarget();
                mIsGetRes = true;
                break;
            }
            case 2010:
                mIsGetInvalidRes = true;
                mHpcDiffHandle.obtainMessage(MSG_FLAG_ACCOUNT_EXPIRE).sendToTarget();
                mIsGetRes = true;
                break;
            // Unlike 2010, this case posts a warning without setting the invalid flag, so
            // isInvalidResponded is unaffected.
            case 2011:
                mHpcDiffHandle.obtainMessage(MSG_FLAG_ACCOUNT_WILL_EXPIRE).sendToTarget();
                mIsGetRes = true;
                break;
            // Any unlisted code still counts as a response for isResponded.
            default: {
                mIsGetRes = true;
                break;
            }
        }
    }

    /**
     * Replaces any earlier delegate; passing null stops both forwarding paths.
     */
    public void setWzRtcmListener(WzRtcmListener listener) {
        mWzRtcmListener = listener;
    }

    public void addConnectedListener(OnServerConnectedListener listener) {
        if (!mConnectedListeners.contains(listener)) {
            mConnectedListeners.add(listener);
        }
    }

    public void addDisconnectedListener(OnServerDisConnectedListener listener) {
        if (!mDisconnectedListeners.contains(listener)) {
            mDisconnectedListeners.add(listener);
        }
    }

    public void removeConnectedListener(OnServerConnectedListener listener) {
        mConnectedListeners.remove(listener);
    }

    public void removeDisconnectedListener(OnServerDisConnectedListener listener) {
        mDisconnectedListeners.remove(listener);
    }

    /**
     * The context is passed to the SDK factory on connect and used for every toast.
     */
    public QxRtcmDiffTransmission(Context context) {
        mContext = context;
    }

    public void start() {
        mRun = true;
    }

    /**
     * Only incoming corrections are held back; GGA sentences are still sent while paused.
     */
    public void pause() {
        mPauseTransmit = true;
    }

    public void resume() {
        mPauseTransmit = false;
    }

    /**
     * Disconnected listeners are called before the lists are cleared; after that the manager is
     * closed. The response flags are left as they were.
     */
    public void stop() {
        mPauseTransmit = false;
        mRun = false;
        for (OnServerDisConnectedListener listener : mDisconnectedListeners) {
            listener.onServerDisConnected();
        }
        mConnectedListeners.clear();
        mDisconnectedListeners.clear();
        cutConnect();
        mIsConnected = false;
        if (mLock != null) {
            try {
                mLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLock = null;
        }
    }

    /**
     * Bound to the main looper, so toasts posted from onStatusChanaged are shown there.
     */
    private Handler mHpcDiffHandle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Success and disconnect messages are received but cause no action.
                case MSG_FLAG_SERVER_SUCCESS:
                case MSG_FLAG_SERVER_DISCONNECT: {

                }
                break;
                case MSG_FLAG_NETWORK_DISABLED: {
                    Toast.makeText(mContext, "The network of device is disabled",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_FLAG_USER_MAX: {
                    Toast.makeText(mContext, "User is full",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_FLAG_USER_NOT_EXIST: {
                    Toast.makeText(mContext, "User not exist", Toast.LENGTH_SHORT).show();
                    break;
                }

                case MSG_FLAG_ACCOUNT_NOT_EXIST: {
                    Toast.makeText(mContext, "Account Not Exist", Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_FLAG_ACCOUNT_DUPLICATE: {
                    Toast.makeText(mContext, "Duplicate Account", Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_FLAG_PASSWORD_INCORRECT: {
                    Toast.makeText(mContext, "Incorrect Password", Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_FLAG_ACCOUNT_NOT_ACTIVATED: {
                    Toast.makeText(mContext,
                            "The account is not activated, please goto www.qxwz.com to enable your subscription",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_FLAG_ACCOUNT_NOT_AVAIABLE: {
                    Toast.makeText(mContext,
                            "There is no avaiable account, please goto www.qxwz.com to bind you deviceID",
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                case MSG_FLAG_ACCOUNT_EXPIRE:
                    Toast.makeText(mContext, "Account Expire", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_FLAG_ACCOUNT_WILL_EXPIRE:
                    Toast.makeText(mContext, "Account Will Expire", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

}
