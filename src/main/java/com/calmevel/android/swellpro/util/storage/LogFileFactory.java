/*
 * Opens fresh output streams for text log files under the LogCat folder and ".tlog" files under
 * the Logs folder. Each file is named by FileNameUtils.timestampName(), and any existing file with
 * that name is deleted first.
 */
package com.calmevel.android.swellpro.util.storage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class LogFileFactory {

    public static FileOutputStream createTxtLogStream() throws FileNotFoundException {
        File file = new File(StoragePaths.getLogCatDir());
        // The mkdirs result is ignored. If the folder cannot be made, the FileOutputStream
        // constructor throws FileNotFoundException.
        file.mkdirs();

        File dataFile = new File(file, FileNameUtils.timestampName() + ".txt");
        if (dataFile.exists()) { //如果文件已存在则删除
            dataFile.delete();
        }
        FileOutputStream fos = new FileOutputStream(dataFile);
        return fos;
    }

    public static BufferedOutputStream createTlogStream() throws FileNotFoundException {
        File file = new File(StoragePaths.getLogsDir());
        file.mkdirs();

        File dataFile = new File(file, FileNameUtils.timestampName() + ".tlog");
        if (dataFile.exists()) { //如果文件已存在则删除
            dataFile.delete();
        }
        // Buffered, so the caller must flush or close the stream to get the bytes onto disk.
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dataFile));
        return bos;
    }
}
