/*
 * The three caches are opened lazily on the first put, get or remove, inside a directory named by
 * cacheName (default "chocolate") and, when found, the process name. They live on external storage
 * when it is mounted, otherwise in the app's cache directory. Lookups try permanent, then
 * inhabitant, then traveler. Writes with type 1 go to traveler; other writes go to permanent only
 * if it already holds the key, otherwise to inhabitant. init must run first for the internal
 * branch and the per-process directory to work.
 */
package com.cyrenex.android.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.cyrenex.android.common.util.Ulog;

import java.io.File;

// Holds the traveler, inhabitant and permanent disk caches, sized from the
// available storage.
public final class DiskCacheManager {
	/**
	 * Keeps the application context rather than the caller's context; initCaches reads it for the
	 * internal cache directory and the process name.
	 */
	public static void init(Context context) {
		DiskCacheManager.context = context.getApplicationContext();
	}

	/**
	 * Only takes effect if called before the first successful initCaches, which reads the name
	 * once.
	 */
	public static void setCacheName(String name) {
		DiskCacheManager.cacheName = name;
	}

	/**
	 * Synchronized so concurrent first callers open the files only once. Success needs inhabitant
	 * and traveler open; permanent may be null. After a failed attempt the next call tries again.
	 */
	private static synchronized boolean initCaches() {
		if (initialized == true)
			return true;

		String name = cacheName;
		if (name == null)
			name = "chocolate";

		if (crypto == null)
			crypto = new CryptoUtil();

		String state = Environment.getExternalStorageState();
		// use external storage when it is mounted
		if (state != null && state.equals(Environment.MEDIA_MOUNTED)
				&& sdcardScale != 0.0f) {
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long blockCount = stat.getBlockCount();
			// Example: a 32 GiB volume at scale 1 gives about 168 MB. Traveler gets 20% (about
			// 33.7 MB), inhabitant 60% (about 101 MB), and permanent the same as traveler.
			long size = (long) (blockSize * blockCount * sdcardScale / 204f);

			if (size < 20 * 1024 * 1024) // at least 20M
				size = 20 * 1024 * 1024;

			long travelSize = (long) (size * 0.2f);
			long inhabitantSize = (long) (size * 0.6f);
			long permanentSize = travelSize;

			Ulog.i("Cache", "sdcard dir; " + "traveler size：" + travelSize
					+ " inhabitant size: " + inhabitantSize
					+ " permanent size: " + permanentSize);

			File cacheDir = new File(path, name);
			if (context != null) {
				String process = getProcessName(context);
				if (process != null)
					cacheDir = new File(cacheDir, process);
			}

			File fileTraveler = new File(cacheDir,
					"chocolate4traveler.cache");
			File fileInhabitant = new File(cacheDir,
					"chocolate4inhabitan.cache");
			File filePermanent = new File(cacheDir,
					"chocolate4permanent.cache");

			inhabitantCache = CossCache.open(
					fileInhabitant.getAbsolutePath(), (int) inhabitantSize);
			travelerCache = CossCache.open(fileTraveler.getAbsolutePath(),
					(int) travelSize);
			permanentCache = CossCache.open(filePermanent.getAbsolutePath(),
					(int) permanentSize);
			if (travelerCache != null) {
				travelerCache.freeze();
				travelerCache.setListener(crypto);
			}
			if (inhabitantCache != null)
				inhabitantCache.setListener(crypto);
			if (permanentCache != null)
				permanentCache.setListener(crypto);

			if (inhabitantCache != null && travelerCache != null)
				initialized = true;
			return initialized;
		} else {
			// Without a context, with a zero scale or with no cache directory, it returns the
			// current flag (false) and opens nothing.
			if (context == null || appCacheScale == 0.0f
					|| context.getCacheDir() == null) {
				return initialized;
			}
			String path = context.getCacheDir().getAbsolutePath();
			StatFs stat = new StatFs(path);
			long blockSize = stat.getBlockSize();
			long blockCount = stat.getBlockCount();
			// Same split as the external branch with a 512 divisor and a 5 MiB floor. At the
			// floor, traveler and permanent get 1,048,576 bytes each and inhabitant gets
			// 3,145,728.
			long size = (long) (blockSize * blockCount * appCacheScale / 512f);

			if (size < 5 * 1024 * 1024) // at least 5M
				size = 5 * 1024 * 1024;

			long travelSize = (long) (size * 0.2f);
			long inhabitantSize = (long) (size * 0.6f);
			long permanentSize = travelSize;

			Ulog.i("Cache", "app cache dir;" + "traveler size：" + travelSize
					+ " inhabitant size: " + inhabitantSize
					+ " permanent size: " + permanentSize);

			File cacheDir = new File(path, name);
			if (context != null) {
				String process = getProcessName(context);
				if (process != null)
					cacheDir = new File(cacheDir, process);
			}

			File fileTraveler = new File(cacheDir,
					"chocolate4traveler.cache");
			File fileInhabitant = new File(cacheDir,
					"chocolate4inhabitan.cache");
			File filePermanent = new File(cacheDir,
					"chocolate4permanent.cache");

			inhabitantCache = CossCache.open(
					fileInhabitant.getAbsolutePath(), (int) inhabitantSize);
			travelerCache = CossCache.open(fileTraveler.getAbsolutePath(),
					(int) travelSize);
			permanentCache = CossCache.open(filePermanent.getAbsolutePath(),
					(int) permanentSize);
			if (travelerCache != null) {
				travelerCache.freeze();
				travelerCache.setListener(crypto);
			}
			if (inhabitantCache != null)
				inhabitantCache.setListener(crypto);
			if (permanentCache != null)
				permanentCache.setListener(crypto);

			if (inhabitantCache != null && travelerCache != null)
				initialized = true;
			return initialized;
		}
	}

