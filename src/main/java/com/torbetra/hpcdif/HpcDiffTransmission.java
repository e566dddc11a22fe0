/*
 * Relays network differential corrections to a Bluetooth receiver and sends the receiver's GGA
 * positions back to the network service. A background Transmission thread reads from HpcNetDifComm
 * into the shared buffer mResponseData. findDifMsg extracts correction payloads from that buffer,
 * and the thread forwards them in chunks of at most 790 bytes through TorbetraCommand and
 * GeneralBluetooth. In the other direction, the listener registered in the constructor sends every
 * mInterval-th usable GGA sentence upstream once the connection is logged in. Callers configure
 * the connection with the setters, then call openNetDifComm and logIn, then start(), which does
 * nothing unless the socket is open. mMode switches the loop between normal reading and reconnect
 * attempts.
 */
package com.torbetra.hpcdif;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.torbetra.bluetooth.GeneralBluetooth;
import com.torbetra.bluetooth.NetWorkComm.ProtocolType;
import com.torbetra.command.TorbetraCommand;
import com.torbetra.command.OnGGARawListener;
import com.torbetra.hpcdif.HpcNetDifComm.ConnectServerState;
import com.torbetra.hpcdif.HpcNetDifComm.OnServerConnectingListener;
import com.torbetra.hpcdif.HpcNetDifComm.OnServerConnectionChangedListener;
import com.torbetra.model.RunState;
import com.torbetra.util.ArrayUtils;
import com.torbetra.util.FileLogger;
import com.torbetra.util.HiUtils;
import com.torbetra.util.NetworkUtils;
import com.torbetra.util.SolutionStatus;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HpcDiffTransmission {

    private WifiManager.MulticastLock mLock;

    public static final String GGA_MSG = "$GPGGA,031910.00,2308.3445,N,11320.1198,E,1,11,0.8,62.4,M,-6.5,M,,*4F\r\n";
    /**
     * Initial capacity of both byte buffers; the ArrayLists still grow past it.
     */
    private final static int MAXSIZA = 8192;

    /**
     * Collects raw network bytes across reads; the transmit thread appends to it, and findDifMsg
     * drains or trims it from the front.
     */
    ArrayList<Byte> mResponseData = new ArrayList<Byte>(MAXSIZA);
    /**
     * Used only on the TCP path when custom filters exist; it is passed to each filter alongside
     * mResponseData.
     */
    private ArrayList<Byte> mRTCMData = new ArrayList<Byte>(MAXSIZA);

    HpcNetDifComm mNetDiffSocket;
    /**
     * While true, the thread still reads and reports raw data to listeners, but skips extraction
     * and Bluetooth forwarding.
     */
    boolean mPauseTransmit;

    /**
     * Loop condition of the transmit thread; stop(), stopDiffTransmission() and an exception
     * inside run() clear it.
     */
    boolean mRun = false;
    private Thread mTransmitThread;
    /**
     * Number of GGA sentences counted before one is sent upstream; setGGAInterval restores 5 for
     * zero or negative values.
     */
    public int mInterval = 5;
    Context mContext;
    int mGGACount = 0;
    /**
     * findDifMsg puts this in front of its extracted payload when both are non-null; the thread
     * resets it to null after each forwarded batch.
     */
    byte[] mDiffData = null; // 差分数据组包缓存

    /**
     * In Normal the loop reads and forwards data; in ReConnect it retries the connection. The 40 s
     * timeout, a -2 read result and some $GH status codes set ReConnect.
     */
    RunState mMode = RunState.Normal;

    private final List<OnServerConnectedListener> mConnectedListeners = new ArrayList<OnServerConnectedListener>();
    final List<OnDataTransmitListener> mReceiveListeners = new ArrayList<OnDataTransmitListener>();

    private final List<IDifMsgFilter> mBufferFilters = new ArrayList<IDifMsgFilter>();

    private final List<OnServerDisConnectedListener> mDisconnectedListeners = new ArrayList<OnServerDisConnectedListener>();

    ArrayList<byte[]> mRtkDataForSendList = new ArrayList<byte[]>();


    public HpcDiffTransmission(Context context, String type, int port, ProtocolType protocolType) {
        // CORS基站
        mContext = context;
        // The GGA listener is registered here rather than in start(), so GGA forwarding begins as
        // soon as the socket reaches LOG_IN, even before the transmit thread runs.
        mNetDiffSocket = new HpcNetDifComm(context, type, port, protocolType, true);
        GGAGetNewListener = new OnNewGGARawListener();
        GeneralBluetooth.getGeneralBluetooth(mContext).setOnGGARawListener(GGAGetNewListener);
    }

    /**
     * 监听BlueTooth接收的GGA数据
     */
    public OnNewGGARawListener GGAGetNewListener;
    /**
     * Counts sentences only while the socket is logged in and open. With mInterval 5, the first
     * four return early and the fifth is parsed. The counter resets only after a successful send,
     * so a sentence with no fix leaves the count high and the next sentence is tried at once.
     */
    class OnNewGGARawListener implements OnGGARawListener {

        @Override
        public void onGetNew(Object obj) {
            byte[] buff = ((byte[]) obj);
            if ((mNetDiffSocket.getState() == ConnectServerState.LOG_IN) && mNetDiffSocket.isOpen()) {
                mGGACount++;
                if (mGGACount < mInterval) {
                    return;
                }
                SolutionStatus status = getSolutionType(buff);
                if (status.getValue() > SolutionStatus.NONE.getValue()) {
                    mGGACount = 0;
                    mNetDiffSocket.sendGGA(buff);
                }
            }
        }
    }

    /**
     * Decodes the sentence as US-ASCII and maps the NMEA GGA fix-quality field to SolutionStatus.
     * Codes 2 and 6 both map to RTD, and blank or unlisted codes map to NONE. For example, a field
     * value of 4 gives RTK_FIXED and 5 gives RTK_FLOAT.
     */
    final SolutionStatus getSolutionType(byte[] buff) {
        String data = "";
        try {
            data = new String(buff, 0, buff.length, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Splitting on '*' as well as ',' keeps the checksum out of the last field; tokens[0] is
        // the sentence id, so tokens[6] is the fix quality.
        String[] tokens = data.split(",|\\*");
        if (tokens[6].equals("") || tokens[6].equals(" ")) {
            return SolutionStatus.NONE;
        }
        if (tokens[6].equals("0") == true) {
            return SolutionStatus.NONE;
        } else if (tokens[6].equals("1") == true) {
            return SolutionStatus.SINGLE;
        } else if (tokens[6].equals("2") == true) {
            return SolutionStatus.RTD;
        } else if (tokens[6].equals("4") == true) {
            return SolutionStatus.RTK_FIXED;
        } else if (tokens[6].equals("5") == true) {
            return SolutionStatus.RTK_FLOAT;
        } else if (tokens[6].equals("6") == true) {
            return SolutionStatus.RTD;
        } else if (tokens[6].equals("7") == true) {
            return SolutionStatus.Fix_POS;
        } else if (tokens[6].equals("9") == true) {
            return SolutionStatus.WASS;
        } else {
            return SolutionStatus.NONE;
        }
    }

    /**
     * 传输是否正常
     *
     * @return
     */
    public boolean isRuning() {
        return mRun;
    }

    /**
     * 添加连接成功监听
     *
     * @param listener OnServerConnectedListener
     */
    public void addConnectedListener(final OnServerConnectedListener listener) {
        // Adding an already registered listener has no effect; the other add methods behave the
        // same way.
        if (!mConnectedListeners.contains(listener)) {
            mConnectedListeners.add(listener);
        }
    }

    /**
     * 移除已存在的连接成功监听
     *
     * @param listener OnServerConnectedListener
     */
    public void removeConnectedListener(final OnServerConnectedListener listener) {
        mConnectedListeners.remove(listener);
    }


    public void addConnectingListener(final OnServerConnectingListener listener) {
        mNetDiffSocket.addOnConnectingListener(listener);
    }

    public void removeConnectingListener(final OnServerConnectingListener listener) {
        mNetDiffSocket.removeOnConnectingListener(listener);
    }

    /**
     * 网络状态变化监听
     *
     * @param listener OnServerConnectionChangedListener
     */
    public void setOnServerChangedListener(final OnServerConnectionChangedListener listener) {
        mNetDiffSocket.setOnServerChangedListener(listener);
    }

    /**
     * 添加Diff数据传输监听
     *
     * @param listener OnDataTransmitListener
     */
    public void addDataTransmitListener(final OnDataTransmitListener listener) {
        if (!mReceiveListeners.contains(listener)) {
            mReceiveListeners.add(listener);
        }
    }

    /**
     * 移除已添加的Diff数据传输监听
     */
    public void removeDataTransmitListener(final OnDataTransmitListener listener) {
        mReceiveListeners.remove(listener);
    }

    /**
     * 清空Diff数据传输监听集合
     */
    public void clearDataTransmitListener() {
        mReceiveListeners.clear();
    }

    /**
     * 添加Diff数据解析自定义过滤器
     *
     * @param filt IDifMsgFilter
     */
    public void addDifMsgBufferDataFilter(final IDifMsgFilter filt) {
        if (!mBufferFilters.contains(filt)) {
            mBufferFilters.add(filt);
        }
    }

    /**
     * 移除已添加的Diff数据解析自定义过滤器
     *
     * @param filt IDifMsgFilter
     */
    public void removeDifMsgBufferDataFilter(final IDifMsgFilter filt) {
        mBufferFilters.remove(filt);
    }

    /**
     * 清空Diff数据解析自定义过滤器
     */
    public void clearDifMsgBufferDataFilter() {
        mBufferFilters.clear();
    }

    /**
     * 添加连接断开监听
     *
     * @param listener OnServerDisConnectedListener
     */
    public void addDisconnectedListener(final OnServerDisConnectedListener listener) {
        if (!mDisconnectedListeners.contains(listener)) {
            mDisconnectedListeners.add(listener);
        }
    }

    /**
     * 移除已添加的连接断开监听
     *
     * @param listener OnServerDisConnectedListener
     */
    public void removeDisconnectedListener(final OnServerDisConnectedListener listener) {
        mDisconnectedListeners.remove(listener);
    }

    /**
     * 设置参数
     */
    public void setCorsNode(final String corses) {
        mNetDiffSocket.setCorsNode(corses);
    }

    /**
     * 设置参数
     */
    public void setUserAndPassword(final String mountPoint) {
        mNetDiffSocket.setUserAndPassword(mountPoint);
    }

    /**
     * 设置参数
     */
    public void setGroupType(final int commandVersion) {
        mNetDiffSocket.setGroupType(commandVersion);
    }

    /**
     * 设置参数
     */
    public void setWorkGroup(final String workGroup) {
        mNetDiffSocket.setWorkGroup(workGroup);
    }

    /**
     * 设置参数
     */
    public void setIDAndBaseID(final String ID) {
        mNetDiffSocket.setIDAndBaseID(ID);
    }

    public void setIDAndCityNumber(final String ID) {
        mNetDiffSocket.setIDAndCityNumber(ID);
    }

    /**
     * 设置GGA 发送间隔
     */
    public void setGGAInterval(int interval) {
        // For example, an interval of 0 or -3 stores 5, while 10 makes the GGA listener send one
        // usable sentence in every ten.
        if (interval > 0) {
            mInterval = interval;
        } else {
            mInterval = 5;
        }
    }

    /**
     * 开启连接
     *
     * @return boolean
     */
    public boolean openNetDifComm() {
        return mNetDiffSocket.open();
    }

    public boolean logIn() {
        return mNetDiffSocket.logIn();
    }

    public boolean isConnected() {
        return mNetDiffSocket.isOpen();
    }

    /**
     * 网络断开重新连接使用
     */
    public boolean reconnect() {
        return mNetDiffSocket.reconnect();
    }

    public HpcNetDifComm.ConnectServerState getState() {
        return mNetDiffSocket.getState();
    }

    /**
     * 启动开始接收CORS差分数据
     */
    public void start() {
        // When the socket is closed, no connected listener is notified and no thread is created.
        if (!isConnected()) {//socket is not open
            return;
        }

        // Connected listeners are notified before any previous thread is stopped and before the
        // new one starts.
        for (final OnServerConnectedListener listener : mConnectedListeners) {
            listener.OnServerConnected();
        }

        // Stops the earlier thread first: clearing mRun ends its loop, join waits up to 5 s, and
        // stop() forces the end if the join timed out. Only then is mRun set back to true for the
        // new thread.
        if (mTransmitThread != null) {
            try {
                mRun = false;
                mTransmitThread.join(5000);
                try {
                    mTransmitThread.stop();
                } catch (Exception e) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mRun = true;
        mTransmitThread = new Thread(new Transmission());
        // run() catches Exception itself, so only other throwables reach this handler. It sets the
        // socket status from current network availability and logs the throwable.
        mTransmitThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                boolean flag = NetworkUtils.isNetworkConnected(mContext);
                mNetDiffSocket.setStatus(flag ? ConnectServerState.NETWROK_ENABLED : ConnectServerState.NONE);
                FileLogger.saveException(mContext, ex);
            }
        });
        // Clears any earlier pause, so a restarted thread always forwards data.
        resume();
        mTransmitThread.start();
        try {
            Thread.sleep(5);
        } catch (Exception e) {
        }
    }

    /**
     * The thread ends before disconnect listeners are notified. All four listener and filter lists
     * are then cleared, so callers must register them again before the next start(). Finally the
     * socket is closed and the multicast lock is released if one is held.
     */
    public void stop() {
        try {
            if (mTransmitThread != null) {
                mRun = false;
                mTransmitThread.join(5000);
                mTransmitThread.stop();
            }
        } catch (Exception e) {
        }
        for (final OnServerDisConnectedListener listener : mDisconnectedListeners) {
            listener.onServerDisConnected();
        }
        mConnectedListeners.clear();
        mDisconnectedListeners.clear();
        mReceiveListeners.clear();
        mBufferFilters.clear();
        cutConnect();

        if (mLock != null) {
            try {
                // A failed release is logged, and the field is cleared either way.
                mLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mLock = null;
        }
    }

    /**
     * Has no effect until start() has created a thread.
     */
    public void pause() {
        if (mTransmitThread != null) {
            mPauseTransmit = true;
        }
    }

    public void resume() {
        mPauseTransmit = false;
    }

    /**
     * 将会停止传输服务。
     */
    public void stopDiffTransmission() {
        // Only ends the loop; unlike stop(), it leaves the socket open and the listeners
        // registered.
        mRun = false;
    }

    public void cutConnect() {
        mNetDiffSocket.close();
    }

    /**
     * RTCM/CMR 提取方法
     */
    protected byte[] findDifMsg() {
        // 自定义过滤器数据缓存操作
        if (mNetDiffSocket.getProtocolType() == ProtocolType.TCP) {
            // On TCP, no frame parsing is done. If filters exist, each one receives both buffers
            // in turn. Everything left in mResponseData is then returned as one array, which
            // empties the buffer.
            if (mBufferFilters.size() > 0) {
                ArrayUtils.moveToList(mRTCMData, mResponseData, 0);

                for (IDifMsgFilter filter : mBufferFilters) {
                    filter.filterDifMsg(mResponseData, mRTCMData);
                }
            }
            return ArrayUtils.drainToByteArray(mResponseData);
        }

        // Other protocols scan for "$GM" data frames and "$GH" status frames, matched as ASCII
        // bytes. The scan stops when fewer than 3 bytes remain or a frame is still incomplete,
        // leaving those bytes for the next read. Any exception makes the method return null.
        try {
            byte[] dataOut = null;
            for (int i = 0; i < mResponseData.size(); i++) {
                if (mResponseData.size() - i < 3) {
                    break;
                }

                if (mResponseData.get(i) == (byte) 0x24 &&
                        mResponseData.get(i + 1) == (byte) 0x47 &&
                        mResponseData.get(i + 2) == (byte) 0x4D) {
                    // $GM RTCM
                    int len;
                    int offset;
                    // For versions above 310, i moves to the low byte of a big-endian 16-bit
                    // length at frame offset 12. For example, bytes 0x01 0x2C there give 1*256+44
                    // = 300. Older versions use a single length byte at offset 11.
                    if (mNetDiffSocket.mCommandVersion > 310) {
                        i += 12;
                        if (mResponseData.size() > i) {
                            len = (mResponseData.get(i).byteValue() & 0xff) + (mResponseData.get(i - 1).byteValue() & 0xff) * 256; //数据长度

                            // The payload starts 5 bytes after the length byte and is len-2 bytes
                            // long, so it ends at index i+3+len. This check waits until the whole
                            // payload is buffered; with len 300, that is 298 bytes from i+5.
                            if (mResponseData.size() < i + 3 + len) {
                                break;
                            }
                            // Several $GM frames in one pass are joined into one dataOut array in
                            // arrival order.
                            if (dataOut == null) {
                                dataOut = new byte[(len - 2)];
                                offset = 0;
                            } else {
                                offset = dataOut.length;
                                dataOut = Arrays.copyOf(dataOut, offset + (len - 2));
                            }
                            ArrayUtils.moveToArray(mResponseData, i + 5, dataOut, offset, (len - 2));
                            // Drops the first i+5 entries one at a time, covering any bytes before
                            // the frame plus its header.
                            for (int j = 0; j < (i + 5); j++) {
                                mResponseData.remove(0);
                            }

                        } else {
                            break;
                        }
                    } else {
                        i += 11;
                        if (mResponseData.size() > i) {
                            len = (mResponseData.get(i).byteValue() & 0xff);
                            if (mResponseData.size() < i + 3 + len) {
                                break;
                            }
                            if (dataOut == null) {
                                dataOut = new byte[(len - 2)];
                                offset = 0;
                            } else {
                                offset = dataOut.length;
                                dataOut = Arrays.copyOf(dataOut, offset + (len - 2));
                            }
                            ArrayUtils.moveToArray(mResponseData, i + 5, dataOut, offset, (len - 2));
                            for (int j = 0; j < (i + 5); j++) {
                                mResponseData.remove(0);
                            }
                        } else {
                            break;
                        }
                    }
                    // 已处理的数据被移除，从缓存开头重新查找
                    i = -1;
                } else if (mResponseData.get(i) == (byte) 0x24 && mResponseData.get(i + 1) == (byte) 0x47 &&
                        mResponseData.get(i + 2) == (byte) 0x48) {
                    // $GH
                    int len = 0;
                    // Newer versions read a 16-bit code at i+18..i+19, and 332 or 530 switch to
                    // ReConnect. Older versions read the code at i+17..i+18 only when the byte at
                    // i+11 is 5 or more. There 571 notifies onBaseStationDisconnect (bytes 0x02
                    // 0x3B give 2*256+59 = 571), and 332 or 530 switch to ReConnect.
                    if (mNetDiffSocket.mCommandVersion > 310) {
                        if (mResponseData.size() - i > 19) {
                            len = (mResponseData.get(i + 19).byteValue() & 0xff) + (mResponseData.get(i + 18).byteValue() & 0xff) * 256;
                            if (len == 332 || len == 530)
                            {
                                mMode = RunState.ReConnect;
                            }
                        } else {
                            break;
                        }
                    } else {
                        if (mResponseData.size() - i > 18) {
                            int status = (mResponseData.get(i + 11).byteValue() & 0xff);
                            if (status >= 5) {
                                len = (mResponseData.get(i + 18).byteValue() & 0xff) + (mResponseData.get(i + 17).byteValue() & 0xff) * 256;
                                if (len == 571) {
                                    for (final OnDataTransmitListener listener : mReceiveListeners) {
                                        listener.onBaseStationDisconnect();
                                    }
                                } else if (len == 332 || len == 530)
                                {
                                    mMode = RunState.ReConnect;
                                }
                            }
                        } else {
                            break;
                        }
                    }
                    // 已处理的状态帧（17字节）连同之前的数据被移除，从缓存开头重新查找
                    mResponseData.subList(0, i + 17).clear();
                    i = -1;
                }
            }
            byte[] result = null;
            // Returns earlier buffered data plus the new payload when both exist; otherwise
            // dataOut alone, which is null when no complete $GM frame was found.
            if (mDiffData != null && dataOut != null) {
                int leng_1 = mDiffData.length;
                mDiffData = Arrays.copyOf(mDiffData, leng_1 + dataOut.length);
                System.arraycopy(dataOut, 0, mDiffData, leng_1, dataOut.length);
                result = mDiffData;
            } else {
                result = dataOut;
            }

            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads up to 1024 bytes about every 10 ms. In Normal mode, a positive read refreshes the
     * timeout, reports the raw buffer, and, unless paused, appends the bytes, extracts payloads
     * and forwards them to Bluetooth. Timeouts and -2 results move the loop to ReConnect.
     */
    private class Transmission implements Runnable {
        private long mCurrentDiffTime;

        @Override
        public void run() {
            try {
                mCurrentDiffTime = System.currentTimeMillis();
                while (mRun) {
                    int length = -1;

                    byte[] buffer = new byte[1024];
                    long diff = System.currentTimeMillis() - mCurrentDiffTime;
                    // mCurrentDiffTime changes only on a positive read or a successful reconnect,
                    // so 40 s of empty reads also count as a disconnect.
                    boolean isNotReceive = diff > 40000;

                    if (isNotReceive) { // 超过40s没收到cors差分
                        length = -2;//CORS 基站断开
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                        }
                        // Only -2 is handled specially; zero and other negative results simply
                        // skip forwarding in this pass.
                        length = mNetDiffSocket.receiveGprsData(buffer);
                    }

                    // Receiver:  CORS base station disconnect
                    if (length == -2) {
                        for (final OnDataTransmitListener listener : mReceiveListeners) {
                            // Listeners receive a buffer that was never filled, flagged false.
                            listener.onHPCReceive(buffer, false);
                        }
                        mMode = RunState.ReConnect;
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                        }
                    }
                    if (mMode == RunState.Normal) {
                        if (length > 0) {
                            mCurrentDiffTime = System.currentTimeMillis();

                            for (final OnDataTransmitListener listener : mReceiveListeners) {
                                // The whole 1024-byte buffer is passed; only its first length
                                // bytes hold this read.
                                listener.onHPCReceive(buffer, true);
                            }

                            if (!mPauseTransmit) {
                                ArrayUtils.appendByteRange(mResponseData, buffer, 0, length);

                                byte[] buff = findDifMsg();
                                //提取出RTCM/CMR有效字节数组后
                                if (!HiUtils.isEmpty(buff)) {
                                    mDiffData = null;
                                    int pos = 0;
                                    // 分包发送，每包最多790字节
                                    while (buff.length - pos * 790 > 0) {
                                        // Each chunk is 790 bytes except the last. For example,
                                        // 2000 bytes are sent as 790, 790 and 420 in three
                                        // sendDiffData commands.
                                        int size = (buff.length - (pos + 1) * 790) > 0 ? 790 : (buff.length - pos * 790);
                                        byte[] byteTemp = new byte[size];
                                        System.arraycopy(buff, pos * 790, byteTemp, 0, byteTemp.length);
                                        pos++;
                                        byte[] SendData = TorbetraCommand.getTorbetraCommand().sendDiffData(byteTemp);
                                        GeneralBluetooth.getGeneralBluetooth(mContext)
                                                .sendCommand(SendData);
                                    }

                                    // 负责发送cors差分数据的监听
                                    for (final OnDataTransmitListener listener : mReceiveListeners) {
                                        listener.onRTKReceive(buff, true);
                                    }
                                }
                            }
                        }
                    } else if (mMode == RunState.ReConnect) {
                        // Records network availability as the socket status and writes a log line
                        // on every ReConnect pass.
                        boolean flag = NetworkUtils.isNetworkConnected(mContext);
                        mNetDiffSocket.setStatus(flag ? ConnectServerState.NETWROK_ENABLED : ConnectServerState.NONE);
                        FileLogger.writeLogFile(mContext, "HpcDiff server disconnected. Network of the handler is " + (flag ? "normal" : "unavailable"), false);

                        if (!mRun) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                            continue;
                        }

                        // Reconnects only when the network is available. Success resets the
                        // timeout and returns to Normal. Failure keeps ReConnect, and the next
                        // pass retries without a delay.
                        if (mNetDiffSocket.getState() == ConnectServerState.NETWROK_ENABLED) {
                            mNetDiffSocket.cutConnect();
                            if (mNetDiffSocket.reconnect()) {
                                mCurrentDiffTime = System.currentTimeMillis();
                                synchronized (mMode) {
                                    mMode = RunState.Normal;
                                }
                            }
                        } else {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception ends the loop for good and is logged; isRuning() then returns
                // false until start() is called again.
                mRun = false;
                e.printStackTrace();
                FileLogger.saveException(mContext, e);
            }
        }
    }
}
