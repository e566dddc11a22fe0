/*
 * A single constant, ANDROID_RTCM_SDK; its name() is the wire value.
 */
package com.cyrenex.android.common.beans;

/**
 * Which SDK a record, a track or a server config belongs to; its name() is what goes to the server.
 */
public enum WzSdkType {
    ANDROID_RTCM_SDK
}
