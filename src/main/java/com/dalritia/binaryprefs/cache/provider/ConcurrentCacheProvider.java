/*
 * Binds a cache to one named map inside a shared map of maps, reusing the map already stored under
 * that name or storing a new concurrent one, and sends every read and write straight to it.
 */
package com.dalritia.binaryprefs.cache.provider;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Concurrent cache provider
 */

public final class ConcurrentCacheProvider implements CacheProvider {

    private final Map<String, Object> currentCache;

    public ConcurrentCacheProvider(String name, Map<String, Map<String, Object>> cacheMap) {
        currentCache = putIfAbsentCache(name, cacheMap);
    }

    /**
     * Providers built with the same name and outer map share one map, so a write through one is
     * seen by the others.
     */
    private Map<String, Object> putIfAbsentCache(String name, Map<String, Map<String, Object>> cacheMap) {
        if (cacheMap.containsKey(name)) {
            return cacheMap.get(name);
        }
        Map<String, Object> hashMap = new ConcurrentHashMap<>();
        cacheMap.put(name, hashMap);
        return hashMap;
    }

    @Override
    public boolean contains(String key) {
        return currentCache.containsKey(key);
    }

    @Override
    public void put(String key, Object value) {
        currentCache.put(key, value);
    }

    @Override
    public Set<String> keys() {
        // The read-only view still reflects later puts and removes.
        return Collections.unmodifiableSet(currentCache.keySet());
    }

    @Override
    public Object get(String key) {
        return currentCache.get(key);
    }

    @Override
    public void remove(String key) {
        currentCache.remove(key);
    }

    @Override
    public Map<String, Object> getAll() {
        // Returns the backing map itself, so changes made through it alter the cache.
        return currentCache;
    }
}
