/*
 * Process-wide coordinator for a Bluetooth connection. It keeps one Receive built around an
 * ICommunication, plus lists of listeners for connection status, received data, disconnects,
 * reconnects, exceptions and register results. performConnect creates the Receive, gives it a
 * ConnectPerformerHandler pointing back at this object, and queues a ConnectTask on TaskManager.
 * Sending, open checks, closing and stopping reconnects are then delegated to that Receive. Every
 * add method ignores null and skips a listener that is already present.
 */
package com.torbetra.bluetooth;

import android.bluetooth.BluetoothAdapter;

import com.torbetra.util.TaskManager;

import java.util.ArrayList;
import java.util.List;

public class ConnectPerformer {
    /**
     * Lazily created single instance; see getConnectPerformer.
     */
    private static ConnectPerformer mConnectPerformer = null;

    /**
     * Stored connect-method flag, starting as BluetoothComm.PORT_FLAG; this class only stores and
     * returns it.
     */
    private int mHpcBluetoothConnectFlag = BluetoothComm.PORT_FLAG;
    private boolean mIsConnectionStart = false;
    OnDisConnectedListener mBackDisConnectedListener;
    Receive receive;
    private IReconnect mReconnect;
    List<OnConnectStatusListener> mConnectStatusListeners = new ArrayList<OnConnectStatusListener>();
    List<OnGpsConnectedListener> mListeners = new ArrayList<>();
    List<OnReceiveListener> mReceiveListeners = new ArrayList<OnReceiveListener>();
    List<OnReceiveListener> mErrorListeners = new ArrayList<>();
    List<OnDisConnectedListener> mDisConnectedListeners = new ArrayList<>();
    List<OnExceptionListener> mOnExceptionListeners = new ArrayList<>();
    private List<OnRegisterResultListener> mRegisterResultListeners = new ArrayList<OnRegisterResultListener>();

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static ConnectPerformer getConnectPerformer() {
        if (mConnectPerformer == null) {
            mConnectPerformer = new ConnectPerformer();
        }
        return mConnectPerformer;
    }

    List<IReconnect> mReConnectListeners = new ArrayList<IReconnect>();

    /**
     * True when the default adapter is enabled.
     */
    private boolean isConnectionWayOpen() {
        BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return localBluetoothAdapter.isEnabled();
    }

    /**
     * Returns false without writing unless the Receive exists and its communication reports open;
     * otherwise it returns what Receive.write reports.
     */
    private boolean sendCommand(byte[] cmd) {
        if (!isOpened()) {
            return false;
        }
        if (receive == null) {
            return false;
        }
        return getReceive().write(cmd);
    }

    /**
     * Adds the listener to the disconnect list directly, then calls addOnDisConnectedListener.
     * That method finds the listener already present and adds nothing, so it is stored once.
     */
    public void addDisconnectListener(OnDisConnectedListener l) {
        if (l != null && !mDisConnectedListeners.contains(l)) {
            mDisConnectedListeners.add(l);
            addOnDisConnectedListener(l);
        }
    }

    public boolean addOnConnectStatusListener(OnConnectStatusListener List) {
        if (List == null) {
            return false;
        }
        if (!mConnectStatusListeners.contains(List)) {
            mConnectStatusListeners.add(List);
        }
        return true;
    }

    public boolean addOnDisConnectedListener(OnDisConnectedListener DisConnectedListener) {
        if (DisConnectedListener == null) {
            return false;
        }
        if (!mDisConnectedListeners.contains(DisConnectedListener)) {
            mDisConnectedListeners.add(DisConnectedListener);
        }
        return true;
    }

    /**
     * Returns true even when the listener is null or already registered.
     */
    public boolean addOnExceptionListener(OnExceptionListener listener) {
        if (listener != null && !mOnExceptionListeners.contains(listener)) {
            mOnExceptionListeners.add(listener);
        }
        return true;
    }

    public boolean addOnGpsConnectedListener(OnGpsConnectedListener listener) {
        if (listener == null) {
            return false;
        }
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        return true;
    }

    public void addOnReceiveListener(OnReceiveListener l) {
        if (l != null && !mReceiveListeners.contains(l)) {
            mReceiveListeners.add(l);
        }
    }

    public void addReconnectListener(IReconnect reconnect) {
        if (reconnect != null && !mReConnectListeners.contains(reconnect)) {
            mReConnectListeners.add(reconnect);
        }
    }

