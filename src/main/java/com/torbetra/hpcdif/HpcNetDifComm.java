/*
 * Keeps a link to a correction-data server over TCP or UDP: it logs in, sends position sentences
 * or correction data, and receives correction data. Over TCP it sends an HTTP-style GET (rover) or
 * POST (non-rover) request with Basic credentials and waits for "ICY 200 OK". Over UDP it builds
 * binary frames in getHexCmd: "GL" to log in, "GM" to carry data and "GH" as a heartbeat. The
 * expected order is open, then logIn; after that, sendGGA, sendDiffData, receiveGprsData and
 * sendHeartBeat use the open link, and reconnect repeats open and logIn. setStatus reports
 * connection progress to OnServerConnectingListener, and setRefServerStatus reports online,
 * exception or offline status and runs a 30-second timer while online.
 */
package com.torbetra.hpcdif;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Base64;

import com.torbetra.bluetooth.NetWorkComm;
import com.torbetra.util.ArrayUtils;
import com.torbetra.util.ByteConverter;
import com.torbetra.util.HiUtils;
import com.torbetra.util.FileLogger;
import com.torbetra.util.NetworkUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HpcNetDifComm extends NetWorkComm {

    /**
     * Read timeout in milliseconds for every UDP socket created here, so each receive blocks for
     * at most five seconds and then throws SocketTimeoutException.
     */
    public static final int UDP_TIMEOUT = 5000;

    /**
     * These are the values passed as the status argument of
     * OnServerConnectionChangedListener.onChange. STATUS_UNKNOWN is only the starting value of
     * mStatus, so the first setRefServerStatus call with any of the other three counts as a change
     * and notifies.
     */
    public static final int STATUS_ONLINE = 0;
    public static final int STATUS_EXCEPTION = 1;
    public static final int STATUS_OFFLINE = 2;
    public static final int STATUS_UNKNOWN = 0xFF;

    /**
     * Fixed NMEA GGA sentence with its own CRLF; udpConnect sends it once as a GM frame right
     * after connecting the UDP socket to the data port.
     */
    public static final String GGA_MSG = "$GPGGA,031910.00,2308.3445,N,11320.1198,E,1,11,0.8,62.4,M,-6.5,M,,*4F\r\n";

    /**
     * Set in the constructor and checked by every public method; receiveGprsData, sendGGA and
     * sendDiffData treat anything other than TCP as the UDP path.
     */
    private NetWorkComm.ProtocolType mProtocolType = ProtocolType.TCP;
    private Context mContext;
    /**
     * Holds "first:second" text. For TCP the whole string is Base64-encoded into the Authorization
     * header. For UDP the two parts are parsed as the user id and the private or base id. Every
     * UDP frame builder reads the second part, so a value without a colon throws.
     */
    private String mUserAndPassword = "";
    /**
     * For TCP this is the path in the request line, and "#007" skips the login exchange; for UDP
     * it is parsed as the node number written into frame bytes 7 to 10.
     */
    private String mCorsNode = "";
    /**
     * Server data port; the port read from the GL login reply replaces the default before
     * udpConnect connects to it.
     */
    private int mUdpPort = 9000;

    /**
     * open creates it unconnected for the login exchange; cutConnect then closes it and udpConnect
     * recreates it connected to mUdpPort, so later sends can use packets with no address.
     */
    private DatagramSocket mUdpSocket;
    private ConnectServerState mState = ConnectServerState.NONE;
    private OnServerConnectionChangedListener mOnServerChangedListener;
    private List<OnServerConnectingListener> mConnectingListeners = new ArrayList<>();
    /**
     * Taken only for a UDP login on Wi-Fi; released at the start of the next logIn and when a UDP
     * login fails.
     */
    private WifiManager.MulticastLock mLock;
    private boolean mIsRover = true;
    /**
     * Set by setGroupType; when true, getHexCmd writes the second credential as a base serial
     * number instead of a private id combined with the node.
     */
    private boolean mGroupByBaseSN = false;
    /**
     * Non-null only while the status is online; it repeats notifyServerConnectionChange every 30
     * seconds.
     */
    private Timer mNotifyTimer;
    /**
     * Frame format version used for GM and GH frames. Values above 310 select the wider header,
     * with two length bytes and checksums at 13 and 14. The login reply can overwrite it.
     */
    protected int mCommandVersion = 310;
    /**
     * Time of the last status change, reported as prevDateAndTime on every notification, including
     * the periodic ones.
     */
    private Date mChangeTime = new Date();
    private int mStatus = STATUS_UNKNOWN;

    /**
     * The host and port go to the base class; for UDP they are the login address, and the data
     * port comes later from the login reply.
     */
    public HpcNetDifComm(Context context, String svrIP, int svrPort, NetWorkComm.ProtocolType protocolType, boolean isRover) {
        super(svrIP, svrPort);
        this.mContext = context;
        this.mProtocolType = protocolType;
        this.mIsRover = isRover;
    }

    public void setUserAndPassword(String userAndPasswd) {
        this.mUserAndPassword = userAndPasswd;
    }

    /**
     * XORs length bytes starting at start; a zero length returns 0. Both the header checksum and
     * the payload checksum of UDP frames come from here.
     */
    private byte checkXOR(byte[] checkData, int start, int length) {
        byte check = 0;
        for (int i = start; i < (start + length); i++) {
            check ^= checkData[i];
        }
        return check;
    }

    /**
     * 按自定义协议格式组装命令包
     */
    private byte[] getHexCmd(String cmdType, byte[] data, int dataLen, int userId, int privateOrBaseId, int node, short version) {
        // Layout: '$' and two command letters at 0 to 2, user id at 3 to 6, id field at 7 to 10,
        // payload length at 11 (or 11 to 12 above version 310), header XOR, payload XOR, then the
        // payload (two version bytes plus data) and CRLF. With data the frame is dataLen+18 bytes
        // at version 310 or below and dataLen+19 above it. For example, a GL frame with one data
        // byte at version 0x0140 (320) is 20 bytes. A negative dataLen gives 15 or 16 bytes:
        // header, header XOR and CRLF only.
        int len = 15;
        if (dataLen >= 0) {
            if (version > 310) {
                len = 16 + dataLen + 1;
            } else {
                len = 15 + dataLen + 1;
            }
            len += 2;
        } else {
            if (version > 310) {
                len = 16;
            }
        }
        byte[] cmd = new byte[len];
        cmd[0] = '$';
        cmd[1] = (byte) cmdType.charAt(0);
        cmd[2] = (byte) cmdType.charAt(1);


        // A zero user id leaves bytes 3 to 6 at zero. Bytes from ByteConverter.toBytes are
        // reversed before copying, and every multi-byte field gets the same reversal.
        if (userId != 0) {
            byte[] bytes = ByteConverter.toBytes(userId);
            ByteConverter.reverseBytes(bytes);
            System.arraycopy(bytes, 0, cmd, 3, bytes.length);
        }

        if (mGroupByBaseSN) {
            if (version > 310) {
                byte[] bytes = ByteConverter.toBytes(privateOrBaseId);
                ByteConverter.reverseBytes(bytes);
                System.arraycopy(bytes, 0, cmd, 7, bytes.length);
            } else {
                // The older format splits the base serial number into decimal groups. For 1234567,
                // bytes 7 and 8 hold 123, byte 9 holds 45 and byte 10 holds 67.
                short idh = (short) (privateOrBaseId / 10000);
                byte[] bytes = ByteConverter.toBytes(idh);
                ByteConverter.reverseBytes(bytes);
                System.arraycopy(bytes, 0, cmd, 7, bytes.length);
                cmd[9] = (byte) ((privateOrBaseId / 100) % 100);
                cmd[10] = (byte) (privateOrBaseId % 100);

            }

        } else {
            if (privateOrBaseId != 0) {
                if (version > 310) {
                    // The id and the node, padded to three digits, are joined as decimal text and
                    // parsed back. For example, id 12 with node 5 becomes 12005, stored in four
                    // bytes.
                    byte[] bytes = ByteConverter.toBytes(HiUtils.parseIntSafe(privateOrBaseId + String.format("%03d", node)));
                    ByteConverter.reverseBytes(bytes);
                    System.arraycopy(bytes, 0, cmd, 7, bytes.length);
                } else {
                    // In the older format, id 12045 puts 12 in bytes 7 and 8, 45 in byte 9 and the
                    // node in byte 10. The casts to short and byte keep only the low bits of
                    // larger values.
                    short id = (short) (privateOrBaseId / 1000);
                    byte[] bytes = ByteConverter.toBytes(id);
                    ByteConverter.reverseBytes(bytes);
                    System.arraycopy(bytes, 0, cmd, 7, bytes.length);
                    cmd[9] = (byte) (privateOrBaseId % 1000);
                    cmd[10] = (byte) node;
                }

            }
        }

        //命令数据长度
        int nLen = dataLen + 2;
        // The length field counts the payload, that is the two version bytes plus the data, so a
        // GL frame with one data byte stores 3.
        if (version > 310) {
            byte[] bytes = ByteConverter.toBytes((short) nLen);
            ByteConverter.reverseBytes(bytes);
            System.arraycopy(bytes, 0, cmd, 11, bytes.length);
        } else {
            cmd[11] = (byte) nLen;
        }

        //校验位
        if (version > 310) {
            // The header checksum covers every byte before it, so all header fields must already
            // be written at this point.
            cmd[13] = checkXOR(cmd, 0, 13);
        } else {
            cmd[12] = checkXOR(cmd, 0, 12);
        }

        // The payload is the two version bytes followed by data. GL copies only the first data
        // byte and GM copies all dataLen bytes. GH copies none; sendHeartBeat passes length 1 with
        // an empty array, so its payload is the version plus one zero byte. Any other command
        // leaves the data part zero.
        if (dataLen >= 0) {
            byte[] data2 = new byte[dataLen + 2];
            byte[] rtkMode = ByteConverter.toBytes(version);
            ByteConverter.reverseBytes(rtkMode);
            data2[0] = rtkMode[0];
            data2[1] = rtkMode[1];
            if ("GL".equals(cmdType)) {
                data2[2] = data[0];
            } else if ("GH".equals(cmdType)) {
                //心跳包不带数据
            } else if ("GM".equals(cmdType)) {
                for (int i = 0; i < dataLen; i++) {
                    data2[i + 2] = data[i];
                }
            }
            // The payload checksum sits right after the header checksum and covers the version
            // bytes and the data together.
            if (version > 310) {
                cmd[14] = checkXOR(data2, 0, data2.length);
            } else {
                cmd[13] = checkXOR(data2, 0, data2.length);
            }
            if (version > 310) {
                System.arraycopy(data2, 0, cmd, 15, data2.length);
                cmd[15 + dataLen + 2] = '\r';
                cmd[15 + dataLen + 3] = '\n';
            } else {
                System.arraycopy(data2, 0, cmd, 14, data2.length);
                cmd[14 + dataLen + 2] = '\r';
                cmd[14 + dataLen + 3] = '\n';
            }

        } else {
            if (version > 310) {
                cmd[14] = '\r';
                cmd[15] = '\n';
            } else {
                cmd[13] = '\r';
                cmd[14] = '\n';
            }
        }

        return cmd;
    }

    /**
     * 向上层（SDK以外）通知当前的服务器连接状态，<br>
     * 在线时每30S回调一次
     */
    final void notifyServerConnectionChange() {

        // Both times use the same millisecond pattern. The first is when the status last changed
        // and the second is now, so the periodic calls show how long the current status has held.
        String changeDate = HiUtils.formatDate("yyyy/MM/dd HH:mm:ss.SSS", mChangeTime);
        String nowDate = HiUtils.formatDate("yyyy/MM/dd HH:mm:ss.SSS", new Date());
        //运营商
        int ispName = NetworkUtils.getIspType(mContext);
        //网络类型 2G,3G,4G,wifi（只支持4种网络）
        String networkType = NetworkUtils.getNetworkType(mContext);
        // Only the four type names the listener knows map to 0 to 3; any other string becomes
        // 0xFF.
        int networkName = networkType.equals("2G") ? 0 : networkType.equals("3G") ? 1 : networkType.equals("4G") ? 2 : networkType.equals("WIFI") ? 3 : 0xff;
        // The listener is read into a local once, so a setter running between the null check and
        // the call cannot cause a call on null. This matters because the timer thread also runs
        // this method.
        OnServerConnectionChangedListener listener = mOnServerChangedListener;
        if (listener != null) {
            listener.onChange(mStatus, changeDate, nowDate, ispName, networkName);
        }
    }


    /**
     * 根据自定义的协议格式给服务器发送数据
     */
    private void sendGM(byte[] data) throws IOException {
        // Part 0 is the user id and part 1 the private or base id. The packet has no address, so
        // the socket must already be connected, as udpConnect does.
        String[] str = mUserAndPassword.split(":");
        byte[] cmd = getHexCmd("GM", data, data.length, HiUtils.parseIntSafe(str[0]), HiUtils.parseIntSafe(str[1]), HiUtils.parseIntSafe(mCorsNode), (short) mCommandVersion);
        DatagramPacket packet = new DatagramPacket(cmd, cmd.length);
        mUdpSocket.send(packet);
    }

    /**
     * 登录服务器
     */
    private boolean sendNamePassword() {
        // Returns false at once if the link is not open, so open must succeed first.
        if (!isOpen()) {
            return false;
        }
        try {
            if (mProtocolType == ProtocolType.TCP) {

                String msg = "";
                String base64 = toBase64(mUserAndPassword);

                // A rover asks for data with GET and a non-rover sends POST to the same path. The
                // Base64 credentials use NO_WRAP so the header stays on one line, and the empty
                // line ends the request.
                if (this.mIsRover) {
                    msg = "GET /" + mCorsNode + " HTTP/1.1\r\n";
                    msg += "User-Agent: NTRIP ExampleGPS\r\n";
                    msg += "Accept: */*\r\nConnection: close\r\n";
                    msg += "Authorization: Basic " + base64 + "\r\n";
                    msg += "\r\n";
                } else {
                    msg = "POST /" + mCorsNode + " HTTP/1.1\r\n";
                    msg += "User-Agent: NTRIP ExampleGPS\r\n";
                    msg += "Accept: */*\r\nConnection: close\r\n";
                    msg += "Authorization: Basic " + base64 + "\r\n";
                    msg += "\r\n";
                }
                getInputStream().available();
                write(msg);

                // Polls available() in a loop until a verdict arrives. After 15 seconds without
                // one, it clears the buffer and writes the request once more. After a second 15
                // seconds it gives up, so a login can take about 30 seconds.
                long start = System.currentTimeMillis();
                ArrayList<Byte> lByte = new ArrayList<Byte>(1024);
                int retryCnt = 1;
                while (true) {
                    long interval = System.currentTimeMillis() - start;
                    if (interval > 15000) {
                        if (retryCnt >= 2) {
                            return false;
                        }
                        lByte.clear();
                        start = System.currentTimeMillis();
                        write(msg);
                        retryCnt++;
                    }

                    int n = getInputStream().available();
                    if (n <= 0) {
                        continue;
                    }

                    byte[] buf = new byte[n];
                    read(buf);
                    ArrayUtils.appendBytes(lByte, buf);
                    // The whole reply so far is decoded on each pass, so a verdict split over
                    // several reads is still found. "ICY 200 OK" anywhere means success and "401"
                    // anywhere means refusal; any other text keeps it waiting until the timeout.
                    String receiver = new String(ArrayUtils.toByteArray(lByte), "US-ASCII");
                    //验证通过
                    if (receiver.indexOf("ICY 200 OK") >= 0) {
                        return true;
                    }
                    if (receiver.indexOf("401") >= 0) {
                        return false;
                    }
                }
            } else if (mProtocolType == ProtocolType.UDP) {
                try {

                    String[] split = mUserAndPassword.split(":");

                    // One data byte tells the server the role: 1 for a rover, 0 otherwise.
                    byte[] data = new byte[1];
                    if (this.mIsRover) {
                        data[0] = 1;
                    } else {
                        data[0] = 0;
                    }

                    // The first login frame always uses version 0x0140 (320), the wider format,
                    // and the server's reply shows which version it speaks.
                    byte[] cmd = getHexCmd("GL", data, data.length, HiUtils.parseIntSafe(split[0]), HiUtils.parseIntSafe(split[1]), HiUtils.parseIntSafe(mCorsNode), (short) 0x0140);



                    // The socket is not connected yet, so each packet carries the login host and
                    // port.
                    InetAddress addr = InetAddress.getByName(mHost);
                    DatagramPacket packet = new DatagramPacket(cmd, cmd.length, addr, mPort);
                    byte data2[] = new byte[1024];
                    DatagramPacket packet2 = new DatagramPacket(data2, data2.length, addr, mPort);
                    boolean b = false;
                    //接收失败或应答无效时计数
                    int i = 0;
                    // Up to three send-and-receive rounds. Each round waits 300 ms and then up to
                    // UDP_TIMEOUT for a reply, and a missing, failed or unmatched reply uses up
                    // one round.
                    while (i < 3 && !b) {

                        mUdpSocket.send(packet);
                        Thread.sleep(300);
                        try {
                            mUdpSocket.receive(packet2);
                            for (int j = 0; j < packet2.getLength(); j++) {
                                // The guard keeps j+18 inside the received length. A reply of 20
                                // or more bytes from the marker is read as the wider format:
                                // version from bytes 15 and 16 and port from 18 and 19, high byte
                                // first, so bytes 0x23 and 0x28 give port 9000. A shorter reply
                                // means version 310, with the port one byte earlier.
                                if (j < packet2.getLength() - 18
                                        && packet2.getData()[j] == '$'
                                        && packet2.getData()[j + 1] == 'G'
                                        && packet2.getData()[j + 2] == 'L') {

                                    if (packet2.getLength() - j >= 20) {
                                        mCommandVersion = (packet2.getData()[j + 16] & 0xFF) + 256 * (packet2.getData()[j + 15] & 0xFF);

                                        mUdpPort = (packet2.getData()[j + 19] & 0xFF) + 256 * (packet2.getData()[j + 18] & 0xFF);
                                    } else {
                                        mCommandVersion = 310;
                                        mUdpPort = (packet2.getData()[j + 18] & 0xFF) + 256 * (packet2.getData()[j + 17] & 0xFF);
                                    }

                                    b = true;
                                    break;
                                }
                            }
                            if (!b) {
                                i++;
                            }
                        } catch (Exception e) {
                            i++;
                            e.printStackTrace();
                        }
                    }

                    if (!b) {
                        return b;
                    }

                    // If the server reports a version below 0x0140, the login is sent again in
                    // that version's format and the port is read from offsets 17 and 18. If all
                    // three rounds fail, b stays false and the login fails.
                    if (mCommandVersion < 0x0140) {
                        cmd = getHexCmd("GL", data, data.length, HiUtils.parseIntSafe(split[0]), HiUtils.parseIntSafe(split[1]), HiUtils.parseIntSafe(mCorsNode), (short)mCommandVersion);

                        addr = InetAddress.getByName(mHost);
                        packet = new DatagramPacket(cmd, cmd.length, addr, mPort);
                        data2 = new byte[1024];
                        packet2 = new DatagramPacket(data2, data2.length, addr, mPort);
                        b = false;
                        i = 0;
                        while (i < 3) {
                            mUdpSocket.send(packet);
                            Thread.sleep(300);
                            try {
                                mUdpSocket.receive(packet2);
                                for (int j = 0; j < packet2.getLength(); j++) {
                                    if (j < packet2.getLength() - 18
                                            && packet2.getData()[j] == '$'
                                            && packet2.getData()[j + 1] == 'G'
                                            && packet2.getData()[j + 2] == 'L') {
                                        mUdpPort = (packet2.getData()[j + 18] & 0xFF) + 256 * (packet2.getData()[j + 17] & 0xFF);
                                        b = true;
                                        break;
                                    }
                                }
                                if (b) {
                                    break;
                                }
                                i++;
                            } catch (Exception e) {
                                i++;
                                e.printStackTrace();
                            }
                        }
                    }

                    return b;

                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 设置与服务器的连接状态，状态改变时通知上层，
     * 在线时启动30S一次的定时通知，异常或断开时停止
     *
     * @param status
     */
    private void setRefServerStatus(int status) {

        // Does nothing when the status is unchanged, so repeated reconnect or close calls neither
        // notify twice nor start a second timer.
        if (mStatus == status) {
            return;
        }
        mStatus = status;


        // The change time is stamped before notifying, so the listener receives the new time
        // straight away.
        mChangeTime = new Date();
        notifyServerConnectionChange();
        switch (mStatus) {
            case STATUS_ONLINE:

                // The timer first fires 30 seconds after going online and repeats every 30 seconds
                // on its own thread. The null check prevents a second timer.
                if (mNotifyTimer == null) {
                    mNotifyTimer = new Timer();
                    mNotifyTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            notifyServerConnectionChange();
                        }
                    }, 30000, 30000);
                }
                break;
            case STATUS_EXCEPTION:
            case STATUS_OFFLINE:
                // Cancelling and clearing the timer lets the next online status start a new one.
                if (mNotifyTimer != null) {
                    mNotifyTimer.cancel();
                    mNotifyTimer = null;
                }
                break;

            default:
                break;
        }

    }

    private String toBase64(String name) {

        String msg = "";
        try {
            // Returns an empty string if UTF-8 encoding throws, which leaves the credentials
            // empty.
            byte[] b = name.getBytes("UTF-8");
            msg = android.util.Base64.encodeToString(b, android.util.Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return msg;
    }

    private boolean udpConnect() {

        try {
            // Opens a fresh socket connected to the data port learned at login, then sends GGA_MSG
            // as a GM frame. Any failure, including a credential string without a colon, marks the
            // link closed and returns false.
            mUdpSocket = new DatagramSocket();
            mUdpSocket.setSoTimeout(UDP_TIMEOUT);
            mUdpSocket.connect(InetAddress.getByName(mHost), mUdpPort);

            sendGM(GGA_MSG.getBytes("US-ASCII"));

            mIsOpen = mUdpSocket.isConnected();
        } catch (Exception e) {
            mIsOpen = false;
        }
        return mIsOpen;
    }

    /**
     * CORS帐号登录
     *
     * @return
     */
    public boolean logIn() {
        // A lock held from an earlier login is released first; the exception is caught so a lock
        // that was already released does not stop the login.
        if (mLock != null) {
            try {
                mLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean isOK = false;
        if (mProtocolType == ProtocolType.TCP) {
            // A node of "#007" skips the TCP login exchange and counts as logged in.
            if (mCorsNode.equals("#007")) {
                isOK = true;
            } else {
                isOK = sendNamePassword();
            }
        } else if (mProtocolType == ProtocolType.UDP) {
            // On Wi-Fi, a multicast lock is created once and acquired before the UDP exchange.
            if (NetworkUtils.getActiveNetworkType(mContext) == ConnectivityManager.TYPE_WIFI) {
                if (mLock == null) {
                    WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                    mLock = wifi.createMulticastLock("test wifi");
                }
                mLock.acquire();
            }
            isOK = sendNamePassword();
            if (isOK) {
                // After a successful login, the login socket is closed and udpConnect opens the
                // data socket. Because of the && order, cutConnect must succeed first.
                isOK = cutConnect() && udpConnect();
            }
            if (!isOK) {
                if (mLock != null) {
                    try {
                        mLock.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Only a successful login moves the state to LOG_IN and the status to online, which starts
        // the 30-second notifications.
        if (isOK) {
            setStatus(ConnectServerState.LOG_IN);
            setRefServerStatus(STATUS_ONLINE);
        }
        return isOK;
    }

    /**
     * 连接服务器
     */
    @Override
    public boolean open() {
        // For UDP no packet is sent here; the link counts as open when the device has a network
        // connection, and the real exchange happens in logIn.
        if (mProtocolType == ProtocolType.TCP) {
            super.open();
        } else if (mProtocolType == ProtocolType.UDP) {
            try {
                mUdpSocket = new DatagramSocket();
                mUdpSocket.setSoTimeout(UDP_TIMEOUT);
                mIsOpen = NetworkUtils.isNetworkConnected(mContext);
            } catch (Exception e) {
                mIsOpen = false;
                e.printStackTrace();
            }
        }
        setStatus(mIsOpen ? ConnectServerState.SERVER_CONN : ConnectServerState.PRE_SERVER_CONN);
        return mIsOpen;
    }

    /**
     * 断开服务器连接
     */
    protected boolean cutConnect() {
        if (mProtocolType == ProtocolType.TCP) {
            super.close();
        } else if (mProtocolType == ProtocolType.UDP) {
            // Only an open UDP socket is closed and cleared. The return value is true whenever the
            // link ends up marked closed, including when it was never open.
            if (mUdpSocket != null && mIsOpen) {
                try {
                    mUdpSocket.disconnect();
                    mUdpSocket.close();
                    mUdpSocket = null;
                    mIsOpen = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return !mIsOpen;
    }

    /**
     * 断开服务器连接,重置网络状态
     */
    @Override
    public void close() {
        // The resulting state depends on whether the device still has a network. The status goes
        // offline, which stops the periodic notification.
        cutConnect();
        setStatus(NetworkUtils.isNetworkConnected(mContext) ? ConnectServerState.NETWROK_ENABLED : ConnectServerState.NONE);
        setRefServerStatus(STATUS_OFFLINE);
    }


    /**
     * 接受服务器差分数据
     */
    public int receiveGprsData(byte[] buffer) {
        // Returns -2 when not open or on an I/O error, 0 when a UDP receive times out after
        // UDP_TIMEOUT, and otherwise the byte count. UDP datagrams land straight in buffer, and
        // one larger than buffer is cut to its length.
        if (!isOpen()) {
            return -2;
        }
        if (mProtocolType == ProtocolType.TCP) {
            return read(buffer);
        } else {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                mUdpSocket.receive(packet);
                return packet.getLength();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
                return -2;
            }
        }
    }

    /**
     * 重连服务器，
     * 返回值为true时，与服务器连接状态为 @ConnectServerState.LOG_IN
     *
     * @return
     */
    @Override
    public boolean reconnect() {
        // Marks the status as exception first, which stops the periodic timer and notifies the
        // listener.
        setRefServerStatus(STATUS_EXCEPTION);
        //纪录连接次数
        int timeOutIndex = 0;
        boolean isOpen = false;
        // Makes up to three open attempts, 200 ms apart; an exception from open ends reconnect
        // with false.
        while (timeOutIndex <= 2 && !isOpen) {
            try {
                timeOutIndex = timeOutIndex + 1;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                }
                isOpen = open();
            } catch (Exception ex) {
                return false;
            }
        }
        if (!isOpen) {
            FileLogger.writeLogFile(mContext, "Fail to connect the server.", false);
        } else {
            FileLogger.writeLogFile(mContext, "Succeed to connect the server.", false);
            // Only a successful logIn returns true. If the login fails and the link is still open,
            // it is closed, so a failed reconnect leaves the link closed.
            if (logIn()) {
                FileLogger.writeLogFile(mContext, "Succeed to log in.", false);
                return true;
            } else {
                if (isOpen()) {
                    cutConnect();
                }
                FileLogger.writeLogFile(mContext, "Fail to log in.", false);
            }
        }
        return false;
    }

    public ProtocolType getProtocolType() {
        return mProtocolType;
    }

    public ConnectServerState getState() {
        return mState;
    }

    protected void setStatus(ConnectServerState state) {
        // Listeners hear only real changes, in the order they were added.
        if (mState != state) {
            this.mState = state;
            for (OnServerConnectingListener listener : mConnectingListeners) {
                listener.OnServerConnecting(state);
            }
        }
    }

    public void setOnServerChangedListener(OnServerConnectionChangedListener listener) {
        this.mOnServerChangedListener = listener;
    }

    /**
     * Adding the same listener twice has no effect, so it is called once per change.
     */
    public void addOnConnectingListener(OnServerConnectingListener listener) {
        if (!mConnectingListeners.contains(listener)) {
            mConnectingListeners.add(listener);
        }
    }

    public void removeOnConnectingListener(OnServerConnectingListener listener) {
        mConnectingListeners.remove(listener);
    }

    /**
     * 发送GGA
     *
     * @param bs
     */
    public void sendGGA(byte[] bs) {
        try {
            if (mProtocolType == ProtocolType.TCP) {
                // Over TCP the sentence gets CRLF appended before writing; over UDP it is wrapped
                // in a GM frame, which ends with its own CRLF. Errors are printed and swallowed,
                // so the caller gets no failure signal.
                byte[] rn = "\r\n".getBytes("US-ASCII");
                int n = bs.length + rn.length;
                byte[] buffer = Arrays.copyOf(bs, n);
                System.arraycopy(rn, 0, buffer, n - rn.length, rn.length);
                write(buffer, 0, buffer.length);
            } else {
                sendGM(bs);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送心跳包及获取端口号
     *
     * @return
     */
    public int sendHeartBeat() {
        // Sends a GH frame over the connected UDP socket up to three times and looks for a GH
        // reply. Returns the port if the reply carries one, 1 if a GH reply came without a
        // readable port, and 0 when the link is not open, no reply arrives or an error occurs.
        if (!isOpen()) {
            return 0;
        }
        try {
            String[] str = mUserAndPassword.split(":");
            byte[] temp = new byte[]{};
            byte[] cmd = getHexCmd("GH", temp, 1, HiUtils.parseIntSafe(str[0]), HiUtils.parseIntSafe(str[1]), HiUtils.parseIntSafe(mCorsNode), (short) mCommandVersion);
            InetAddress.getByName(mHost);
            DatagramPacket packet = new DatagramPacket(cmd, cmd.length);
            byte data2[] = new byte[1024];
            DatagramPacket packet2 = new DatagramPacket(data2, data2.length);
            boolean b = false;
            //接收失败或应答无效时计数
            int retry = 0;
            while (retry < 3 && b == false) {
                mUdpSocket.send(packet);
                Thread.sleep(300);
                try {
                    mUdpSocket.receive(packet2);
                    for (int j = 0; j < packet2.getLength(); j++) {
                        // Each reply is scanned for a GH marker. Three receives that fail or lack
                        // it end the loop.
                        if (packet2.getData()[j] == '$' && packet2.getData()[j + 1] == 'G' && packet2.getData()[j + 2] == 'H') {
                            b = true;
                            break;
                        }
                    }
                    if (!b) {
                        retry++;
                    }
                } catch (Exception e) {
                    retry++;
                }
            }

            // At version 310 or below, a port is read from bytes 17 and 18 after the marker only
            // when the length byte at 11 is at least 5; wider replies carry the port at 18 and 19.
            // Both loops stop before an offset could pass the received length.
            if (mCommandVersion <= 310) {
                for (int i = 0; i < packet2.getLength(); i++) {
                    if (packet2.getLength() - i <= 18) {
                        break;
                    }

                    if (packet2.getData()[i] == '$' && packet2.getData()[i + 1] == 'G' && packet2.getData()[i + 2] == 'H'
                            && (packet2.getData()[i + 11] & 0xFF) >= 5) {
                        return (packet2.getData()[i + 18] & 0xFF) + 256 * (packet2.getData()[i + 17] & 0xFF);
                    }
                }
            } else {
                for (int i = 0; i < packet2.getLength(); i++) {
                    if (packet2.getLength() - i <= 19) {
                        break;
                    }

                    if (packet2.getData()[i] == '$' && packet2.getData()[i + 1] == 'G' && packet2.getData()[i + 2] == 'H') {
                        return (packet2.getData()[i + 19] & 0xFF) + 256 * (packet2.getData()[i + 18] & 0xFF);
                    }
                }
            }

            //未取得端口号时，收到心跳应答返回1，否则返回0
            return b ? 1 : 0;
        } catch (Exception e) {
            FileLogger.saveException(mContext, e);
            return 0;
        }
    }


    /**
     * 发送差分数据
     *
     * @return
     */
    public boolean sendDiffData(byte[] diffData) {
        // Returns false when the link is not open or any write fails, and true otherwise. Over
        // UDP, empty input sends nothing and still returns true.
        if (!isOpen()) {
            return false;
        }
        try {

            if (mProtocolType == ProtocolType.TCP) {
                byte[] rn = "\r\n".getBytes("US-ASCII");
                int n = diffData.length + rn.length;
                byte[] buffer = Arrays.copyOf(diffData, n);
                System.arraycopy(rn, 0, buffer, n - rn.length, rn.length);
                write(buffer, 0, buffer.length);
            } else {
                String[] str = mUserAndPassword.split(":");
                // UDP data is split into chunks of up to 239 bytes, keeping the payload length
                // field at 241 or less so it fits one byte in the older format. For 500 bytes,
                // total is 3 and the chunks are 239, 239 and 22. For 478 bytes, both chunks are
                // full because the remainder is 0.
                int total = (int) Math.ceil(diffData.length / 239.0);
                for (int i = 0; i < total; i++) {
                    int len = 239;
                    if (i == (total - 1) && (diffData.length % 239) != 0) {
                        len = diffData.length % 239;
                    }

                    byte[] data = new byte[len];
                    System.arraycopy(diffData, i * 239, data, 0, data.length);
                    byte[] cmd = getHexCmd("GM", data, data.length, HiUtils.parseIntSafe(str[0]), HiUtils.parseIntSafe(str[1]), HiUtils.parseIntSafe(mCorsNode), (short) mCommandVersion);
                    DatagramPacket packet = new DatagramPacket(cmd, cmd.length);
                    mUdpSocket.send(packet);
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 设置用户ID及城市号
     */
    public void setIDAndCityNumber(String IDAndCityNumber) {
        // Writes the same field as setUserAndPassword and setIDAndBaseID, so whichever is called
        // last wins.
        this.mUserAndPassword = IDAndCityNumber;
    }

    /**
     * 用户验证
     */
    public void setIDAndBaseID(String str) {
        this.mUserAndPassword = str;
    }

    /**
     * 设置用户分组（corsNode）
     *
     * @param corsNode
     */
    public void setCorsNode(String corsNode) {
        // setCorsNode and setWorkGroup write the same field.
        this.mCorsNode = corsNode;
    }

    public void setWorkGroup(String workGroup) {
        this.mCorsNode = workGroup;
    }


    /**
     * 查分组按照 用户ID来分组还是按照基本站索引序列号来分组
     *
     * @param i
     */
    public void setGroupType(int i) {
        // Only 1 selects grouping by base serial number; every other value selects the private id
        // plus node form.
        this.mGroupByBaseSN = (i == 1);
    }

    public enum ConnectServerState {
        NONE,//空状态
        NETWROK_ENABLED,//网络可用状态，和服务器还没有连接成功
        PRE_SERVER_CONN,//可以连接服务器，和服务器IP端口，程序处理失败后的状态
        SERVER_CONN,//已连接服务器
        LOG_IN,//已连接服务器,账号密码验证成功
        DONE//组包成功
    }

    public interface OnReceiveListener {
        public void onReceive(byte[] data);
    }

    /**
     * setStatus calls it with each state change, on whatever thread changed the state.
     */
    public interface OnServerConnectingListener {
        void OnServerConnecting(ConnectServerState state);
    }

    /**
     * Called on the thread that changes the status, and also on the timer thread every 30 seconds
     * while online.
     */
    public interface OnServerConnectionChangedListener {
        /**
         * @param status           状态，0表示在线，1表示异常，2表示断开
         * @param prevDateAndTime  服务器状态改变的时间
         * @param currDateAndTime  当前时间
         * @param ispType          运营商
         * @param networkType      网络类型：2g = 0，3g = 1, 4g = 2, wifi = 3，其他 = 255；
         */
        void onChange(int status, String prevDateAndTime, String currDateAndTime, int ispType, int networkType);
    }

}
