// Stand-in: Google Play services' fused location provider and its API client (a host program), Robolectric shadows.
package standin.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Play services' fused location provider on a host without Play services,
 * registered for every test and the start command in robolectric.properties: the phone's fixes are
 * those of Android's LocationManager (GPS and network), as the AMap location stand-in hands them on.
 * requestLocationUpdates hands each new fix to the LocationCallback on the looper it gives,
 * removeLocationUpdates stops them, getLastLocation's task completes with the newest known fix (each
 * a copy, as Play services sends its own). The API client (ApiClientBuilder) connects on its
 * handler's thread: onConnected follows connect() as Play services answers.
 */
@Implements(FusedLocationProviderClient.class)
public class PlayServicesLocation {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
    private final Map<LocationCallback, LocationListener> requests = new HashMap<>();

    @Implementation
    protected Task<Location> getLastLocation() {
        Location last = null;
        for (String provider : PROVIDERS) {
            Location known = manager().getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
        }
        return Tasks.forResult(last == null ? null : new Location(last));
    }

    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        LocationListener fixes = fix -> callback.onLocationResult(LocationResult.create(Collections.singletonList(new Location(fix))));
        for (String provider : PROVIDERS) {
            if (manager().getAllProviders().contains(provider)) {
                // Only the interval and smallest displacement are passed on. Priority, the fastest
                // interval and a set number of updates are ignored here, while Play services
                // honours them.
                manager().requestLocationUpdates(provider, request.getInterval(), request.getSmallestDisplacement(), fixes, looper);
            }
        }
        requests.put(callback, fixes);
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener fixes = requests.remove(callback);
        if (fixes != null) {
            manager().removeUpdates(fixes);
        }
        return Tasks.forResult(null);
    }

    private static LocationManager manager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** GoogleApiClient.Builder: build() makes the stand-in client with the callbacks and handler given. */
    @Implements(GoogleApiClient.Builder.class)
    public static class ApiClientBuilder {
        @RealObject
        private GoogleApiClient.Builder real;
        private final List<GoogleApiClient.ConnectionCallbacks> callbacks = new ArrayList<>();
        private Handler handler = new Handler(Looper.getMainLooper());

        @Implementation
        protected GoogleApiClient.Builder addConnectionCallbacks(GoogleApiClient.ConnectionCallbacks listener) {
            callbacks.add(listener);
            return real;
        }

        @Implementation
        protected GoogleApiClient.Builder setHandler(Handler handler) {
            this.handler = handler;
            return real;
        }

        /**
         * The client always connects. APIs and connection-failed listeners added to the builder go
         * unused, unlike Play services, which reports to those listeners when it cannot connect.
         */
        @Implementation
        protected GoogleApiClient build() {
            return new Client(handler, callbacks);
        }
    }

    /** The API client: connect() connects on the handler's thread (onConnected), disconnect() ends it. */
    private static final class Client extends GoogleApiClient {
        private final Handler handler;
        private final List<ConnectionCallbacks> callbacks;
        private boolean connecting, connected;
        private final Runnable connection = new Runnable() {
            @Override
            public void run() {
                connecting = false;
                connected = true;
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                    callback.onConnected(null);
                }
            }
        };

        Client(Handler handler, List<ConnectionCallbacks> callbacks) {
            this.handler = handler;
            this.callbacks = callbacks;
        }

        @Override
        public void connect() {
            if (!connected && !connecting) {
                connecting = true;
                handler.post(connection);
            }
        }

        @Override
        public void disconnect() {
            handler.removeCallbacks(connection);
            connecting = connected = false;
        }

        @Override
        public boolean isConnected() {
            return connected;
        }

        @Override
        public boolean isConnecting() {
            return connecting;
        }

        // no caller reaches the rest
        @Override public boolean hasConnectedApi(Api<?> api) { throw unreached(); }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { throw unreached(); }
        @Override public ConnectionResult blockingConnect() { throw unreached(); }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { throw unreached(); }
        @Override public void reconnect() { throw unreached(); }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { throw unreached(); }
        @Override public void stopAutoManage(androidx.fragment.app.FragmentActivity activity) { throw unreached(); }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks listener) { throw unreached(); }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks listener) { throw unreached(); }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks listener) { throw unreached(); }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { throw unreached(); }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { throw unreached(); }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { throw unreached(); }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { throw unreached(); }

        private static UnsupportedOperationException unreached() {
            return new UnsupportedOperationException("Play services stand-in: GoogleApiClient");
        }
    }
}
