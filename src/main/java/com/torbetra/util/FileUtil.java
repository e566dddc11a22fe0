/*
 * Android file helpers centred on an app folder named ROOT_DIR_NAME at the external storage root.
 * getAppDir creates that folder on demand and getAppFile resolves relative paths inside it; both
 * return null when storage is unmounted, which the write, delete and create helpers turn into a
 * no-op or false. Other helpers format byte counts in 1024-based units, copy and read streams,
 * query free space through StatFs and open files with a coarse MIME type. Directories are sized by
 * walking listFilesSorted recursively and deleted through deleteDir and deleteDirContents, which
 * call each other.
 */
package com.torbetra.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileUtil {

	/**
	 * These are binary units: MB is 1,048,576 bytes, GB is 1,073,741,824 and TB is
	 * 1,099,511,627,776. The format methods choose a unit by these bounds.
	 */
	public static final long KB = 1024;
	public static final long MB = KB * KB;
	public static final long GB = KB * MB;
	public static final long TB = KB * GB;

	public static final String UNIT_B = "B";
	public static final String UNIT_K = "K";
	public static final String UNIT_M = "M";
	public static final String UNIT_G = "G";

	/**
	 * Characters barred from file names: backslash, slash, colon, asterisk, question mark, both
	 * quote marks, pipe, dot and angle brackets.
	 */
	public static final String ILLEGAL_FILE_CHARS = "\\/:*?'\"|.<>";
	/**
	 * This is the body of a regex character class, written without brackets, covering the CJK
	 * ideograph range, word characters and parentheses.
	 */
	public static final String NAME_ALLOWED_PATTERN = "\\u4e00-\\u9fa5\\w\\(\\)";

	private static final String ROOT_DIR_NAME = L.MAIN_TAG;
	/**
	 * hasEnoughSpace multiplies this by 1024, which gives a threshold of 5120 bytes.
	 */
	private static final int MIN_FREE_SPACE_MB = 5;

	/**
	 * Returns the app folder under the external storage root, creating it along with any missing
	 * parents. Returns null when storage is unmounted or the folder cannot be created.
	 */
	public static File getAppDir() {
		if (HiUtils.isExternalStorageMounted()) {
			File root = new File(Environment.getExternalStorageDirectory(),
					ROOT_DIR_NAME);
			if (root.exists() || root.mkdirs()) {
				return root;
			}
		}
		return null;
	}

	/**
	 * Joins path under the app folder with the platform separator, so "logs/a.txt" becomes
	 * <appDir>/logs/a.txt. An empty path yields the folder itself and a missing app folder yields
	 * null. The file itself is never created here.
	 */
	public static File getAppFile(String path) {
		File cacheLocation = getAppDir();
		if (!HiUtils.isNotEmpty(cacheLocation)) {
			return null;
		}
		if (!HiUtils.isNotEmpty(path)) {
			return cacheLocation;
		}
		String filePath = HiUtils.concat(cacheLocation.getPath(),
				File.separator, path);
		File file = new File(filePath);
		return file;
	}

	/*
	 * 根据字节大小格式化文件尺寸
	 */
	public static String formatSize(int size) {
		// Example: 1536 is at least KB but below MB, so it is divided by 1024 to give 1.5. That
		// value goes to HiUtils.formatDecimal with 2 as its first argument, and "K" is appended.
		if (size >= MB) {
			double mbCount = size / (MB + 0.0);
			return String.valueOf(HiUtils.formatDecimal(2, mbCount))
					+ UNIT_M;
		} else if (size >= KB) {
			double kbCount = size / (KB + 0.0);
			return String.valueOf(HiUtils.formatDecimal(2, kbCount))
					+ UNIT_K;
		} else {
			return String.valueOf(HiUtils.formatDecimal(2, size + 0.0))
					+ UNIT_B;
		}
	}

	/**
	 * 根据文件大小 转成字符串
	 */
	public static String formatSize(long size) {

		String strFileSize = "";
		String UNIT = "";
		// Example: 1536 gives "1.5K" through "%.1f" in the default locale, and 500 gives "500B"
		// with no decimals. Negative sizes and sizes of a TB or more give "".
		if (size >= 0 && size < KB) {
			strFileSize = String.valueOf(size);
			UNIT = UNIT_B;
		} else if (size >= KB && size < MB) {
			strFileSize = String.format("%.1f", (size / (KB + 0.0)));
			UNIT = UNIT_K;
		} else if (size >= MB && size < GB) {
			strFileSize = String.format("%.1f", (size / (MB + 0.0)));
			UNIT = UNIT_M;
		} else if (size >= GB && size < TB) {
			// The GB branch uses BigDecimal. The size becomes a double's string, is divided by GB
			// at scale 1 with rounding mode 4 (half up), and is returned with "G" already
			// appended. For example, 1,610,612,736 gives "1.5G".
			String a = new StringBuilder("").append(size).toString();
			String b = Double.valueOf(a).toString();
			String c = Double.valueOf(GB + "").toString();
			BigDecimal d = new BigDecimal(b);
			BigDecimal e = new BigDecimal(c);
			strFileSize = d.divide(e, 1, 4) + UNIT_G;
			return strFileSize;
		} else {
			return "";
		}
		return new StringBuilder(strFileSize).append(UNIT).toString();
	}

    /**
     * 根据文件大小 转成字符串
     */
    public static String formatFileSize(File file) {

        // Applies the same unit rules as formatSize(long) to the result of getSize. A null file
        // gives -1, which falls through to "".
        long m_l_FileSize = getSize(file);
        String strFileSize = "";
        String UNIT = "";
        if (m_l_FileSize >= 0 && m_l_FileSize < KB) {
            strFileSize = String.valueOf(m_l_FileSize);
            UNIT = UNIT_B;
            return new StringBuilder(strFileSize).append(UNIT).toString();
        } else if (m_l_FileSize >= KB && m_l_FileSize < MB) {
            strFileSize = String.format("%.1f", (m_l_FileSize / (KB + 0.0)));
            UNIT = UNIT_K;
        } else if (m_l_FileSize >= MB && m_l_FileSize < GB) {
            strFileSize = String.format("%.1f", (m_l_FileSize / (MB + 0.0)));
            UNIT = UNIT_M;
        } else if (m_l_FileSize >= GB && m_l_FileSize < TB) {
            String a = new StringBuilder("").append(m_l_FileSize).toString();
            String b = Double.valueOf(a).toString();
            String c = Double.valueOf(GB + "").toString();
            BigDecimal d = new BigDecimal(b);
            BigDecimal e = new BigDecimal(c);
            strFileSize = d.divide(e, 1, 4) + UNIT_G;
            return strFileSize;
        } else {
            return "";
        }
        return new StringBuilder(strFileSize).append(UNIT).toString();
    }
    
	public static String getFileUrl(File file) {
		String url = HiUtils.concat("file://", file.getAbsolutePath());
		return url;
	}

	// 获取文件指定文件的后缀名(扩展名)
	public static String getFileExtension(String fileName) {
		try {
			// The result keeps the dot: "note.txt" gives ".txt". With no dot, substring(-1) throws
			// and the method returns "". The length check rejects a name that is only an
			// extension, so ".txt" gives "".
			String extension = fileName.substring(fileName.lastIndexOf("."));
			String suffix = extension.trim();
			int tmp = suffix.length();
			if (tmp > -1 && tmp < fileName.length()) {
				return suffix;
			} else {
				return "";
			}
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * 打开文件
	 * 
	 * @param context
	 * @param file
	 */
	public static void openFile(Context context, File file) {
		// FLAG_ACTIVITY_NEW_TASK lets this call start an activity from a context that is not an
		// Activity.
		Intent intent = new Intent();
		// 先定义flag为NEW_TASK
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 再定义action为ACTION_VIEW
		intent.setAction(android.content.Intent.ACTION_VIEW);
		// 设置打开文件的类型与data四元素标准：协议://主机:端口/路径
		String type = getMimeType(file);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, type);
		context.startActivity(intent);
	}
	

	/**
	 * 保存到文件
	 * 
	 * @param fileName
	 * @param inputStream
	 * @throws IOException
	 */
	public static void saveToPrivateFile(Context context, final String fileName, final InputStream inputStream)
			throws IOException {
		copyStream(inputStream, context.openFileOutput(fileName, Context.MODE_PRIVATE));
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1, then closes both streams. Callers
	 * therefore hand over ownership of both streams and must not reuse them.
	 */
	public static void copyStream(final InputStream inputStream, final OutputStream outputStream) throws IOException {
		final int bufferSize = 1024;
		final byte[] buffer = new byte[bufferSize];
		while (true) {
			final int size = inputStream.read(buffer, 0, bufferSize);
			if (size > 0) {
				outputStream.write(buffer, 0, size);
			} else {
				break;
			}
		}
		inputStream.close();
		outputStream.close();
	}

	public static void scanMediaFile(final String filePath, Context context) {
		// Broadcasts a media scanner request so the file gets indexed; an empty path sends
		// nothing.
		if (!HiUtils.isEmpty(filePath)) {
			Uri data = Uri.fromFile(new File(filePath));
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data));
		}
	}

	public static void deleteFilesMatching(String path, FileFilter filter) {
		// The path is relative to the app folder, and listFiles returns null when that path is not
		// a directory. Only direct children accepted by filter are deleted, and any delete that
		// fails does so silently.
		File file = getAppFile(path);
		if (file != null) {
			File[] files = file.listFiles(filter);
			if (files == null || files.length == 0) {
				return;
			}
			for (File f : files) {
				f.delete();
			}
		}
	}
	
	public static void saveStream(String path, InputStream inputStream)
			throws IOException {
		// The path is relative to the app folder; the target file is created or truncated before
		// the copy.
		File file = FileUtil.getAppFile(path);
		copyStream(inputStream, new FileOutputStream(file));
	}

	public static void writeTextWithCharset(String path, String text, String charset, boolean append, boolean isAbsPath) {
		File file;
		if (isAbsPath) {
			file = new File(path);
		} else {
			file = FileUtil.getAppFile(path);
		}
		// A null file from getAppFile, when storage is unmounted, skips the write. Write errors are
		// printed and swallowed, so callers cannot tell whether the write succeeded.
		if (file == null || file.isDirectory()) {
			return;
		}

		try {
			// charset names the encoding. An unknown name throws UnsupportedEncodingException,
			// which is an IOException and is caught below.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), charset));
			bw.write(text);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeText(String path, String text, boolean append,
			boolean isAbsPath) {
		File file;
		if (isAbsPath) {
			file = new File(path);
		} else {
			file = FileUtil.getAppFile(path);
		}
		if (file == null || file.isDirectory()) {
			return;
		}

		try {
			// FileWriter uses the platform default charset. With append false the file is
			// truncated first.
			BufferedWriter bw = new BufferedWriter(new FileWriter(file, append));
			bw.write(text);
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void writeBytes(String path, byte[] data, boolean append,
			boolean isAbsPath) {
		File file;
		if (isAbsPath) {
			file = new File(path);
		} else {
			file = FileUtil.getAppFile(path);
		}
		if (file == null || file.isDirectory()) {
			return;
		}

		try {
			// Writes the whole array in a single call; append decides whether the file is extended
			// or replaced.
			FileOutputStream fos = new FileOutputStream(file, append);
			fos.write(data);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean copyFile(String src, String dest) {
		try {
			File srcFile = new File(src);
			File dstFile = new File(dest);
			// Any failure, including a missing source or an unwritable destination, returns false.
			// An existing destination is overwritten.
			copyStream(new FileInputStream(srcFile), new FileOutputStream(dstFile));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static boolean isFileExists(String path, boolean isAbsPath) {
		if (!isAbsPath) {
			// Resolves the same location as getAppFile but never creates the app folder, so this
			// check has no side effects. A directory at the path counts as absent.
			if (!HiUtils.isExternalStorageMounted()) {
				return false;
			}
			File file = new File(Environment.getExternalStorageDirectory(),
					ROOT_DIR_NAME);
			path = new StringBuilder(file.getPath()).append("/").append(path)
					.toString();
		}

		File file = new File(path);
		if (!file.exists() || file.isDirectory()) {
			return false;
		}

		return true;
	}

	static public byte[] readPrivateFile(Context context, final String fileName) throws IOException {
		return readStream(context.openFileInput(fileName));
	}

	public static byte[] readStream(final InputStream inputStream) throws IOException {
		// The buffer length comes from available() before a single read call, and the buffer is
		// returned as that call filled it.
		final byte[] buffer = new byte[inputStream.available()];
		inputStream.read(buffer);
		inputStream.close();
		return buffer;
	}
    /**
     * 获得文件分隔符
     * @return
     */
    public static String getSeparator() {
      // Always returns "/", whatever File.separator is.
      return "/";
    }  
    
    /**
     * 获得排序后的文件列表（目录在前）
     */
    public static List<File> listFilesSorted(File file) {

      // Returns null for a null, missing or non-directory argument.
      if (!HiUtils.isNotEmpty(file) || !file.exists() || !file.isDirectory()) {
        return null;
      }
      List<File> fileList = Arrays.asList(file.listFiles());
      FileTypeComparator fileTypeComparator = new FileTypeComparator();
      // Arrays.asList writes through to the array from listFiles. The sort is stable, so
      // directories come first while each group keeps its listFiles order.
      Collections.sort(fileList, fileTypeComparator);
      return fileList;
    }
    
    
    /**
     * 创建文件
     */
    public static boolean createFile(String path){

        File file = getAppFile(path);
        if(file == null || file.isDirectory()){
        	return false;
        }
    	try {
			// createNewFile returns false when the file already exists. A missing parent folder
			// raises an IOException, which also ends in false.
			return file.createNewFile();
		} catch (IOException e) {}
		return false;
    }
	/**
	 * 是否有足够的空间
	 * 
	 * @return
	 */
	public static boolean hasEnoughSpace() {
		// Example: MIN_FREE_SPACE_MB is 5, so this returns true only when more than 5120 bytes are
		// free.
		long free = getAvailableBytes();
		return free > MIN_FREE_SPACE_MB * 1024;
	}

	public static boolean deleteFile(String path) {
		File file = getAppFile(path);
		if (file != null) {
			// The path is relative to the app folder. File.delete returns false for a non-empty
			// directory.
			return file.delete();
		}
		return false;
	}

	public static boolean isDirExists(String path, boolean isAbsPath) {
		if (!isAbsPath) {
			if (!HiUtils.isExternalStorageMounted()) {
				return false;
			}
			File file = new File(Environment.getExternalStorageDirectory(),
					ROOT_DIR_NAME);
			path = new StringBuilder(file.getPath()).append("/").append(path)
					.toString();
		}

		File file = new File(path);
		if (!file.exists() || !file.isDirectory()) {
			return false;
		}

		return true;
	}

	/**
	 * 获得sdcard目录
	 * 
	 * @return File或null
	 */
	public static File getExternalStorageDir() {
		if (HiUtils.isExternalStorageMounted()) {
			return Environment.getExternalStorageDirectory();
		}
		return null;
	}

	public static boolean createDir(String path) {
		// Returns true when the folder already exists and otherwise creates it with any missing
		// parents. Returns false when storage is unavailable or the path is empty.
		File cacheLocation = getAppDir();
		if (!HiUtils.isNotEmpty(cacheLocation)
				|| !HiUtils.isNotEmpty(path)) {
			return false;
		}

		String filePath = HiUtils.concat(cacheLocation.getPath(),
				File.separator, path);
		File file = new File(filePath);
		if (file.isDirectory()) {
			return true;
		}
		return file.mkdirs();
	}

	/**
	 * 获得可用空间(以byte为单位)
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static long getAvailableBytes() {
		if (HiUtils.isExternalStorageMounted()) {
			// 取得sdcard文件路径
			File path = Environment.getExternalStorageDirectory();
			// Free space is the count of available blocks times the block size, counting only
			// blocks open to apps. The result is 0 when storage is unmounted.
			StatFs stat = new StatFs(path.getPath());
			// 获取SDCard上可用BLOCK数
			long blockCount = stat.getAvailableBlocks();
			// 获取SDCard上每个block的SIZE
			long blockSize = stat.getBlockSize();
			// 计算 SDCard 剩余大小
			return blockSize * blockCount;
		}
		return 0;
	}

	/**
	 * 获取文件大小
	 * 
	 * @param file
	 * @return 文件大小(字节)或错误(-1)
	 */
	public static long getSize(File file) {
		long size = 0;
		// Null gives -1. A directory returns the sum of getSize over its children, computed
		// recursively, and a missing file counts as 0 through File.length.
		if (file == null) {
			return -1;
		}
		if (file.isDirectory()) {
			List<File> list = FileUtil.listFilesSorted(file);
			for (File f : list) {
				size += getSize(f);
			}
		} else {
			size = file.length();

		}
		return size;
	}

	public static String shortenPath(String path) {
		if (HiUtils.isExternalStorageMounted()) {
			File dir = Environment.getExternalStorageDirectory();
			// Replaces the storage root prefix with "...", so <root>/app/a.txt becomes
			// .../app/a.txt. replaceFirst treats the root path as a regex.
			if (path.startsWith(dir.getAbsolutePath())) {
				path = path.replaceFirst(dir.getAbsolutePath(), "...");
			}
		}
		return path;
	}

	public static String getAvailableSizeText() {
		long capacity = 0;
		StatFs statFs = null;

		if (HiUtils.isExternalStorageMounted()) {
			File path = Environment.getExternalStorageDirectory();
			statFs = new StatFs(path.getPath());
			// 获取SDCard上可用BLOCK数
			long blockCount = statFs.getAvailableBlocks();
			// 获取SDCard上每个block的SIZE
			long blockSize = statFs.getBlockSize();
			// 计算 SDCard 剩余大小
			capacity = blockSize * blockCount;
		}

		// An unmounted card leaves capacity at 0, which takes the first branch and gives "0B". The
		// last branch therefore runs only after statFs has been set.
		String sizeText = "";

		if (capacity >= 0 && capacity < KB) {
			sizeText = String.valueOf(Integer.toString((int) capacity)) + UNIT_B;
		} else if (capacity >= KB && capacity < MB) {
			sizeText = String.valueOf(String.format("%.2f", capacity / (KB + 0.0))) + UNIT_K;
		} else if (capacity >= MB && capacity < GB) {
			sizeText = String.valueOf(String.format("%.2f", capacity / (MB + 0.0))) + UNIT_M;
		} else {
			// From one GB up, the byte count is divided by 1024 three times as
			// (blockSize/1024)*(blocks/1024)/1024 and shown with two decimals.
			sizeText = String.valueOf(String.format("%.2f", (statFs.getBlockSize() / 1024.0) * (statFs.getAvailableBlocks() / 1024.0) / 1024.0)) + UNIT_G;
		}

		return sizeText;
	}

	/**
	 * 返回文件的MIME类型
	 * 
	 * @param file
	 * @return
	 */
	public static String getMimeType(File file) {
		String type = "*";
		String fileName = file.getName();
		// 获取文件后缀名
		String end = fileName.substring(fileName.indexOf(".") + 1).toLowerCase();
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png") || end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else {
			type = "*";
		}
		type += "/*";
		return type;
	}

	public static byte[] readFileBytes(String path) throws IOException {
		// The path is relative to the app folder, and the whole file is read through readStream.
		File file = FileUtil.getAppFile(path);
		FileInputStream inputStream = new FileInputStream(file);
		return FileUtil.readStream(inputStream);
	}

	public static void ensureParentDir(File file) {
		// Creates missing ancestors from the top down: the recursion first ensures the
		// grandparent, then mkdir makes the parent.
		File parentDir = file.getParentFile();
		if (!parentDir.exists()) {
			ensureParentDir(parentDir);
			parentDir.mkdir();
		}
	}

	/**
	 * 删除目录（包括：目录里的所有文件）
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean deleteDir(String dir) {
		// The trailing separator is removed so the File points at the directory itself. Returns
		// false only when deleteDirContents finds no directory; the result of the final delete is
		// ignored.
		if (dir.endsWith(File.separator))
			dir = dir.substring(0, dir.length() - 1);
		if (!deleteDirContents(dir))
			return false;
		File dirFile = new File(dir);
		dirFile.delete();
		return true;
	}

	/**
	 * 删除目录中的文件
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean deleteDirContents(String dir) {
		// File对象
		File dirFile = new File(dir);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists() || (!dirFile.isDirectory())) {
			return false;
		}

		// Files are deleted directly and subdirectories go through deleteDir, which calls back
		// here. A delete that fails is not reported.
		File[] files = dirFile.listFiles();

		for (File file : files) {
			// 删除子文件
			if (file.isFile()) {
				file.delete();
			}

			// 删除子目录
			if (file.isDirectory()) {
				deleteDir(file.getAbsolutePath());
			}
		}
		return true;
	}
}
