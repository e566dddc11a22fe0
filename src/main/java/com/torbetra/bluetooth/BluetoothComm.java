/*
 * Opens and manages an RFCOMM socket to one remote Bluetooth device and exposes its input and
 * output streams. open and reconnect close any leftover socket, then call connectByPort or
 * connectByUUID according to mConnectFlag. Those two may fall back to each other once, and each
 * records the method that succeeded in mConnectFlag, so the next attempt starts with it. Once a
 * socket is connected, its streams are fetched and mIsOpen is set; close releases the streams and
 * then the socket. The target device comes from the constructor or from setDeviceSetting.
 */
package com.torbetra.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.torbetra.util.L;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.UUID;

public class BluetoothComm extends ICommunication implements Serializable {
    public static final int PORT_FLAG = 1;
    public static final int UUID_FLAG = 0;
    /**
     * Service-record UUID passed to createInsecureRfcommSocketToServiceRecord in connectByUUID.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final long serialVersionUID = 1L;

    private InputStream mInputStream;
    private BluetoothDevice mDevice;
    private OutputStream mOutputStream;
    private BluetoothSocket mSocket;
    /**
     * Chooses which connect method open and reconnect try first: PORT_FLAG selects the
     * channel-number path, and any other value selects the UUID path. It is overwritten on every
     * successful connect.
     */
    private int mConnectFlag = 0;

    public BluetoothComm(BluetoothDevice device,int connectFlag) {
        mDevice = device;
        mConnectFlag = connectFlag;
    }

