/*
 * Turns an app file into a content URI through the app's FileProvider.
 */
package com.calmevel.android.swellpro.http.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * content:// URIs for the app's files, handed to the camera (the FileProvider of the manifest).
 */
public class FileProviderUtils {

    public static Uri getUriForFile(Context context, File file) {
        // The authority is the package name plus ".fileprovider" and must match the provider in
        // the manifest. A file outside the provider's configured paths makes getUriForFile throw
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
