/*
 * A bound service that, when created, builds the telemetry connection from the saved
 * connection-type preference and closes it again on destruction. In between, it relays traffic
 * between that connection and a single client. Client requests arrive in IncomingHandler keyed by
 * what: 1 registers a reply messenger, 2 unregisters, and 3, 4 and 6 forward a packet, text or a
 * command to the connection. In the other direction, the TelemetryListener callbacks forward
 * received messages to the client as what 0 and report a dropped link as what 1.
 */
package com.calmevel.android.swellpro.communication.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.MAVLink.Messages.MAVLinkMessage;
import com.MAVLink.Messages.MAVLinkPacket;
import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.usb.TelemetryListener;
import com.calmevel.android.swellpro.util.Utils;
import com.calmevel.android.swellpro.util.ConnectionConstants;

/**
 * Service that owns the telemetry connection and relays MAVLink traffic to the bound client
 * through Messengers.
 */
public class MAVLinkService extends Service implements TelemetryListener.Callback {

    public TelemetryListener connection;
    /**
     * Only one client is held; a second registration replaces the first.
     */
    Messenger clientMessenger = null;
    final Messenger messenger = new Messenger(new IncomingHandler());
    private Handler handler;

    /**
     * Set when the telemetry link drops and never reset in this class.
     */
    private boolean startPending = false;

    private String statusLog = "";

    @SuppressLint("HandlerLeak")
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // client registers its reply messenger
                    clientMessenger = msg.replyTo;
                    // A client that registers after the link has dropped is told at once, and
                    // CommunicationService reacts by disconnecting.
                    if (startPending) notifyClientReady();
                    break;

                case 2: // client unregisters
                    clientMessenger = null;
                    // connection becomes null in onDestroy, which is why each branch checks it
                    // before use.
                    if (connection != null) {
                        connection.onClientDisconnect();
                    }
                    break;

                case 3: // packet to send
                    MAVLinkPacket packet = (MAVLinkPacket) msg.getData().getSerializable("msg");
                    if (connection != null) {
                        connection.sendPacket(packet);
                    }
                    break;

                case 4:
                    String wayPoint = msg.getData().getString("msg");
                    if (connection != null) {
                        connection.sendText(wayPoint);
                    }
                    break;

                case 6:
                    // what 6 carries a string under the same "msg" key as what 4 but routes it to
                    // sendCommand instead of sendText.
                    wayPoint = msg.getData().getString("msg");
                    if (connection != null) {
                        connection.sendCommand(wayPoint);
                    }
                    break;

                case 7:
                    break;

                default:
                    super.handleMessage(msg);
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Every bind returns the same messenger binder, so all binders feed the single
        // IncomingHandler.
        return messenger.getBinder();
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the thread that runs onCreate. onStatusUpdate posts to it, and its empty
        // handleMessage discards what it receives.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {

            }
        };
        // The connection starts as soon as the service exists, before any client has registered a
        // reply messenger.
        startConnection();
    }

    @Override
    public void onDestroy() {
        stopConnection();
        super.onDestroy();
    }

    private void startConnection() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // valueOf throws IllegalArgumentException if the stored name matches no ConnectionType
        // constant.
        final Utils.ConnectionType connectionType = Utils.ConnectionType.valueOf(prefs.getString("pref_connection_type", ConnectionConstants.connectionTypeName));
        connection = connectionType.getConnection(this);
        // The connection is also stored on the application singleton, which makes the same
        // instance reachable outside this service.
        BriteVelApp.getInstance().setTelemetryListener(connection);
        connection.start();
    }

    private void sendMessageToClient(MAVLinkMessage msg) {
        try {
            if (clientMessenger != null) {
                // Received messages are dropped when no client is registered, whether before the
                // first registration or after a what-2 unregister.
                Message message = Message.obtain(null, 0);
                Bundle bundle = new Bundle();
                bundle.putSerializable("msg", msg);
                message.setData(bundle);
                clientMessenger.send(message);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    private void stopConnection() {
        if (connection != null) {
            connection.closeConnection();
            connection = null;
        }
    }

    private void notifyClientReady() {
        try {
            if (clientMessenger != null) {
                Message message = Message.obtain(null, 1);
                clientMessenger.send(message);
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    //Telemetry Listener

    @Override
    public void onDisconnect() {
        // If no client is registered right now, the flag makes sure the notice goes out on the
        // next what-1 registration.
        startPending = true;
        notifyClientReady();
    }

    @Override
    public void onReceiveMessage(MAVLinkMessage mavlinkMsg) {
        sendMessageToClient(mavlinkMsg);
    }

    @Override
    public void onStatusUpdate(String statusDetail) {
        Message successMessage = new Message();
        Bundle successBundle = new Bundle();
        successBundle.putString("status", "SUCCESS");
        successMessage.obj = successBundle;
        // statusLog keeps every status detail for the life of the service, and the whole
        // accumulated string is logged on each update.
        statusLog += (" " + statusDetail);
        handler.sendMessage(successMessage);
        Log.d("connectivity", statusLog);
    }

}
