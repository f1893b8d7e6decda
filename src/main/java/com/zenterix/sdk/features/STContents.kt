/*
 * Fetches content for the SDK in several ways: listing all contents, searching contents or tracks,
 * and loading one content by key from a chain of sources. getContent first checks an in-memory
 * cache of contents paired with the time they were stored. If there is no usable cached copy, it
 * uses the local database when offline, then the optional resolver in the configuration, and
 * finally the remote API. Network and database work runs in IO coroutines and reports results or
 * exceptions to the callback on the main dispatcher, while a fresh cache hit calls back
 * synchronously on the caller's thread. Results from the database, resolver or API are added
 * through cacheContent, which trims the oldest entries to the configured maximum.
 */
package com.zenterix.sdk.features

import android.util.Log
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import com.zenterix.api.infrastructure.Serializer
import com.zenterix.core.STCore
import com.zenterix.core.apis.STCoreApi
import com.zenterix.core.db.STDbCore
import com.zenterix.core.features.STFeature
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STContentLight
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.options.STContentsConfiguration
import java.util.Collections
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class STContents : STFeature {
    var configuration: STContentsConfiguration = STContentsConfiguration()

    /**
     * Entries stay in insertion order, so index 0 is the oldest and is the one cacheContent
     * evicts. The Long is Date().time in milliseconds at the moment of adding. Adding never checks
     * for an existing key, so a key can appear more than once, and firstOrNull in getContent
     * returns the earliest copy.
     */
    private val contentCache = Collections.synchronizedList(mutableListOf<Pair<STContent, Long>>()) // List<Pair<STContent, LastSynchronizedWithST(Date)>>

    companion object {
        private var shared: STContents? = null

        /** The form most callers use; creates the instance as getInstance() does. */
        val instance: STContents?
            @JvmName("instance") get() = getInstance()
        private const val TAG = "STContents"

        // The feature check runs on every call, not only the first, so this throws
        // STFeatureNotAvailable whenever the core disallows the feature, even after the instance
        // exists. Otherwise it lazily creates one shared instance.
        fun getInstance(): STContents {
            if (!STCore.getInstance().canUseFeature(STContents::class.java)) {
                throw STFeatureNotAvailable()
            }

            if (shared == null) {
                shared = STContents()
            }

            return shared!!
        }
    }

    /**
     * Empties only the in-memory list; rows in the local database are left untouched.
     */
    internal fun clearCache() {
        contentCache.clear()
    }

    fun getContents(httpCallback: STHttpCallback<List<STContentLight>>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val content = STCoreApi.api.listContents()
                val listAdapter: JsonAdapter<Any?> = Serializer.moshi.adapter(Types.newParameterizedType(List::class.java, STContentLight::class.java))
                // Round-trips the API result through JSON, writing it with an untyped List adapter
                // and reading it back with the parameterized adapter, to get typed STContentLight
                // objects. A null parse makes the !! below throw inside the try, so the caller
                // gets onError instead of a crash.
                val result = listAdapter.fromJson(Serializer.moshi.adapter(List::class.java).toJson(content.toList())) as List<STContentLight>?

                withContext(Dispatchers.Main.immediate) {
                    httpCallback.onSuccess(result!!)
                }
            }
            catch (ex: Exception) {
                withContext(Dispatchers.Main.immediate) {
                    httpCallback.onError(ex)
                }
            }
        }
    }

    fun getContent(contentKey: String, httpCallback: STHttpCallback<STContent>) {
        // A failure while scanning the cache is logged and treated as a cache miss, so lookup
        // continues with the other sources.
        val cachedContent = try {
            contentCache.firstOrNull { it.first.key == contentKey }
        }
        catch (ex: Exception) {
            Log.e(TAG, "Error finding content from cache : ", ex)
            null
        }

        val enabledContentCaching = configuration.contentCachingOptions.enabledContentCaching
        val isOffline = !NetworkHelper.isNetworkAvailable()

        // A cache hit wins over the offline and resolver branches, so a stale hit goes straight to
        // ST and never reaches the resolver; offline, even a stale hit is returned.
        if (enabledContentCaching && cachedContent != null) {
            // If caching enabled, check if should sync, either update cache or return content from cache directly if should not sync
            if (shouldSync(cachedContent) && !isOffline) {
                // Remove cached content, will be added again after sync from ST
                contentCache.removeIf { it.first.key == contentKey }

                // Update cached content from ST
                getContentsFromST(contentKey, httpCallback)
            }
            else {
                // Return cached content
                httpCallback.onSuccess(cachedContent.first)
            }
        }
        else if (isOffline) {
            // If offline, get from db
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // The !! turns a missing database row into an exception, which the catch below
                    // passes to onError.
                    val contentEntity = STDbCore.db.stContentDao().get(contentKey)!!

                    // Tracks are stored separately and attached here, so the returned content
                    // carries its element list.
                    contentEntity.elementList = STDbCore.db.stTrackDao().getByContentKey(contentKey)

                    withContext(Dispatchers.Main.immediate) {
                        httpCallback.onSuccess(contentEntity)

                        // If caching enabled, cache content locally
                        cacheContent(contentEntity)
                    }
                }
                catch (ex: Exception) {
                    withContext(Dispatchers.Main.immediate) {
                        httpCallback.onError(ex)
                    }
                }
            }
        }
        else if (configuration.getContentByKey != null) {
            // Get from custom resolver, fall back to ST on error
            configuration.getContentByKey?.let {
                // On success, the resolver's result is cached and then forwarded. On any error,
                // the request goes to the remote API instead, so the caller only ever sees the
                // API's error, never the resolver's.
                it(contentKey, object : STHttpCallback<STContent> {
                    override fun onSuccess(data: STContent) {
                        // If caching enabled, cache content locally
                        cacheContent(data)

                        httpCallback.onSuccess(data)
                    }

                    override fun onError(t: Throwable) {
                        getContentsFromST(contentKey, httpCallback)
                    }
                })
            }
        }
        else {
            getContentsFromST(contentKey, httpCallback)
        }
    }

    private fun shouldSync(contentAndLastSyncTimestamp: Pair<STContent, Long>?): Boolean {
        // Example: an entry stored 29 minutes ago gives 1,740,000 ms, which is not above
        // 1,800,000, so it is served from the cache. At 31 minutes it gives 1,860,000, which
        // triggers a sync. A null pair counts from 0 and is always stale.
        return ((Date().time - (contentAndLastSyncTimestamp?.second ?: 0L))) > 1800000 // After 30min

    }

    fun searchContent(
        title: String? = null,
        author: String? = null,
        narrator: String? = null,
        httpCallback: STHttpCallback<List<STContentLight>>
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val searchList = STCoreApi.api.searchContents(title, author, narrator)
                val listAdapter: JsonAdapter<Any?> = Serializer.moshi.adapter(Types.newParameterizedType(List::class.java, STContentLight::class.java))
                val result = listAdapter.fromJson(Serializer.moshi.adapter(List::class.java).toJson(searchList.toMutableList())) as List<STContentLight>?

                withContext(Dispatchers.Main.immediate) {
                    httpCallback.onSuccess(result!!)
                }
            } catch (ex: Exception) {
                withContext(Dispatchers.Main.immediate) {
                    httpCallback.onError(ex)
                }
            }
        }
    }

    fun searchTracks(
        title: String? = null,
        httpCallback: STHttpCallback<List<STTrack>>
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val searchList = STCoreApi.api.searchElements(title)
                val listAdapter: JsonAdapter<Any?> = Serializer.moshi.adapter(Types.newParameterizedType(List::class.java, STTrack::class.java))
                // Uses the same JSON round-trip as the content lists, but parses into STTrack
                // objects.
                val result = listAdapter.fromJson(Serializer.moshi.adapter(List::class.java).toJson(searchList.toMutableList())) as List<STTrack>?

                withContext(Dispatchers.Main.immediate) {
                    httpCallback.onSuccess(result!!)
                }
            } catch (ex: Exception) {
                withContext(Dispatchers.Main.immediate) {
                    httpCallback.onError(ex)
                }
            }
        }
    }

    internal fun cacheContent(content: STContent) {
        // If caching enabled, cache content locally
        if (configuration.contentCachingOptions.enabledContentCaching) {
            // Example: with maxCachedContent 3 and three entries, a fourth add makes the size 4,
            // which is more than 3, so index 0 is dropped. Only one entry is removed per call.
            contentCache.add(Pair(content, Date().time))

            if (contentCache.size > configuration.contentCachingOptions.maxCachedContent) {
                // Remove first entry
                contentCache.removeAt(0)
            }
        }
    }

    private fun getContentsFromST(contentKey: String, httpCallback: STHttpCallback<STContent>) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val content = STCoreApi.api.getContent(contentKey)

                withContext(Dispatchers.Main.immediate) {
                    // Conversion happens inside the try, so a fromDTO exception reaches onError.
                    // The callback runs before caching, so if onSuccess throws, the content is not
                    // cached and the catch calls onError.
                    val modelContent = STContent.fromDTO(content)

                    httpCallback.onSuccess(modelContent)

                    // If caching enabled, cache content locally
                    cacheContent(modelContent)
                }
            }
            catch (ex: Exception) {
                withContext(Dispatchers.Main.immediate) {
                    httpCallback.onError(ex)
                }
            }
        }
    }
}
