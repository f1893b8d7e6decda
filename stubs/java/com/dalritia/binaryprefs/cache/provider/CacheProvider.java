// Stand-in for the rest of the binary preferences library (only ConcurrentCacheProvider is held):
// the cache contract that provider implements.
package com.dalritia.binaryprefs.cache.provider;

import java.util.Map;
import java.util.Set;

public interface CacheProvider {

    boolean contains(String key);

    void put(String key, Object value);

    Set<String> keys();

    Object get(String key);

    void remove(String key);

    Map<String, Object> getAll();
}
