/*
 * Reports whether the list of assets under a path contains an exact, case-sensitive file name;
 * listing errors propagate as IOException.
 */
package com.calmevel.android.swellpro.util.storage;

import android.content.res.AssetManager;

import java.io.IOException;

public class AssetUtils {

    public static boolean assetExists(AssetManager assets, String path, String fileName) throws IOException {
        String[] assetNames = assets.list(path);
        for(String name : assetNames)
            if(name.equals(fileName))
                return true;
        return false;
    }

}
