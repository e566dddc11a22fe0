/*
 * Static entry point that returns an RtcmClient typed as WzRtcmManager, passing the context, both
 * key pairs and the NTRIP setting straight to its constructor.
 */
package com.qx.wz.sdk.rtcm;

import android.content.Context;

import com.qx.wz.exception.WzException;
import com.qx.wz.ntrip.WzNtripSetting;

public class WzRtcmFactory {
    public static WzRtcmManager getWzRtcmManager(Context context, String appKey,
                                                 String appSecret, String ntripUser, String ntripPwd,
                                                 WzNtripSetting ntripSetting) throws WzException {
        return new RtcmClient(context, appKey, appSecret, ntripUser, ntripPwd,
                ntripSetting);
    }
}