    /**
     * Builds the socket by calling createRfcommSocket(int) through reflection, so it connects to
     * an RFCOMM channel number instead of looking up a service record. On success mSocket is left
     * connected; on any failure it ends null. bContinue allows one fallback to
     * connectByUUID(false), and that false argument stops the two methods from calling each other
     * again.
     */
    private void connectByPort(int port, boolean bContinue) {
        if ((mDevice == null) || mIsOpen) {
            return;
        }
        try {
            Method m = mDevice.getClass().getMethod("createRfcommSocket", new Class[] { int.class });
            // Any reflection failure, such as the method being absent or the invocation throwing,
            // lands in the outer catch. That catch leaves mSocket null and skips the UUID
            // fallback.
            mSocket = (BluetoothSocket) m.invoke(mDevice, new Object[] { Integer.valueOf(port) });
            if (mSocket != null) {
                try {
                    mSocket.connect();
                    mConnectFlag = PORT_FLAG;
                } catch (IOException e) {
                    try {
                        L.e("connectByPort: socket connect error");
                        if (mSocket != null) {
                            mSocket.close();
                            mSocket = null;
                        }
                        if (bContinue) {
                            try {
                                L.ii("Try sleep when change connect type");
                                // Pauses before switching to the UUID path; an interrupt only cuts
                                // the wait short.
                                Thread.sleep(800);
                            } catch (InterruptedException e1) {
                            }
                            connectByUUID(false);
                        }
                    } catch (IOException e1) {
                        L.e("connectByPort: socket close error");
                    }
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            mSocket = null;
        }
    }

    /**
     * Connects through the service-record UUID using an insecure socket, mirroring connectByPort.
     * A failure closes and nulls the socket, and bContinue allows one fallback to connectByPort on
     * channel 1 after a 1000 ms pause. For example, open with mConnectFlag 0 runs
     * connectByUUID(true); if connect throws, connectByPort(1, false) runs, and if that succeeds
     * mConnectFlag becomes PORT_FLAG.
     */
    private void connectByUUID(boolean bContinue) {
        if ((mDevice == null) || mIsOpen) {
            return;
        }
        try {
            mSocket = mDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
            if (mSocket != null) {
                try {
                    mSocket.connect();
                    mConnectFlag = UUID_FLAG;
                } catch (IOException e) {
                    try {
                        L.e("connectUUID: socket connect error");
                        if (mSocket != null) {
                            mSocket.close();
                            mSocket = null;
                        }
                        if (bContinue) {
                            try {
                                L.ii("Try sleep when change connect type");
                                Thread.sleep(1000);
                            } catch (InterruptedException e1) {
                            }
                            connectByPort(1, false);
                        }
                    } catch (IOException e1) {
                        L.e("connectByUUID: socket close error");
                    }
                    e.printStackTrace();
                }
            }
        } catch (IOException e) {
            // Only a failure to create the socket reaches here, since connect failures are handled
            // by the inner catch, so no fallback is tried in this case.
            L.e("connectByUUID: get Socket error");
            mSocket = null;
        }
    }

    @Override
    public void close() {
        // There is nothing to do unless a socket exists and open has succeeded.
        if ((mSocket == null) || !mIsOpen) {
            return;
        }
        // If any close call throws, the remaining steps are skipped and mIsOpen stays true, so the
        // early return above does not block another close call.
        try {
            mInputStream.close();
            mOutputStream.close();
            mInputStream = null;
            mOutputStream = null;
            mSocket.close();
            mSocket = null;
            mIsOpen = false;
        } catch (IOException e) {
            e.printStackTrace();
            L.e("close: unable to close socket");
        }
    }

    @Override
    public String getDeviceSetting() {
        // Returns the device's hardware address upper-cased, or null when no device is set.
        return mDevice != null ? mDevice.getAddress().toUpperCase() : null;
    }

    @Override
    public InputStream getInputStream() {
        return mInputStream;
    }

    @Override
    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    @Override
    public boolean isOpen() {
        // Also requires the input stream, which close sets to null and open assigns together with
        // mIsOpen.
        return mIsOpen && (null != this.mInputStream);
    }

    @Override
    public boolean open() {
        // When already open this returns true without reconnecting; with no device it returns
        // false.
        if ((mDevice == null) || mIsOpen) {
            return mIsOpen;
        }
        if (mSocket != null) {
            try {
                mSocket.close();
                mSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The condition amounts to mConnectFlag == PORT_FLAG. A value of 1 tries the port and then
        // the UUID, while 0 or any other value tries the UUID and then the port.
        if ((mConnectFlag != UUID_FLAG) && (mConnectFlag == PORT_FLAG)) {
            connectByPort(1, true);
        } else {
            connectByUUID(true);
        }
        // mSocket is non-null here only when one of the connect calls succeeded.
        if (mSocket != null) {
            try {
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
                mIsOpen = true;
            } catch (IOException e) {
                e.printStackTrace();
                // If the streams cannot be obtained, the socket is discarded and open returns
                // false.
                try {
                    L.e("bluetooth open: unable to  get I/O Stream");
                    mSocket.close();
                    mSocket = null;
                } catch (IOException e1) {
                    L.e("bluetooth open: unable to close socket");
                    e1.printStackTrace();
                }
            }
        }
        return mIsOpen;
    }

    @Override
    public boolean reconnect() {
        L.e("bluetooth reconnect");
        if ((mDevice == null) || mIsOpen) {
            return mIsOpen;
        }
        if (mSocket != null) {
            try {
                mSocket.close();
                mSocket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mConnectFlag == UUID_FLAG) {
            connectByUUID(false);
            L.e("bluetoothcomm connectByUUID");
        } else if (mConnectFlag != PORT_FLAG) {
            // unknown flag: try UUID first, then fall back to port
            connectByUUID(true);
        } else {
            connectByPort(1, false);
            L.e("bluetoothcomm connectByPort");
        }
        if (mSocket != null) {
            try {
                mInputStream = mSocket.getInputStream();
                mOutputStream = mSocket.getOutputStream();
                mIsOpen = true;
                L.e("bluetoothcomm mIsOpen::" + mIsOpen);
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    L.e("bluetooth open: unable to  get I/O Stream");
                    mSocket.close();
                    mSocket = null;
                } catch (IOException e1) {
                    L.e("bluetooth open: unable to close socket");
                    e1.printStackTrace();
                }
            }
        }
        return mIsOpen;
    }

    @Override
    public boolean setDeviceSetting(String deviceSetting) {
        boolean bResult = false;
        if (null != deviceSetting) {
            BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if ((null != localBluetoothAdapter) && BluetoothAdapter.checkBluetoothAddress(deviceSetting)) {
                mDevice = localBluetoothAdapter.getRemoteDevice(deviceSetting);
                if (mDevice != null)
                    bResult = true;
            }
        }
        return bResult;
    }

}
