package standin;

import com.facebook.soloader.SoLoader;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric host setting: before the application is created, Fresco's native-library loader
 * (SoLoader) is put in its own test mode, since the JVM host has no application native-library
 * directory (ApplicationInfo.nativeLibraryDir, set on a device) for SoLoader.init to read.
 */
public class SoLoaderTestMode implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
