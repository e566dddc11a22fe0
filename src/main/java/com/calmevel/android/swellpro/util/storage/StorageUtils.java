/*
 * Maps file names to storage folders on the device. When the class loads, a static initializer
 * fills a list of mount points from the system vold.fstab. getStoragePath picks the external
 * storage directory when it is mounted, else the first usable mount point, else the app's files
 * directory. getFileType turns an extension into an integer code, and buildTypePath turns that
 * code into a subfolder under the storage root. The directory and file helpers add checks from
 * TtsModelFiles on top of this and return null at each failed step.
 */
package com.calmevel.android.swellpro.util.storage;

import android.content.Context;
import android.os.Environment;

import com.calmevel.android.swellpro.BriteVelApp;
import com.calmevel.android.swellpro.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

public class StorageUtils {
    /**
     * The static initializer fills this list, and getStoragePath tries its entries in file order.
     */
    private static ArrayList<MountPoint> mountPoints = new ArrayList<MountPoint>();

    private static class MountPoint {
        public String path;
    }

    // Collects the mount points declared in the system's vold.fstab
    static {
        // getStoragePath runs here before the vold mount points are read, so without mounted
        // external storage it finds none yet.
        getStoragePath(BriteVelApp.getInstance().getApplicationContext());
        mountPoints = new ArrayList<MountPoint>();
        
        BufferedReader reader = null;
        try {
            File voldFile = new File(Environment.getRootDirectory().getAbsoluteFile() + File.separator + "etc" + File.separator + "vold.fstab");
            reader = new BufferedReader(new FileReader(voldFile));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("dev_mount")) {
                    // Fields are split on single spaces, so the line "dev_mount x /mnt/a:b y z"
                    // gives parts[2] "/mnt/a:b" and path "/mnt/a". A line with fewer than five
                    // fields throws, and the catch below ends the read while keeping the mount
                    // points added so far.
                    String[] parts = line.split(" ");
                    MountPoint newMountPoint = new MountPoint();
                    String mountdevice = parts[1];
                    String[] splitValues = parts[2].split(":");
                    newMountPoint.path = splitValues[0];
                    String filesystem = parts[3];
                    String flags = parts[4];
                    splitValues = flags.split(":");
                    mountPoints.add(newMountPoint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        
    }

    // Returns 1 for an empty name, 0 for an unrecognised extension, otherwise the type code of the extension
    public static int getFileType(String fileName){
        if(StringUtils.isEmpty(fileName)){
            return 1;
        }

        // Lowercasing lets names such as "photo.JPG" match the ".jpg" check.
        String fileFullName = fileName.toLowerCase(Locale.getDefault());

        if(fileFullName.endsWith(".png") || fileFullName.endsWith(".jpg") || fileFullName.endsWith(".jpe") ||
                fileFullName.endsWith(".jpeg") || fileFullName.endsWith(".bmp") || fileFullName.endsWith(".gif")){
            return 6;
        }
        else if(fileFullName.endsWith(".mp4") || fileFullName.endsWith(".3gpp") || fileFullName.endsWith(".m4a") ||
                fileFullName.endsWith(".amr")){
            return 2;
        }
        else if(fileFullName.endsWith(".vid")){
            return 3;
        }
        else if(fileFullName.endsWith(".apk") || fileFullName.endsWith(".dex")){
            return 8;
        }
        else if(fileFullName.endsWith(".txt")){
            return 4;
        }
        else if(fileFullName.endsWith(".log")){
            return 5;
        }
        else if(fileFullName.endsWith(".rar") || fileFullName.endsWith(".zip")){
            return 9;
        }
        else if(fileFullName.endsWith(".db")){
            return 7;
        }else {
            return 0;
        }
    }

    public static String getStoragePath(Context mContext) {

         File file;
         boolean mExternalStorageAvailable;

        mExternalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
         if(mExternalStorageAvailable){
             file = Environment.getExternalStorageDirectory();
         }else {
             // This runs only when external storage is not mounted, and the first entry that
             // exists and is both readable and writable wins.
             for (MountPoint mountPoint : mountPoints) {
                 file = new File(mountPoint.path);
                 if(file.exists() && file.canRead() && file.canWrite()) {
                     return file.getAbsolutePath();
                 }
             }
             // Without a context there is no app files directory to fall back to.
             if (mContext == null) {
                 return null;
             }
             file = mContext.getFilesDir();
         }
         return  file.getAbsolutePath();
    }

    public static String getTypeDirectory(Context context,int fileType){
         String typePath = buildTypePath(context,fileType);
         // Null is returned whenever TtsModelFiles.ensureDirectory reports false for the built
         // path.
         if(!TtsModelFiles.ensureDirectory(typePath)){
             return null;
         }
        return typePath;
    }

    public static String getFileDirectory(Context context,String fileName){
         int fileType = getFileType(fileName);
         return getTypeDirectory(context,fileType);
    }

    public static String buildTypePath(Context context,int fileType){
         String storagePath = getStoragePath(context);
         // A null from getStoragePath stops the method here. That happens only when external
         // storage is unmounted, no mount point qualifies and the context is null.
         if(StringUtils.isEmpty(storagePath)){
             return null;
         }
         String dir = null;
         // Code 1, which getFileType returns for an empty name, and any other code without a case
         // leave dir null, so the method returns null. For example, type 6 with root "/storage"
         // yields "/storage" plus the separator plus imageDir.
         switch (fileType){
             case 2:
                 dir = AppFileDirs.audioDir;
                 break;
             case 3:
                 dir = AppFileDirs.videoDir;
                 break;
             case 4:
                 dir = AppFileDirs.txtDir;
                 break;
             case 5:
                 dir = AppFileDirs.logDir;
                 break;
             case 6:
                 dir = AppFileDirs.imageDir;
                 break;
             case 7:
                 dir = AppFileDirs.dataDir;
                 break;
             case 8:
                 dir = AppFileDirs.apkDir;
                 break;
             case 9:
                 dir = AppFileDirs.zipDir;
                 break;
             case 0:
                 dir = AppFileDirs.unknownDir;
                 break;
         }
         if(dir != null){
             return storagePath + File.separator + dir;
         }
         return null;
    }

    public static String getExistingFilePath(Context context,String fileName){
        String downloadDir = getFileDirectory(context,fileName);
        if(StringUtils.isEmpty(downloadDir)){
            return null;
        }
        // The extension of fileName picks the folder, and the name is appended exactly as given,
        // keeping its original case.
        String filePath = downloadDir + File.separator + fileName;
        // Callers get a path only after createFileIfNeeded reports success; otherwise the result
        // is null.
        if(!TtsModelFiles.createFileIfNeeded(filePath)){
            return null;
        }
        return filePath;
    }
}
