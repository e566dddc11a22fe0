/*
 * Wraps one GoogleApiClient and a queue of LocationTask objects. execute runs a task at once when
 * the client is connected and queues it otherwise, and onConnected drains the queue in insertion
 * order. connect starts a connection only when none is active or pending and the listener is not
 * resolving an error. Connection events are passed to the optional listener; with no listener they
 * are dropped, but queued tasks still run.
 */
package com.calmevel.android.swellpro.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Keeps a Google Play services client of the given APIs (the Google flight screen's location) and
 * runs the location work handed to it once the client is connected: at once while it is, in order
 * after the next connection otherwise. Callbacks come on the handler's thread.
 */
public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /** What the screen hears of the client; a failed connection comes to onConnectionFailed. */
    public interface LocationStateListener extends GoogleApiClient.OnConnectionFailedListener {
        /** The client is connected; the queued tasks run next. */
        void onClientConnected();

        /** The connection was suspended (the cause), or failed without a resolution (the error code). */
        void onConnectionLost(int code);

        /** True while the screen resolves a failed connection: connect() then waits for it. */
        boolean isResolvingError();
    }

    /** A piece of location work that needs the connected client. */
    public abstract static class LocationTask {
        protected abstract void perform();
    }

    private final GoogleApiClient client;
    /**
     * ArrayDeque has no locking, and both execute and onConnected change it.
     */
    private final Queue<LocationTask> pending = new ArrayDeque<>();
    private LocationStateListener listener;

    /**
     * Every API given is added to one client. Its connection callbacks are this helper, and they
     * are delivered on the handler's thread.
     */
    public LocationHelper(Context context, Handler handler, Api<? extends Api.ApiOptions.NotRequiredOptions>[] apis) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .setHandler(handler);
        for (Api<? extends Api.ApiOptions.NotRequiredOptions> api : apis) {
            builder.addApi(api);
        }
        client = builder.build();
    }

    public void setListener(LocationStateListener listener) {
        this.listener = listener;
    }

    public void connect() {
        // While the listener reports an error resolution in progress, nothing is started; connect
        // has to be called again afterwards.
        if (listener != null && listener.isResolvingError()) {
            return;
        }
        if (!client.isConnected() && !client.isConnecting()) {
            client.connect();
        }
    }

    /**
     * Queued tasks stay in pending and run after a later connection.
     */
    public void disconnect() {
        client.disconnect();
    }

    public void execute(LocationTask task) {
        if (client.isConnected()) {
            task.perform();
        } else {
            pending.add(task);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (listener != null) {
            listener.onClientConnected();
        }
        // isConnected is checked before each task, so if a task disconnects the client the rest
        // stay queued for the next connection.
        while (client.isConnected() && !pending.isEmpty()) {
            pending.poll().perform();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        if (listener != null) {
            listener.onConnectionLost(cause);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        if (listener != null) {
            listener.onConnectionFailed(result);
        }
    }
}
