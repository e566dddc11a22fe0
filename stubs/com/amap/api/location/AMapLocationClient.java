// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationClient (AMap is not served; a location is a
// device): it hands on the fixes of Android's LocationManager (GPS, and network unless the mode is Device_Sensors),
// in GCJ-02 as AMap does, with the address from Android's Geocoder where the host has one.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final LocationListener fixes = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started || manager == null) return;
        try {
            // In this stub, Battery_Saving requests GPS and network alike, the same as
            // Hight_Accuracy; in AMap the low-power mode locates by network only.
            String[] providers = option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Device_Sensors
                    ? new String[]{LocationManager.GPS_PROVIDER}
                    : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
            Location last = null;
            for (String provider : providers) {
                if (!manager.getAllProviders().contains(provider)) continue;
                manager.requestLocationUpdates(provider, option.getInterval(), 0, fixes, Looper.getMainLooper());
                Location known = manager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
            }
            started = true;
            if (last != null) deliver(last);
        } catch (SecurityException e) {
            AMapLocation failure = new AMapLocation("amap");
            failure.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            failure.setErrorInfo(e.getMessage());
            if (listener != null) listener.onLocationChanged(failure);
        }
    }

    public void stopLocation() {
        if (started) manager.removeUpdates(fixes);
        started = false;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(Location location) {
        AMapLocation fix = new AMapLocation(location);
        // AMap hands its fixes in GCJ-02, the datum its map draws in
        LatLng onMap = new CoordinateConverter(context).from(CoordinateConverter.CoordType.GPS)
                .coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
        fix.setLatitude(onMap.latitude);
        fix.setLongitude(onMap.longitude);
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context, Locale.getDefault())
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    fix.setAddress(a.getCountryName(), a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare());
                }
            } catch (Exception e) {
                // no address: the fix is still handed on
            }
        }
        if (listener != null) listener.onLocationChanged(fix);
    }
}
