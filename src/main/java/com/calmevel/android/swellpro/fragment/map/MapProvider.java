/*
 * Each constant builds a new map fragment of its own kind, and getMapProvider turns a stored name
 * back into a constant. GAODEMAP is the only constant, so every name yields it.
 */
package com.calmevel.android.swellpro.fragment.map;

/**
 * The map SDKs a FlightMapFragment can show, saved by name() in the "map_type" preference.
 */
public enum MapProvider {
    GAODEMAP {
        @Override
        public MapCallbacks getMapFragment() {
            return new GaoMapFragment();
        }
    };

    public static final MapProvider DEFAULT_MAP_PROVIDER = GAODEMAP;

    /** A new map fragment (a support Fragment) of this provider. */
    public abstract MapCallbacks getMapFragment();

    /** The provider saved under this name, or the default one for an unknown name. */
    public static MapProvider getMapProvider(String name) {
        // The match uses equals, so it is case-sensitive, and a null name matches nothing and gets
        // the default.
        for (MapProvider provider : values()) {
            if (provider.name().equals(name)) {
                return provider;
            }
        }
        return DEFAULT_MAP_PROVIDER;
    }
}
