/*
 * Bridges Java and the native socket library: it declares the native entry points, and it is the
 * callback object native code calls back into. The singleton's constructor calls startup(this) and
 * keeps the returned handle in mDelegate, which every other native call needs. Incoming cloud
 * packets and command results update mConnid, then go to the OnCloudListener and CloudClient.
 * Device-parameter callbacks (mainframe, location, caster, station number) are stored in the
 * shared CommandStructure, then passed to the read callback. GNSS sentence callbacks (GGA, GST,
 * GSA) are wrapped in model objects and sent to lists of registered listeners.
 */
package com.torbetra.network;

import com.torbetra.cloud.CloudClient;
import com.torbetra.command.CommandStructure;
import com.torbetra.command.OnGGARawListener;
import com.torbetra.command.OnGetGGAListener;
import com.torbetra.command.OnGetGSAListener;
import com.torbetra.command.OnGetGSTListener;
import com.torbetra.command.ReadCommandCallback;
import com.torbetra.command.WriteCommandCallback;
import com.torbetra.model.Dop;
import com.torbetra.model.GGAData;
import com.torbetra.model.GST;
import com.torbetra.util.L;
import com.torbetra.util.HiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TorbetraService {
    /**
     * Implemented in the library loaded by the static block; every method but startup takes the
     * delegate handle that startup returned.
     */
    public static native long startup(Object callback);
    public static native int cleanup(long delegate);
    public static native byte[] packetCommand(long delegate,String command);
    public static native int unpackCommand(long delegate,byte[] data,int size);
    public static native int updateReceive(long delegate,int connid,int size);
    public static native int getStatus(long delegate,int connid);
    public static native int packetProtocol(long delegate,int cmdid,int connid,int typeId,byte[] content,int length);
    public static native int appendClient(long delegate,String remoteIp,int remotePort,String user,String pwd,String imei,int decryptType,int loginType);
    public static native int removeClient(long delegate, int connId);
    public static native int formatLocation(long delegate,double baseB,double baseL,double baseH,double baseUH,double baseAntH,int ecutOff,int ggaHz);
    public static native int formatMainframe(long delegate,int workMode,int dataLinkMode);
    public static native int formatCaster(long delegate,String gprsIP,int gprsPort,String gprsUser,String gprsPwd,String gprsNode,int gprsServerType);
    public static native int formatStationNumber(long delegate,String stationNumber);
    public static native int formatDiffData(long delegate,int ntripCmdID,byte[] data,int size);

    /**
     * Lazily created singleton; its creation is what calls startup.
     */
    private static TorbetraService mTorbetraService;

    /**
     * Native handle from startup; it stays 0 until the constructor runs, and every native call
     * here and in CloudOperate passes it.
     */
    public long mDelegate = 0;
    /**
     * Current connection id, written by CloudOperate.connectServer and overwritten by onConnect,
     * onReceive and onResults (the last only when a listener is set).
     */
    public int mConnid = 0;
    public int mUserId = 0;
    public static TorbetraService getTorbetraService() {
        if (mTorbetraService == null) {
            mTorbetraService = new TorbetraService();
        }

        return mTorbetraService;
    }

    private OnCloudListener mOnCloudListener;
    private WriteCommandCallback mWriteCmdCallback;
    private ReadCommandCallback mReadCmdCallback = null;

    /**
     * Shared device-parameter store, filled by the onMainframe, onLocation, onCaster and
     * onStationNumber callbacks.
     */
    public CommandStructure mCommandStructure = null;

    static {
        // Runs when the class initializes, so the library is loaded before the constructor calls
        // startup.
        System.loadLibrary("znetsocket");
    }

    public TorbetraService() {

        // This instance is passed to native code so it can call back the onReceive, onResults,
        // onConnect and sentence methods below.
        mDelegate = startup(TorbetraService.this);
        mCommandStructure = CommandStructure.getCommandStructure();
    }



    public void onReceive(int connid, int cmdtype, int protocolID, byte[] content, int size) {
        mConnid = connid;
        if (mOnCloudListener != null) {
            mOnCloudListener.onReceive(connid, cmdtype, protocolID, content, size);
            // CloudClient.handleResponse runs only inside this check, so packets arrive without
            // parsing when no OnCloudListener is set; mConnid is still updated.
            CloudClient.getInstance().handleResponse(protocolID, content);
        }
    }

    public void onResults(int connid, String message, int results) {

        L.i("-=onResults===>connid : " + connid + "==message : " + message + "==result : " + results);

        if (mOnCloudListener != null) {
            // mConnid is updated only when a listener is set, unlike onReceive, which always
            // updates it.
            mConnid = connid;
            mOnCloudListener.onResults(connid, message, results);
        }

        // Each Get* result with code 0 is reported to the write callback under the matching set*
        // name, for example GetBaseStation with 0 becomes onWriteResults("setLocation", 0); a
        // non-zero code or any other message is not passed on.
        if (message.equals("GetDeviceParam")) {
            if (results == 0) {
                if (mWriteCmdCallback != null) {
                    mWriteCmdCallback.onWriteResults("setMainframe", results);
                }
            }
        } else if (message.equals("GetBaseStation")) {
            if (results == 0) {
                if (mWriteCmdCallback != null) {
                    mWriteCmdCallback.onWriteResults("setLocation", results);
                }
            }
        } else if (message.equals("GetDataLink")) {
            if (results == 0) {
                if (mWriteCmdCallback != null) {
                    mWriteCmdCallback.onWriteResults("setCaster", results);
                }
            }
        } else if (message.equals("GetCustomMade")) {
            if (results == 0) {
                if (mWriteCmdCallback != null) {
                    mWriteCmdCallback.onWriteResults("setStationNumber", results);
                }
            }
        }
    }

    public void onConnect(int connid, String remoteHost, int remotePort, int localPort) {

        L.i("-=onConnect===>connId : " + connid + "==remoteHost : " + remoteHost +"==remotePort : " + remotePort + "==localPort:" + localPort);

        // The connection id is stored before the connected flag and the OnCloudImp notice, so
        // handlers see the new id.
        this.mConnid = connid;
        CloudClient.getInstance().connected = true;
        CloudClient.getInstance().getCloudImp().onConnectServer();
    }

    /**
     * Only prints the status and user name; nothing is stored or forwarded.
     */
    public void onCloud(String status,int value,String userName, String passWord, int loginMedia, int loginType) {
        System.out.println("------onResults:"+status+":"+userName);
    }

    public void setOnCloudListener(OnCloudListener cloudListener) {
        this.mOnCloudListener = cloudListener;
    }

    public void setReadCmdCallback(ReadCommandCallback readCmdCallback) {
        this.mReadCmdCallback = readCmdCallback;
    }

    public void setWriteCmdCallback(WriteCommandCallback writeCmdCallback) {
        this.mWriteCmdCallback = writeCmdCallback;
    }

    public void onMainframe(int workMode, int dataLinkMode, String builddate, boolean deviceMode, int firmwareVer, int mainboard, int radioType, String endTime, double voltageValue, double batteryPresent) {
        mCommandStructure.setDataLinKMode(dataLinkMode);
        mCommandStructure.setWorkMode(workMode);
        mCommandStructure.setSn(builddate);
        mCommandStructure.setHardwareVersion(mainboard);
        // Integer division drops the last digit: for example firmwareVer 123 is stored as 12.
        mCommandStructure.setFirmwareVersion((int)firmwareVer/10);
        mCommandStructure.setProductTypeSub(radioType);
        mCommandStructure.setOverdue(deviceMode);
        // endTime must be exactly eight characters, read as four-digit year, two-digit month,
        // two-digit day; any other length stores the epoch, Date(0).
        if(endTime.length() == 8) {
            int year = Integer.parseInt(endTime.substring(0, 4));
            int month = Integer.parseInt(endTime.substring(4, 6));
            int day = Integer.parseInt(endTime.substring(6, 8));
            // Out-of-range parts are clamped, not rejected: year outside 1970 to 2999 becomes
            // 1970, month 13 becomes 1, day 0 becomes 1.
            year = (year < 1970 || year > 2999) ? 1970 : year;
            month = (month < 1 || month > 12) ? 1 : month;
            day = (day < 1 || day > 31) ? 1 : day;
            try {
                // Date's deprecated constructor counts years from 1900 and months from 0, hence
                // the offsets; 23:59:59 sets the time to the last second of the day.
                mCommandStructure.setRegistedDate(new Date(year - 1900, month - 1, day, 23, 59, 59));

                HiUtils.formatDateTime(mCommandStructure.getRegistedDate());
            } catch (Exception e) {
                // If building or formatting the date throws, the epoch is stored instead.
                mCommandStructure.setRegistedDate(new Date(0));
            }
        } else {
            mCommandStructure.setRegistedDate(new Date(0));
        }
        mCommandStructure.setVoltageValue(voltageValue);
        mCommandStructure.setBatteryPresent(batteryPresent);

        // CommandStructure is updated before the read callback runs, so the callback sees current
        // values.
        if (mReadCmdCallback != null) {
            mReadCmdCallback.onMainframe(workMode, dataLinkMode);
        }
    }

    public void onLocation(double latitude, double longitude, double height, double ellipsoidalHeight, double locationAntenna, int cutAngle, int outputFrequency) {
        mCommandStructure.setBaseB(latitude);
        mCommandStructure.setBaseL(longitude);
        mCommandStructure.setBaseH(height);
        mCommandStructure.setBaseUH(ellipsoidalHeight);
        mCommandStructure.setBaseAntH(locationAntenna);
        mCommandStructure.setEcutOff(cutAngle);
        // Stored in CommandStructure before the read callback is told, as in onMainframe.
        mCommandStructure.setGGAHz(outputFrequency);

        if (mReadCmdCallback != null) {
            mReadCmdCallback.onLocation(latitude, longitude, height, ellipsoidalHeight, locationAntenna, cutAngle, outputFrequency);
        }
    }

    public void onCaster(String server, int port, String account, String password, String source, int priority) {
        mCommandStructure.setIP(server);
        mCommandStructure.setUser(account);
        mCommandStructure.setPort(port);
        mCommandStructure.setPwd(password);
        mCommandStructure.setNode(source);
        // The priority argument is stored as the server type.
        mCommandStructure.setGprsServerType(priority);

        if (mReadCmdCallback != null) {
            mReadCmdCallback.onCaster(server, port,account,password, source, priority);
        }
    }

    public void onStationNumber(String number) {
        // The station number is stored in the UHF base ID field before the read callback is told.
        mCommandStructure.setUhfBaseID(number);

        if (mReadCmdCallback != null) {
            mReadCmdCallback.onStationNumber(number);
        }
    }

    /**
     * Returns the field as it is, or null when it was never set.
     */
    public CommandStructure getCommandStructure() {
        if (mCommandStructure != null) {
            return mCommandStructure;
        }
        return null;
    }

    /**
     * Each list ignores null and already-registered listeners on add; remove ignores null.
     */
    private List<OnGetGGAListener> onGetGGAListeners = new ArrayList<OnGetGGAListener>();
    private List<OnGGARawListener> mOnGGARawListeners = new ArrayList<>();
    private List<OnGetGSTListener> mOnGetGSTListeners = new ArrayList<>();
    private List<OnGetGSAListener> mOnGetGSAListeners = new ArrayList<>();

    public void addOnGetGSAListener(OnGetGSAListener listener) {
        if (listener != null && !mOnGetGSAListeners.contains(listener)) {
            this.mOnGetGSAListeners.add(listener);
        }
    }

    public void removeOnGetGSAListener(OnGetGSAListener listener) {
        if (listener != null) {
            this.mOnGetGSAListeners.remove(listener);
        }
    }

    public void clearOnGetGSAListener() {
        this.mOnGetGSAListeners.clear();
    }

    public void addOnGetGSTListener(OnGetGSTListener listener) {
        if (listener != null && !mOnGetGSTListeners.contains(listener)) {
            this.mOnGetGSTListeners.add(listener);
        }
    }

    public void removeOnGetGSTListener(OnGetGSTListener listener) {
        if (listener != null) {
            this.mOnGetGSTListeners.remove(listener);
        }
    }

    public void clearOnGetGSTListener() {
        this.mOnGetGSTListeners.clear();
    }

    public void addOnGGARawListener(OnGGARawListener listener) {
        if (listener != null && !mOnGGARawListeners.contains(listener)) {
            this.mOnGGARawListeners.add(listener);
        }
    }

    public void removeOnGGARawListener(OnGGARawListener listener) {
        if (listener != null) {
            this.mOnGGARawListeners.remove(listener);
        }
    }

    public void clearOnGGARawListener() {
        this.mOnGGARawListeners.clear();
    }

    public void addGetGGAListener(OnGetGGAListener listener) {
        if (listener != null && !onGetGGAListeners.contains(listener)) {
            this.onGetGGAListeners.add(listener);
        }
    }

    public void removeGetGGAListener(OnGetGGAListener listener) {
        if (listener != null) {
            this.onGetGGAListeners.remove(listener);
        }
    }

    public void clearGetGGAListener() {
        this.onGetGGAListeners.clear();
    }

    /**
     * Listeners run on a copy of the list, so one can add or remove listeners during its callback
     * without disturbing this pass.
     */
    public void onRawGGA(byte[] rawGGA) {
        if (mOnGGARawListeners != null && mOnGGARawListeners.size() > 0) {
            final int count = mOnGGARawListeners.size();
            List<OnGGARawListener> listeners = new ArrayList<>();
            for (OnGGARawListener listener : mOnGGARawListeners) {
                listeners.add(listener);
            }
            for (int i = 0; i < count; i++) {
                // An exception from one listener is caught and dropped, so the rest still get the
                // data.
                try {
                    listeners.get(i).onGetNew(rawGGA);
                } catch (Exception ex) {
                }
            }
            listeners.clear();
        }
    }

    // Callback from native code without hemisphere strings; intentionally ignored.
    public void onGGA(String timeUTC, double latitude, double longitude, int quality, int satelliteNumber, float precision, double height, double ellipsoidalHeight, int diffAge, int baseNumber) {
    }

    /**
     * Arguments go to GGAData setters in order: coord_x to CoordB, lat_y to LatitudeStr, coord_y
     * to CoordL, long_x to LongitudeStr, and so on down to baseID to BaseNumber.
     */
    public void onGGA(String gga_time, double coord_x, String lat_y, double coord_y, String long_x, int gga_epp, int mlocLevel, float meters, double ecefz, double ece_achieve_z, int sec, int baseID) {
        GGAData ggaData = new GGAData();
        ggaData.setTimeUTC(gga_time);
        ggaData.setCoordB(coord_x);
        ggaData.setLatitudeStr(lat_y);
        ggaData.setCoordL(coord_y);
        ggaData.setLongitudeStr(long_x);
        ggaData.setQualityFactor(gga_epp);
        ggaData.setSatelliteNumber(mlocLevel);
        ggaData.setPrecisionFactor(meters);
        ggaData.setCoordH(ecefz);
        ggaData.setEllipsoidalHeight(ece_achieve_z);
        ggaData.setDiffAge(sec);
        ggaData.setBaseNumber(baseID);
        // Sent with the same copy-then-call pattern as onRawGGA, and exceptions from each listener
        // are dropped.
        if (onGetGGAListeners != null && onGetGGAListeners.size() > 0) {
            final int count = onGetGGAListeners.size();
            List<OnGetGGAListener> listeners = new ArrayList<OnGetGGAListener>();
            for (OnGetGGAListener listener : onGetGGAListeners) {
                listeners.add(listener);
            }
            for (int i = 0; i < count; i++) {
                try {
                    listeners.get(i).onGetNew(ggaData);
                } catch (Exception ex) {
                }
            }
            listeners.clear();
        }
    }

    public void onGST(double rms, double latWeightedRMS, double lonWeightedRMS) {
        // A fresh GST object is made for every callback, and all listeners share it.
        GST gst = new GST(rms, latWeightedRMS, lonWeightedRMS);
        if (mOnGetGSTListeners != null && mOnGetGSTListeners.size() > 0) {
            final int count = mOnGetGSTListeners.size();
            List<OnGetGSTListener> listeners = new ArrayList<OnGetGSTListener>();
            for (OnGetGSTListener listener : mOnGetGSTListeners) {
                listeners.add(listener);
            }
            for (int i = 0; i < count; i++) {
                try {
                    listeners.get(i).onGetNew(gst);
                } catch (Exception ex) {
                }
            }
            listeners.clear();
        }
    }

    public void onGSA(String big_m_p_action, String big_g_sait_action, int epp_ger_level1, int epp_ger_level2, int epp_ger_level3, int epp_ger_level4, int epp_ger_level5, int epp_ger_level6, int epp_ger_level7, int epp_ger_level8, int epp_ger_level9, int epp_ger_level10, int epp_ger_level11, int epp_ger_level12, double epp_pdop, double epp_hdop, double epp_vdop) {
        // Only the three DOP values reach listeners; the other arguments are not used by this
        // method.
        Dop dop = new Dop(epp_pdop, epp_hdop, epp_vdop);
        if (mOnGetGSAListeners != null && mOnGetGSAListeners.size() > 0) {
            final int count = mOnGetGSAListeners.size();
            List<OnGetGSAListener> listeners = new ArrayList<OnGetGSAListener>();
            for (OnGetGSAListener listener : mOnGetGSAListeners) {
                listeners.add(listener);
            }
            for (int i = 0; i < count; i++) {
                try {
                    listeners.get(i).onGetNew(dop);
                } catch (Exception ex) {
                }
            }
            listeners.clear();
        }

    }
}
