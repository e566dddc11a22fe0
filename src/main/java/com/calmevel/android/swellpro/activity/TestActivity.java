/*
 * Hosts a FlightMapFragment in the activity_flights layout and receives its map click callbacks,
 * which it ignores.
 */
package com.calmevel.android.swellpro.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.calmevel.android.swellpro.R;
import com.calmevel.android.swellpro.fragment.map.FlightMapFragment;
import com.calmevel.android.swellpro.fragment.map.MapCallbacks;
import com.calmevel.android.swellpro.neighbors.LatLng2;

public class TestActivity extends BaseActivity implements MapCallbacks.Listener {


    private FlightMapFragment mapFragment;

    /**
     * Looks for an existing fragment in the container first, so that after recreation the restored
     * fragment is reused instead of a second one being added.
     */
    private void initMapFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mapFragment = (FlightMapFragment) fm.findFragmentById(R.id.flight_data_container);
        if (mapFragment == null) {
            mapFragment = new FlightMapFragment();
            fm.beginTransaction().add(R.id.flight_data_container, mapFragment).commit();
        }
    }


    @Override
    public void onMapClick(LatLng2 latLng) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flights);
        initMapFragment();
    }
}
