package com.calmevel.android.swellpro.activity;

/**
 * The flight screen for the map choices "bao" and "here": the Google Maps flight screen
 * (FlightCheckActivity) under the name the start screen, the user page and the settings panel use.
 */
public class GoogleChinaActivity extends FlightCheckActivity {
}
