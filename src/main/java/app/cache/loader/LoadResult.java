/*
 * Mutable holder pairing a built value with its cache value key.
 */
package app.cache.loader;

import com.cyrenex.android.cache.CossCache;

public final class LoadResult<V> {
	public V value;
	public CossCache.CacheValue key;
}
