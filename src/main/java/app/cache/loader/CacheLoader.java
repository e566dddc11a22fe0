package app.cache.loader;

import com.cyrenex.android.cache.CossCache;

/**
 * 缓存加载器
 */
public interface CacheLoader<V> {

    /**
     * 加载并构建缓存键值
     */
    LoadResult<V> loadAndBuildCache(String category, CossCache.CacheValue cv);

    /**
     * 只需要加载原文不需要构建缓存键值
     */
    V buildData(CossCache.CacheValue cv);
}
