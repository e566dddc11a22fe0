/*
 * Every lookup goes through the Context it is given: package facts come from PackageManager for
 * the app's own package, and phone facts come from the TelephonyManager system service. Lookups
 * that can fail are wrapped so that they return a default value instead of throwing.
 */
package com.cyrenex.android.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Facts about the host app and the phone for the SDK's reports. What the app may not read (no
 * permission) or does not have comes back as 0 or an empty string.
 */
public final class PublicLib {

    private PublicLib() {
    }

    /**
     * Prints the full trace, causes included, through a PrintWriter into a StringWriter and
     * returns the text.
     */
    public static String getThrowableMsg(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getPhoneNum(Context context) {
        try {
            // getSystemService can return null on a device without telephony; the catch turns that
            // exception, or a SecurityException when the permission is missing, into an empty
            // string.
            String number = telephony(context).getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            // Handled like getLine1Number: a null result or any thrown exception, including a
            // missing permission, gives an empty string.
            String imei = telephony(context).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for the basic package info only; NameNotFoundException or any other
            // failure gives null, which getVersionCode turns into 0 and getVersionName into an
            // empty string.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