    /**
     * Like addOnExceptionListener, this returns true whether or not anything was added.
     */
    public boolean addRegisterResultListener(OnRegisterResultListener registresultListener) {
        if (registresultListener != null && !mRegisterResultListeners.contains(registresultListener)) {
            mRegisterResultListeners.add(registresultListener);
        }
        return true;
    }

    public void clearOnConnectStatusListener() {
        mConnectStatusListeners.clear();
    }

    public void clearOnReceiveListener() {
        mReceiveListeners.clear();
    }

    /**
     * Returns false when performConnect has never run. Otherwise it closes the Receive and drops
     * the receive and reconnect listeners. The other lists and the receive field are kept, so
     * isOpened afterwards still queries the closed Receive.
     */
    public boolean close() {
        if (receive == null) {
            return false;
        }
        boolean result = receive.close();
        mReceiveListeners.clear();
        mReConnectListeners.clear();
        return result;
    }

    public int getHpcBluetoothConnectFlag() {
        return mHpcBluetoothConnectFlag;
    }

    public Receive getReceive() {
        if (receive != null) {
            return receive;
        }
        return null;
    }

    public List<OnRegisterResultListener> getRegisterResultListeners() {
        return mRegisterResultListeners;
    }

    public boolean isConnectionStart() {
        return mIsConnectionStart;
    }

    /**
     * Open means the Receive's communication reports open; for a BluetoothComm that requires both
     * mIsOpen and a non-null input stream.
     */
    public final boolean isOpened() {
        if (receive == null) {
            return false;
        }
        return receive.getComm().isOpen();
    }

    /**
     * Does nothing when the device has no adapter or the adapter is disabled. Otherwise it
     * replaces any earlier Receive without closing it and marks the connection as started. It
     * posts ConnectTask to TaskManager instead of connecting directly in this method.
     */
    public void performConnect(ICommunication connect,String address) {
        BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (localBluetoothAdapter == null) {
            return;
        }

        if (localBluetoothAdapter.isEnabled()) {
            receive = new Receive(connect);
            receive.setHandler(new ConnectPerformerHandler(this));
            setOnBackDisConnectedListener(mBackDisConnectedListener);
            setConnectionStart(true);
            TaskManager.getInstance().postTask(new ConnectTask(this));
        }
    }

    /**
     * Only requests that the adapter be enabled if it is off; it does not wait for the adapter or
     * start a connection.
     */
    public void prepareAutoConnect() {
        BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!localBluetoothAdapter.isEnabled()) {
            localBluetoothAdapter.enable();
        }
    }

    public boolean removeOnConnectStatusListener(OnConnectStatusListener listener) {
        return mConnectStatusListeners.remove(listener);
    }

    public boolean removeOnDisConnectedListener(OnDisConnectedListener l) {
        return mDisConnectedListeners.remove(l);
    }

    public boolean removeOnExceptionListener(OnExceptionListener listener) {
        return mOnExceptionListeners.remove(listener);
    }

    public boolean removeOnGpsConnectedListener(OnGpsConnectedListener listener) {
        return mListeners.remove(listener);
    }

    public boolean removeOnReceiveListener(OnReceiveListener listener) {
        return mReceiveListeners.remove(listener);
    }

    public boolean removeReconnectListener(IReconnect reconnect) {
        return mReConnectListeners.remove(reconnect);
    }

    public boolean removeRegisterResultListener(OnRegisterResultListener listener) {
        return mRegisterResultListeners.remove(listener);
    }

    public void setConnectionStart(boolean connectionStart) {
        mIsConnectionStart = connectionStart;
    }

    public void setHpcBluetoothConnectFlag(int flag) {
        mHpcBluetoothConnectFlag = flag;
    }

    public void setOnBackDisConnectedListener(OnDisConnectedListener backDisConnectedListener) {
        mBackDisConnectedListener = backDisConnectedListener;
    }

    /**
     * Has no effect until performConnect has created a Receive.
     */
    public void stopReconnect() {
        if (receive == null) {
            return;
        }
        receive.stopReconnect();
    }

    /**
     * Callback reporting whether a reconnect ended connected; instances are kept in
     * mReConnectListeners, which close empties.
     */
    public interface IReconnect {

        void reconnect(boolean connected);
    }

    /**
     * Callback with no arguments, registered through addOnExceptionListener.
     */
    public interface OnExceptionListener {

        void onException();
    }

    /**
     * Callback with no arguments, whose registered instances are exposed through
     * getRegisterResultListeners.
     */
    public interface OnRegisterResultListener {

        void onResult();
    }
}
