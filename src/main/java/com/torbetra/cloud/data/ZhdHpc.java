/*
 * Supplies the sn value, which is DeviceInfo's software version string.
 */
package com.torbetra.cloud.data;

import android.content.Context;

import com.torbetra.util.DeviceInfo;

public class ZhdHpc {

	/**
	 * 获取sn
	 */
	public static String getSn(Context context) {
		return DeviceInfo.getSoftwareVersion(context);
	}

}
