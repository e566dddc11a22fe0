// Stand-in for the OpenCV Android SDK's org.opencv.android.OpenCVLoader (the served org.openpnp:opencv is OpenCV's desktop
// Java build, which has no Android loader): initDebug loads the native library that org.openpnp:opencv ships for this
// machine, through its own loader.
package org.opencv.android;

public class OpenCVLoader {
    /** True once OpenCV's native library is loaded. */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
