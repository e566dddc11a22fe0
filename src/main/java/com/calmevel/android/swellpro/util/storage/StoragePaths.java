/*
 * Builds the BriteVel folder path on external storage and its LogCat and Logs subfolder paths as
 * strings.
 */
package com.calmevel.android.swellpro.util.storage;

import android.os.Environment;

public class StoragePaths {
    public static String getBaseDir(){
        return Environment.getExternalStorageDirectory().getPath() + "/BriteVel/";
    }

    public static String getLogCatDir(){
        return getBaseDir() + "/LogCat/";
    }

    public static String getLogsDir(){
        return getBaseDir() + "/Logs/";
    }



}
