/*
 * Runs an NTRIP client on a background thread. Once started, it waits for a network, opens a TCP
 * socket to the configured caster, sends an HTTP/1.0 GET for the mount point followed by a GGA
 * position, and forwards every received byte chunk to the listener until the link drops, then
 * reconnects. The state field is shared between the caller's thread (start, stop) and the worker
 * loop in run: 1 idles, 2 connects and 3 ends the thread. Only the first reply chunk is checked
 * for the caster's status line, and only bytes after the header's blank line are forwarded from
 * it. Statuses reach the listener through notifyStatus, which drops repeats, while log codes go to
 * conditionsTrueDo.
 */
package com.qx.wz.ntrip;

import android.content.Context;
import android.util.Base64;

import com.cyrenex.android.common.eventbus.PopEventBus;
import com.cyrenex.android.common.util.ConditionsTrueDo;
import com.cyrenex.android.common.util.Ulog;
import com.cyrenex.android.net.WzSdkSwitcher;
import com.qx.wz.dataservice.common.CloudLogCode;
import com.qx.wz.util.WzUtils;
import com.qx.wz.util.internal.CommonUtils;
import com.qx.wz.util.internal.network.ToggleManager;

import net.sf.marineapi.nmea.parser.SentenceFactory;
import net.sf.marineapi.nmea.sentence.GGASentence;
import net.sf.marineapi.nmea.util.Position;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class NtripClient implements ConditionsTrueDo.ConditionsTrueListener, Runnable {

    private ToggleManager  networkManager;
    private WzNtripSetting  setting;

    private Socket          socket = null;
    private InputStream inputStream = null;
    private OutputStream    outputStream = null;

    /**
     * Run state written by other threads and read by the worker, hence volatile. 1 (initial) makes
     * the worker idle, COR_THREAD_START lets it connect, and 3 (set by stop) ends both the read
     * loop and the outer loop.
     */
    private volatile int    state = 1;
    private final static int COR_THREAD_START = 2;

    private ConditionsTrueDo<Integer> conditionsTrueDo;
    private NtripListener   listener;
    private String  protocolVersion = "ntripv1";

    private volatile boolean connected = false;

    /**
     * Static template GGA parser shared by all instances. run replaces its position with this
     * client's coordinates and sends the rendered sentence, so only the position differs from the
     * template.
     */
    private static GGASentence ggaParser = (GGASentence) SentenceFactory.getInstance().createParser("$GPGGA,000001,3100.0000,N,12100.0000,E,1,8,1,0,M,-32,M,3,0*4B");

    private double  latitude;
    private double  longitude;
    /**
     * Last status delivered. notifyStatus drops a code equal to it, so two NTRIP_FINILLY_CLOSE
     * statuses with no other status between them reach the listener once.
     */
    private int lastStatus = -1;

    /**
     * Forwards a status only when it differs from the previous one. Listener exceptions are
     * swallowed so they cannot end the worker thread.
     */
    private void notifyStatus(final int statusCode) {
        NtripListener listener = this.listener;
        if (listener != null && lastStatus != statusCode) {
            lastStatus = statusCode;
            try {
                listener.onStatus(statusCode, null);
            } catch (Exception e) {}
        }
    }

    /**
     * Hands the code to conditionsTrueDo, which was built with this client as its listener;
     * getParam turns any value it delivers into a status. A null code is skipped rather than
     * queued.
     */
    private void recordLog(final CloudLogCode cloudLogCode) {
        if (cloudLogCode != null) {
            conditionsTrueDo.add(cloudLogCode.getCode());
        }
    }

    private void notifyData(NtripPacket packet) {
        NtripListener listener = this.listener;
        if (listener != null) {
            try {
                listener.onData(packet);
            } catch (Exception e) {
                PopEventBus.debug(e);
            }
        }
    }

    /**
     * Writes to the current socket and reports the text to onMessage first. A successful write
     * sets connected, which the read loop's stall check requires, and an IOException clears it.
     * Without an open stream (before connecting or after cleanup) the text is dropped.
     */
    private void writeToServer(String s) {
        if (outputStream == null) {
            return;
        }
        try {
            if (listener != null) {
                listener.onMessage(s);
            }
            outputStream.write(s.getBytes());
            outputStream.flush();
            connected = true;
        } catch (final IOException e) {
            connected = false;
            recordLog(CloudLogCode.NTRIP_WIRTE_IO_ERROR);
        }
    }

    /**
     * Only changes the state. The worker thread, already started by the constructor, checks it
     * every second and begins connecting on its next pass.
     */
    public void start() {
        recordLog(CloudLogCode.NTRIP_START);
        state = COR_THREAD_START;
    }

    /**
     * A null listener is ignored, so an existing one cannot be cleared. Setting a listener also
     * raises the flag on conditionsTrueDo.
     */
    public void setListener(NtripListener listener) {
        if (listener != null) {
            this.listener = listener;
            conditionsTrueDo.setFlag(true);
        }
    }

    /**
     * Appends CRLF, so a GGA string passed here reaches the caster as one complete line.
     */
    public void sendLine(String s) {
        writeToServer(s + "\r\n");
    }

    /**
     * Sets state 3 before closing the socket. The read blocked in run then fails, sees a closed
     * socket and leaves both loops instead of reconnecting.
     */
    public void stop() {
        state = 3;
        recordLog(CloudLogCode.NTRIP_STOP);
        Socket socket = this.socket;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Starts the worker thread at once; it sleeps one second per pass until start is called. The
     * coordinates are sent as GGA after every connect.
     */
    public NtripClient(Context context, WzNtripSetting setting, double latitude, double longitude) {
        context.getApplicationContext();
        this.setting = setting;
        this.latitude = latitude;
        this.longitude = longitude;
        conditionsTrueDo = new ConditionsTrueDo<>(this);
        ToggleManager.init(context);
        networkManager = ToggleManager.getInstance();
        new Thread(this).start();
    }

    /**
     * Callback from conditionsTrueDo. Its value is cast to an Integer status code and passed
     * through the de-duplicating notifyStatus.
     */
    @Override
    public void getParam(Object obj) {
        notifyStatus((Integer)obj);
    }

    /**
     * Each outer pass with state 2 and a network makes one connection, reads until it ends, cleans
     * up in finally and sleeps 500 ms before retrying. Exceptions are logged and also followed by
     * a 500 ms pause, so repeated failures do not spin.
     */
    @Override
    public void run() {
        recordLog(CloudLogCode.NTRIP_THREAD_START);
        while (state != 3) {
            try {
                if (state == COR_THREAD_START) {
                    // Without a network, poll every 500 ms instead of attempting a connect.
                    if (!networkManager.isNetworkAvailable()) {
                        Thread.sleep(500L);
                    } else {
                            try {
                                InetSocketAddress remoteHost = new InetSocketAddress(setting.getHost(), setting.getPort());
                                Ulog.d("NtripAlgorithm", "HOST : " + setting.getHost() + "  Port : " + setting.getPort() + "  " + setting.getUser() + "  " + "******");
                                socket = new Socket();
                                // Waits at most 10 s. A failure throws IOException, which finally
                                // cleans up and the outer catch logs.
                                socket.connect(remoteHost, 10000);
                                notifyStatus(CloudLogCode.NTRIP_ALREADY_CONNECT.getCode());
                                if (socket.isConnected()) {
                                    // Each read blocks at most 20 s. A timeout surfaces as an
                                    // exception that is counted in connectTime below.
                                    socket.setSoTimeout(20000);
                                    int receivedData = -1;
                                    inputStream = socket.getInputStream();
                                    outputStream = socket.getOutputStream();
                                    if (protocolVersion.equals("ntripv1")) {
                                        // There are two request formats. The old gateway gets
                                        // Basic authentication from user and password. Otherwise
                                        // the request carries client, service, device, account,
                                        // TimeStamp and Signature headers taken from the setting.
                                        if (WzSdkSwitcher.isOldGatway) {
                                            StringBuilder builder = new StringBuilder("GET /" + setting.getMountPoint() + " HTTP/1.0\r\n");
                                            builder.append("User-Agent: NTRIP_QX TRACK_" + CommonUtils.generateTrackId() + "\r\n");
                                            builder.append("Accept: */*\r\n");
                                            builder.append("Connection: close\r\n");
                                            builder.append("Sdk-Type: " + setting.getSdkType() + "\r\n");
                                            builder.append("Sdk-Version: " + setting.getSdkVersion() + "\r\n");
                                            // The Authorization header is sent only for a
                                            // non-empty user name.
                                            if (setting.getUser().length() > 0) {
                                                builder.append("Authorization: Basic " + Base64.encodeToString((setting.getUser() + ":" + setting.getPassword()).getBytes(), 4));
                                            }
                                            builder.append("\r\n");
                                            // Credentials are masked before logging
                                            Ulog.i("NtripAlgorithm", "Ntrip pramas = " + builder.toString().replaceAll("Authorization: Basic \\S+", "Authorization: Basic ******"));
                                            try {
                                                outputStream.write(builder.toString().getBytes());
                                            } catch (final IOException e) {
                                                e.getStackTrace();
                                            }
                                        } else {
                                            StringBuilder builder = new StringBuilder("GET /" + setting.getMountPoint() + " HTTP/1.0\r\n");
                                            builder.append("User-Agent: NTRIP_QX TRACK_" + CommonUtils.generateTrackId() + "\r\n");
                                            builder.append("Accept: */*\r\n");
                                            builder.append("Connection: close\r\n");
                                            builder.append("Sdk-Type: " + setting.getSdkType() + "\r\n");
                                            builder.append("Sdk-Version: " + setting.getSdkVersion() + "\r\n");
                                            builder.append("ClientId: " + setting.getClientId() + "\r\n");
                                            builder.append("ServiceInfo: " + setting.getServiceInfo() + "\r\n");
                                            builder.append("DeviceInfo: " + setting.getDeviceInfo() + "\r\n");
                                            builder.append("ClientInfo: " + setting.getClientInfo() + "\r\n");
                                            builder.append("AccountInfo: " + setting.getAccountInfo() + "\r\n");
                                            builder.append("TimeStamp: " + setting.getTimestamp() + "\r\n");
                                            builder.append("Signature: " + setting.getSignature() + "\r\n");
                                            builder.append("\r\n");
                                            Ulog.i("NtripAlgorithm", "Ntrip pramas = " + builder.toString());
                                            try {
                                                outputStream.write(builder.toString().getBytes());
                                            } catch (final IOException e) {
                                                e.getStackTrace();
                                            }
                                        }
                                    } else {
                                        Ulog.i("NtripAlgorithm", "This is a raw TCP/IP connection");
                                    }
                                    // Counts read timeouts in a row since the last successful
                                    // read; every successful read resets it to 0.
                                    int connectTime = 0;
                                    // 连接服务器后立刻发送一条NMEA消息，告诉服务器我们的状态
                                    ggaParser.setPosition(new Position(latitude, longitude));
                                    String ggaNMEA = ggaParser.toString();
                                    // Goes through writeToServer, so a successful write here is
                                    // what sets connected to true for this connection.
                                    writeToServer(ggaNMEA + "\r\n");

                                    // Becomes true after the first non-empty chunk. After that,
                                    // every chunk is passed on whole.
                                    boolean isHeadDecoded = false;
                                    byte [] buffer = new byte[4096];
                                    boolean firstCheck = true;
                                    // Starts at the connect time, so the 150 s limit below also
                                    // covers the wait for the first read.
                                    long lastReadTime = System.currentTimeMillis();
                                    while (state != 3) {
                                        try {
                                            long nowTime = System.currentTimeMillis();
                                            long timeDis = nowTime - lastReadTime;
                                            if (lastReadTime != 0) {
                                                // While connected, leave the connection if no read
                                                // has succeeded for over 150 s, or if more than 6
                                                // reads in a row timed out after the header was
                                                // handled. With the 20 s timeout, 7 timeouts in a
                                                // row take about 140 s. The break leads to finally
                                                // and then a reconnect.
                                                if (connected && (timeDis > 150000 || (isHeadDecoded && connectTime > 6))) {
                                                    connected = false;
                                                    recordLog(CloudLogCode.NTRIP_TIMEOUT_MANYTIMES);
                                                    break;
                                                }
                                            }
                                            // Returns -1 at end of stream, which ends the loop
                                            // below. A return of 0 changes nothing.
                                            receivedData = inputStream.read(buffer, 0, 4096);
                                            Ulog.d("NtripAlgorithm", "Rtmc read ================");
                                            lastReadTime = System.currentTimeMillis();
                                            connectTime = 0;
                                        } catch (Exception e) {
                                            // A timeout on an open socket is counted and the read
                                            // is retried. Once the socket is closed, for example
                                            // by stop, the loop ends.
                                            if (!socket.isClosed() && !socket.isOutputShutdown()) {
                                                recordLog(CloudLogCode.NTRIP_TIMEOUT);
                                                connectTime++;
                                                continue;
                                            } else {
                                                recordLog(CloudLogCode.NTRIP_TIMEOUT_ALREADY_CLOSE);
                                                break;
                                            }
                                        }
                                        // 连接断开了
                                        if (receivedData < 0) {
                                            break;
                                        } else {
                                            if (receivedData > 0) {
                                                if (!isHeadDecoded) {
                                                    int maxXX = 0;
                                                    if (firstCheck) {
                                                        firstCheck = false;
                                                        String result = new String(buffer, 0, receivedData);
                                                        Ulog.i("NtripAlgorithm", "Ntrip received first line: " + result);
                                                        PopEventBus.debug(result);
                                                        // Only the first 25 bytes, or the whole chunk if it
                                                        // is shorter, are compared with the known status
                                                        // lines. For example, a 12-byte reply gives maxXX
                                                        // 12.
                                                        maxXX = 25 > receivedData ? receivedData : 25;
                                                        String startl = new String(buffer, 0, maxXX);
                                                        // A 401 reply reports an unauthorized status and
                                                        // drops the connection, and a sourcetable reply is
                                                        // only logged before also ending it. ICY 200 OK is
                                                        // the only reply that keeps reading; anything else
                                                        // ends the connection as unknown.
                                                        if (startl.startsWith("HTTP/1.0 401 Unauthorized") || startl.startsWith("HTTP 401 Unauthorized")) {
                                                            PopEventBus.debug("=============NTRIP_UNAUTHORIZED ===========");
                                                            notifyStatus(CloudLogCode.NTRIP_UNAUTHORIZED.getCode());
                                                            break;
                                                        } else if (startl.startsWith("SOURCETABLE 200 OK")) {
                                                            recordLog(CloudLogCode.NTRIP_SOURCETABLE_200_OK);
                                                            PopEventBus.debug("=============NTRIP_SOURCETABLE_200_OK ===========");
                                                            break;
                                                        } else if (startl.startsWith("ICY 200 OK")) {
                                                            notifyStatus(CloudLogCode.NTRIP_ICY_200_OK.getCode());
                                                            PopEventBus.debug("=============NTRIP_ICY_200_OK ===========");
                                                        } else {
                                                            recordLog(CloudLogCode.NTRIP_UNKNOWN_ERROR);
                                                            PopEventBus.debug("=============NO NTRIP_ICY_200_OK ===========");
                                                            break;
                                                        }
                                                    }
                                                    // Forward whatever follows the blank line ending the response header
                                                    for (int i = 0; i < receivedData - 3; i++) {
                                                        // The loop stops 3 short of receivedData so that i +
                                                        // 3 stays inside the bytes read. For example, with
                                                        // 40 bytes and the blank line at i = 16, bytes 20 to
                                                        // 39 go out as a 20-byte packet.
                                                        if (buffer[i] == '\r' && buffer[i + 1] == '\n' && buffer[i + 2] == '\r' && buffer[i + 3] == '\n') {
                                                            // A header that ends exactly at the end of the chunk
                                                            // forwards nothing.
                                                            if (i + 4 < receivedData) {
                                                                maxXX = receivedData - (i + 4);
                                                                try {
                                                                    byte[] temp = new byte[maxXX];
                                                                    System.arraycopy(buffer, i + 4, temp, 0, maxXX);
                                                                    notifyData(new NtripPacket(temp, maxXX));
                                                                } catch (Exception e) { }
                                                            }
                                                            break;
                                                        }
                                                    }
                                                    // Set even when this chunk held no blank line, so
                                                    // header parsing runs only once per connection.
                                                    isHeadDecoded = true;
                                                } else {// Header already handled: the whole chunk is payload
                                                    // Copies the bytes out of the reused buffer, since
                                                    // the next read overwrites it.
                                                    byte[] temp = new byte[receivedData];
                                                    System.arraycopy(buffer, 0, temp, 0, receivedData);
                                                    notifyData(new NtripPacket(temp, receivedData));
                                                }
                                            }
                                        }
                                    }
                                }
                            } finally {
                                // Runs after every connection attempt, including connect failures
                                // and unauthorized replies. It closes and nulls the streams and
                                // socket, which makes writeToServer a no-op, and then reports the
                                // close status.
                                try {
                                    if (inputStream != null) {
                                        inputStream.close();
                                        inputStream = null;
                                    }
                                    if (outputStream != null) {
                                        outputStream.close();
                                        outputStream = null;
                                    }
                                    if (socket != null) {
                                        socket.close();
                                        socket = null;
                                    }
                                    notifyStatus(CloudLogCode.NTRIP_FINILLY_CLOSE.getCode());
                                } catch (Exception e) {
                                }
                            }
                            // Pause before the outer loop reconnects, as long as state is still 2.
                            Thread.sleep(500L);
                    }
                } else {
                    // Idle until start sets state 2. Once state is 3, the loop condition ends the
                    // thread.
                    Thread.sleep(1000L);
                }
            } catch (IOException e) {
                recordLog(CloudLogCode.NTRIP_IO_ERROR);
                WzUtils.sleepInMillis(500L);
            } catch (Exception e) {
                recordLog(CloudLogCode.NTRIP_RUNTIME_ERROR);
                WzUtils.sleepInMillis(500L);
            }
        }
        // Reached only after stop has set state 3.
        Ulog.i("NtripAlgorithm", "WzOutLocationChipDiffAlgorithm stopped!");
        recordLog(CloudLogCode.NTRIP_THREAD_FINISH);
    }
}
