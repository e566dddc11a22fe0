/*
 * Locates or creates a directory for TTS model files, trying external storage root, then the
 * app-specific external folder, then internal storage. It also copies assets to files and provides
 * small path and directory helpers. The helpers report failure through boolean returns; only
 * getModelDir throws when no directory can be created.
 */
package com.calmevel.android.swellpro.util.storage;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.calmevel.android.swellpro.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TtsModelFiles {

    public static String getModelDir(Context ctx) {
        // First choice is a "baiduTTS" folder at the external storage root.
        String modelDir = Environment.getExternalStorageDirectory().toString() + "/" + "baiduTTS"; // 模型资源放在sd卡根目录
        boolean success = ensureDirExists(modelDir);
        if (!success) {
            // getExternalFilesDir can return null when external storage is unavailable, hence the
            // fallback to internal app storage below.
            File sdcardDir = ctx.getExternalFilesDir("baiduTTS"); // 模型资源放在sd卡/Android/data/包名/files/资源目录
            if (sdcardDir != null) {
                modelDir = sdcardDir.getAbsolutePath();
            } else {
                modelDir = ctx.getFilesDir().getAbsolutePath();// 模型资源放在手机存储
            }
            success = ensureDirExists(modelDir);
            if (!success) {
                // Thrown only when both the first choice and the fallback directory fail.
                throw new RuntimeException("create model resources dir failed :" + modelDir);
            }
        }
        return modelDir;
    }

    public static void copyAsset(AssetManager assets, String src, String dst, boolean forceCopy) throws IOException {
        File file = new File(dst);
        // Without forceCopy an existing file is kept as is, even if its content differs from the
        // asset.
        if (forceCopy || !file.exists()) { // 强制拷贝或文件不存在时才拷贝
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                is = assets.open(src);
                // The destination's parent folder must already exist, or this throws
                // FileNotFoundException.
                fos = new FileOutputStream(dst);
                byte[] buffer = new byte[1024];
                int size = 0;
                // read returns -1 at end of stream, which ends the loop.
                while ((size = is.read(buffer, 0, 1024)) >= 0) {
                    fos.write(buffer, 0, size);
                }
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
        }
    }

    public static boolean createFileIfNeeded(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return false; // 无效的文件名
        }

        File file = new File(fileName);
        if (file.exists()) {
            // True even when the existing path is a directory.
            return true; // 文件已存在，不需要创建
        }

        boolean success = false;
        try {
            // A name with no separator or a file directly under "/" has an empty parent, so
            // ensureParentDir fails and this returns false, e.g. "log.txt".
            if (ensureParentDir(fileName)) {
                success = file.createNewFile();
            }
        } catch (IOException e) {
            // An IOException from createNewFile returns false, since success was never set.
            return success;
        }

        return success;
    }

    public static String getParentPath(String pathName) {
        if (StringUtils.isEmpty(pathName)) {
            return pathName; // 为空的路径名不需要处理
        }

        // Example: "/a/b/c.txt" gives "/a/b". For "/c.txt" the index is 0, so the result is empty.
        int index = pathName.lastIndexOf(File.separator);
        if (index == -1) {
            return "";
        }

        return pathName.substring(0, index);
    }

    public static boolean ensureDirExists(String dirName) {
        boolean success = true;
        File outDir = new File(dirName);
        // An existing plain file at this path also counts as success, since only exists() is
        // checked.
        if (!outDir.exists()) {
            success = outDir.mkdirs();
        }

        return success;
    }

    public static boolean ensureParentDir(String fileName) {
        String parent = getParentPath(fileName);
        if (StringUtils.isEmpty(parent)) {
            return false; // 无效的文件名
        }

        boolean success = false;
        File parentFile = new File(parent);
        // Unlike ensureDirExists, this also checks isDirectory. If a plain file sits at the parent
        // path, mkdirs fails and false is returned.
        if (parentFile.exists() && parentFile.isDirectory()) {
            return true;
        } else { // 不存在，或已经存在但不是目录，则尝试创建目录
            success = parentFile.mkdirs();
        }

        return success;
    }

    public static boolean ensureDirectory(String dirPath) {
        if (StringUtils.isEmpty(dirPath)) {
            return false; // 无效的文件名
        }

        boolean success = false;
        File dirFile = new File(dirPath);
        // Same rule as ensureParentDir, applied to the directory itself; an empty path returns
        // false.
        if (dirFile.exists() && dirFile.isDirectory()) {
            return true;
        } else { // 不存在，或已经存在但不是目录，则尝试创建目录
            success = dirFile.mkdirs();
        }

        return success;
    }

}