	// type 1 selects the traveler cache
	public static boolean removeEntry(String key, int type) {
		// Any type other than 1 tries permanent first; because of the short-circuit, inhabitant is
		// only tried when permanent is null or its remove returns false.
		if (initCaches()) {
			if (type == 1)
				return travelerCache.remove(key);
			else
				return ((permanentCache != null) ? permanentCache.remove(key)
						: false)
						|| inhabitantCache.remove(key);
		}
		return false;
	}

	public static boolean putEntry(String key, byte[] value, byte[] description,
			int type) {
		// Returns false when the caches could not be opened.
		if (!initCaches())
			return false;
		CossCache cache;
		if (type == 1) {
			cache = travelerCache;
		} else {
			if ((permanentCache != null) ? permanentCache.contains(key) : false)
				cache = permanentCache;
			else
				cache = inhabitantCache;
		}
		return cache.put(key, value, description);
	}

	public static CossCache.CacheValue getEntry(final String requestString) {
		return fetchEntry(requestString);
	}

	/**
	 * Finds this process by matching its pid among the running app processes; returns null when
	 * none matches.
	 */
	private static String getProcessName(Context context) {
		int pid = android.os.Process.myPid();
		ActivityManager aManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : aManager
				.getRunningAppProcesses()) {
			if (processInfo.pid == pid) {
				return processInfo.processName;
			}
		}

		return null;
	}

	private static CossCache.CacheValue fetchEntry(String key) {
		if (!initCaches())
			return null;

		// Null or empty keys return null without touching the caches.
		if (TextUtils.isEmpty(key))
			return null;
		CossCache.CacheValue value = null;
		if (permanentCache != null)
			value = permanentCache.get(key);
		if (value != null) {
			return value;
		}

		value = inhabitantCache.get(key);
		if (value != null) {
			// frequently hit entries are promoted to the permanent cache
			if (value.hits >= 20
					&& permanentCache != null)
				permanentCache.put(key, value.value, value.description);
			return value;
		}

		value = travelerCache.get(key);
		return value;
	}

	/**
	 * One listener instance shared by all three caches.
	 */
	private static CryptoUtil crypto;
	private static CossCache inhabitantCache;
	private static CossCache permanentCache;
	private static CossCache travelerCache;
	private static boolean initialized;
	/**
	 * Neither scale is changed in this class. A zero sdcardScale would send initialization to the
	 * internal branch, and a zero appCacheScale stops that branch.
	 */
	private static float sdcardScale = 1f;
	private static float appCacheScale = 1f;
	private static Context context;
	private static String cacheName;
}
