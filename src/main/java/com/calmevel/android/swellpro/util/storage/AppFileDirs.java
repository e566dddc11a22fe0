/*
 * Holds relative directory names for audio, video, text, log, image, data, apk, zip and unknown
 * files. Each is a subfolder of "GovenAppFile" joined with File.separator; callers must resolve
 * them against a base directory.
 */
package com.calmevel.android.swellpro.util.storage;

import java.io.File;

public class AppFileDirs {
    public final static String audioDir = "GovenAppFile"+File.separator+"audio";
    public final static String videoDir = "GovenAppFile"+File.separator+"video";
    public final static String txtDir = "GovenAppFile"+File.separator+"txt";
    public final static String logDir = "GovenAppFile"+File.separator+"log";
    public final static String imageDir = "GovenAppFile"+File.separator+"image";
    public final static String dataDir = "GovenAppFile"+File.separator+"data";
    public final static String apkDir = "GovenAppFile"+File.separator+"apk";
    public final static String zipDir = "GovenAppFile" + File.separator + "zip";
    public final static String unknownDir = "GovenAppFile" + File.separator + "unknown";
}
