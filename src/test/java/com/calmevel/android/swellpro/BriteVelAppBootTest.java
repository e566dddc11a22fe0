/*
 * Boots the application under Robolectric and checks the parts its onCreate wired together: the
 * single instance, the drone's link and mission, speech and sounds, and Fresco. It also checks how
 * changing the locale qualifiers moves the country code and the language checks.
 */
package com.calmevel.android.swellpro;

import static org.junit.Assert.*;

import com.calmevel.android.swellpro.speech.ThreadedSynthesizer;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.britevel.core.drone.DroneInterfaces.DroneEventsType;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The application as the manifest names it: what its onCreate set up. */
@RunWith(RobolectricTestRunner.class)
public class BriteVelAppBootTest {

    @Test
    public void bootsWhole() {
        // Robolectric creates the application the manifest names, so the instance returned by
        // getInstance must be that same object.
        BriteVelApp app = (BriteVelApp) RuntimeEnvironment.getApplication();
        assertSame(app, BriteVelApp.getInstance());

        // the drone sends through the communication service, whose link reports reach the drone's events
        assertSame(app.droneCommunicator, app.drone.mavClient);
        assertSame(app.drone.mission, app.droneTracker.getMission());
        List<DroneEventsType> events = new ArrayList<>();
        app.drone.events.addDroneListener((event, drone) -> events.add(event));
        // No vehicle is connected, so asking the communicator for its state must reach the
        // listener added just before as DISCONNECTED.
        app.droneCommunicator.notifyConnectionState();
        assertEquals(DroneEventsType.DISCONNECTED, events.get(0));

        assertTrue(app.speechEngine instanceof ThreadedSynthesizer);
        assertTrue(app.getAppStarter().playSound(R.raw.first_voltage));
        // playSound returns false for a raw resource that was not loaded at start, so only the
        // loaded sounds play.
        assertFalse("not among the loaded sounds", app.getAppStarter().playSound(R.raw.music));
        assertTrue(Fresco.hasBeenInitialized());

        assertEquals("US", app.getCountryCode());
        assertFalse(app.isChineseLocale());
        // setQualifiers changes the configuration during the test; the country code follows it,
        // from US before the change to JP after it.
        RuntimeEnvironment.setQualifiers("ja-rJP");
        assertTrue(app.isJapaneseLocale());
        assertEquals("JP", app.getCountryCode());
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertTrue(app.isChineseLocale());
    }
}
