/*
 * Appends text log entries to size-capped files under an app-storage "Log" folder, with separate
 * subfolders for error and operation entries. saveException turns a Throwable into a report with
 * device model, Android version, fingerprint and stack trace, then writes it as an error entry.
 * writeLogFile appends to the existing file that fileComparator ranks highest, and starts a new
 * file named with the current minute once that file passes 5 MB. Nothing is written when external
 * storage is not mounted.
 */
package com.torbetra.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

public class FileLogger {
	public static final String logDirName = "Log";
	
	private static final String errPrefix = "Err";
	private static final String opPrefix = "Op";
	
	/**
	 * 5 * 1024 * 1024 = 5,242,880 bytes; it is checked before an entry is written, so the entry
	 * that crosses it stays in the old file.
	 */
	private static final int maxLogSize = 1024 * 1024 * 5;
	private static final FileModifiedComparator fileComparator = new FileModifiedComparator();
	
	public static String buildCrashReport(Throwable t, boolean isFinalCrash){
		StringBuffer deviceInfo = new StringBuffer("");
        // Any exception while gathering device data is swallowed, so the caller gets whatever text
        // was appended before it.
        try {
            deviceInfo.append("Device model: ");
            deviceInfo.append(Build.MODEL).append("\r\n");
            deviceInfo.append("Android version: ");
            deviceInfo.append(Build.VERSION.RELEASE)
                    .append("\r\n");
            deviceInfo.append("Device fingerprint: ");
            deviceInfo.append(Build.FINGERPRINT).append("\r\n");	            
	        deviceInfo.append(Log.getStackTraceString(t));
	        deviceInfo.append("\r\n");
        } catch (Exception ex) {
        }
        return deviceInfo.toString();
	}
	
	public static void writeLogFile(Context context, String text, boolean isError){
		L.i(text);
		// The text has already gone to L.i, so an unmounted storage still leaves that trace and
		// simply returns.
		if(!HiUtils.isExternalStorageMounted())return; 
		try{
			// For an error entry this gives "Log" + separator + "Err", for example "Log/Err".
			String path = logDirName + File.separator + (isError ? errPrefix : opPrefix);
			File folder = FileUtil.getAppFile(path);
			if(folder == null)return;
			if(!folder.exists()){
				folder.mkdirs();
			}
			if(!folder.isDirectory())return;
			File logFile;
			File[] files = folder.listFiles();
			if(files.length>0){
				logFile = Collections.max(Arrays.asList(files), fileComparator);
			}else{
				// A first file is named like "Err-yy-MM-dd HH-mm.txt" from the current minute.
				logFile = new File(folder, (isError ? errPrefix : opPrefix) + "-" + new SimpleDateFormat("yy-MM-dd HH-mm").format(new Date()) + ".txt");;
			}
			
			RandomAccessFile out = new RandomAccessFile(logFile, "rw");
			long pos = out.length();
			// start a new file once the current one exceeds the size limit
			if(pos > maxLogSize){
				logFile = new File(folder, (isError ? errPrefix : opPrefix) + "-" + new SimpleDateFormat("yy-MM-dd HH-mm").format(new Date()) + ".txt");
				out = new RandomAccessFile(logFile, "rw");
				pos = 0;
			}
			// Seeking to the current length makes each entry an append.
			out.seek(pos);
			// writeBytes keeps only the low byte of each char, while the text itself below goes
			// through getBytes with the platform charset so non-ASCII characters survive.
			out.writeBytes(L.getTag()+"  "+HiUtils.getNowDateTime()+"\r\n");
			
			String appName = context.getString(context.getApplicationInfo().labelRes) ;
			try {
				// If the version lookup fails, appName stays the bare application label.
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
				appName = appName + " " + pi.versionName;
			} catch (Exception e) {
			}
			out.writeBytes("App info: "+appName+"\r\n");			
			out.write((text+"\r\n").getBytes());
			out.close();
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	
	public static void saveException(Context context, Throwable t, boolean isFinalCrash){
		String report = buildCrashReport(t, isFinalCrash);
        writeLogFile(context, report, true);
	}
	
	/**
	 * Defaults isFinalCrash to false.
	 */
	public static void saveException(Context context, Throwable t){
		saveException(context, t, false);
	}
}
