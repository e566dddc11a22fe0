/*
 * Client side of a Messenger link to MAVLinkService. connect binds the service; once bound, the
 * client registers replyMessenger with what 1 so the service can push messages back. Outgoing
 * packets go as what 3 and text as what 4, each in a Bundle under "msg". Incoming what 0 messages
 * are unwrapped and handed to the LinkListener. Connection state lives in the shared static
 * ActionFlags.connected flag: the bind and unbind callbacks set it before they notify the
 * listener, and isConnected and notifyConnectionState read it.
 */
package com.calmevel.android.swellpro.communication.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.calmevel.android.swellpro.state.ActionFlags;

import org.britevel.core.MAVLink.MavClient;
import org.britevel.core.MAVLink.LinkListener;

public class CommunicationService
        implements MavClient {

    private static final String TAG = "a";

    private LinkListener listener;
    private Context context;
    /**
     * True only when bindService reported success. disconnect uses it to decide whether
     * unbindService may be called.
     */
    private boolean bound;
    /**
     * Stays null until onServiceConnected. The send methods and disconnect return without doing
     * anything while it is null.
     */
    private Messenger serviceMessenger = null;
    /**
     * Passed as replyTo so that everything the service sends back lands in ServiceHandler.
     */
    private final Messenger replyMessenger = new Messenger(new ServiceHandler());

    public CommunicationService(Context context, LinkListener listener) {
        this.context = context;
        this.listener = listener;
    }

    private void onServiceBound() {
        // notify the listener too
        ActionFlags.connected = true;
        this.listener.onLinkConnected();
    }

    private void onServiceUnbound() {
        ActionFlags.connected = false;
        listener.onLinkDisconnected();
    }

    @Override
    public void toggleConnection() {
        // 维护连接
        final boolean isConnected = isConnected();
        if (isConnected) {
            disconnect();
        } else {
            connect();
        }
    }

    @Override
    public void sendMessage(MAVLinkPacket packet) {
        if (serviceMessenger == null) {
            return;
        }
        Log.d("demo99", "发送msgid" + packet.msgid);
        // what 3 matches the packet-send case in the service's IncomingHandler. The packet travels
        // inside the Bundle as a Serializable.
        Message message = Message.obtain(null, 3);
        Bundle bundle = new Bundle();
        bundle.putSerializable("msg", packet);
        message.setData(bundle);
        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
            // There is nothing special we need to do if the service has crashed.
        }
    }

    @Override
    public void sendData(String context) {
        if (serviceMessenger == null) {
            return;
        }
        // what 4 reaches the service's sendText branch, with the string under the same "msg" key.
        Message message = Message.obtain(null, 4);
        Bundle bundle = new Bundle();
        bundle.putString("msg", context);
        message.setData(bundle);
        try {
            serviceMessenger.send(message);
        } catch (RemoteException e) {
            Log.e(TAG, e.getMessage(), e);
            // There is nothing special we need to do if the service has crashed.
        }
    }

    @Override
    public void notifyConnectionState() {
        if (ActionFlags.connected) {
            listener.onLinkConnected();
        } else {
            listener.onLinkDisconnected();
        }
    }


    public void disconnect() {
        // 确保已连接且服务还没有被杀死
        if (!isConnected() || serviceMessenger == null) {
            return;
        }
        // 告诉服务断开连接并移除服务
        try {
            // what 2 makes the service drop its client messenger and tell the telemetry connection
            // that the client has left. This is sent before the binding is released.
            Message msg = Message.obtain(null, 2);
            msg.replyTo = replyMessenger;
            serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // 如果已经绑定过服务，那么取消绑定
        if (bound) {
            context.unbindService(serviceConnection);
            onServiceUnbound();
            bound = false;
        } else {
            // 表明服务被杀，但是我们仍然认为是连接的，所以让我们的状态一致
            ActionFlags.connected = false;
        }
    }

    @Override
    public boolean isConnected() {
        return ActionFlags.connected;
    }

    public void connect() {
        Intent intent = new Intent(context, MAVLinkService.class);
        // The return value only says whether binding was started. The live connection arrives
        // later in onServiceConnected, and connect does not touch ActionFlags.connected itself.
        bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // This is called when the connection with the service has been established.
            serviceMessenger = new Messenger(service);
            try {
                // 尝试连接服务
                Message msg = Message.obtain(null, 1);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);

                // The registration is sent before the listener hears that the link is up. If send
                // throws RemoteException, the listener is never notified and the flag stays
                // unchanged.
                onServiceBound();
            } catch (RemoteException e) {

            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // This is called when the connection with the service has been
            // unexpectedly disconnected.
            onServiceUnbound();
        }
    };

    @SuppressLint("HandlerLeak")
    class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // MAVLink message received by the service
                    MAVLinkMessage packet = (MAVLinkMessage) msg.getData().getSerializable("msg");
                    listener.onMessageReceived(packet);
                    break;

                // The service sends what 1 from notifyClientReady after its telemetry link drops,
                // so that event tears down this client's binding.
                case 1: // service asks the client to disconnect
                    disconnect();
                    break;

                // what 3 is accepted and ignored, so it does not fall through to the default
                // handling.
                case 3:
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }
}
