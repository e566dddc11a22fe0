package com.torbetra.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Wrapper for obtaining the device ID, the phone-network software version
 * and build information of the device.
 */
public class DeviceInfo {

	/**
	 * Gets the device ID reported by the TelephonyManager.
	 * @param context The current app-context
	 * @return The device ID.
	 */
	public static String getDeviceId2(Context context) {

		// getDeviceId needs READ_PHONE_STATE, and newer Android versions restrict it for ordinary
		// apps, so it can throw or return null.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
	
	/**
	 * Reports on the group that produced the device.
	 * 
	 * @return The manufacturer of the device
	 */
	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * Reports on the model of the device.
	 * 
	 * @return The model of the device
	 */
	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	/**
	 * Reports on the product name of the device.
	 * 
	 * @return The name of the product
	 */
	public static String getProduct() {
		return android.os.Build.PRODUCT;
	}

	/***
	 * Returns the Android SDK version of the device.
	 * @return The android SDK version.
	 */
	public static int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}
	
	/**
	 * Gets the release version of the Android OS, which has a different string representation than the actual SDK version.
	 * @return The release version of the Android OS
	 */
	public static String getReleaseVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}
	
	/**
	 * Returns the software version of the device reported by the TelephonyManager.
	 * 
	 * @param context
	 *            The current app-context
	 * @return The software version of the device
	 */
	public static String getSoftwareVersion(Context context) {
		// This also needs phone-state permission and can return null if the value is not
		// available.
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceSoftwareVersion();
	}

}
