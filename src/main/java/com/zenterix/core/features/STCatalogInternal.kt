/*
 * Keeps an in-memory catalog split into content items and track items, held in two LiveData lists.
 * get answers from these lists when they hold data, and otherwise fetches the catalog from the API
 * on an IO coroutine. The fetch sorts each entry by which key it carries, posts both lists, and
 * reports to the callback on the main dispatcher. clear empties both lists, so the next get
 * fetches again once the posts are applied.
 */
package com.zenterix.core.features

import android.util.Log
import androidx.lifecycle.MutableLiveData

import com.zenterix.core.apis.STCoreApi
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STCatalogItem

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object STCatalogInternal {

    private val TAG = "STCatalogInternal"

    /**
     * Starts as an empty list rather than null, so the first get sees empty data and goes remote.
     */
    var contents = MutableLiveData<List<STCatalogItem>>(ArrayList())
    var tracks = MutableLiveData<List<STCatalogItem>>(ArrayList())

    fun clear() {
        contents.postValue(ArrayList())
        tracks.postValue(ArrayList())
    }

    /**
     * Serves the cache only when both lists are non-null and at least one is non-empty. For
     * example, empty contents with three tracks returns the cache, while two empty lists trigger a
     * fetch.
     */
    fun get(httpCallback: STHttpCallback<Pair<List<STCatalogItem>, List<STCatalogItem>>>) {
        val cachedContents = contents.value
        val cachedTracks = tracks.value
        if (cachedTracks == null || cachedContents == null || (cachedContents.isEmpty() && cachedTracks.isEmpty())) {
            remoteGet(httpCallback)
        } else {
            // Calls the callback synchronously on the caller's thread, unlike the remote path.
            httpCallback.onSuccess(Pair(cachedContents, cachedTracks))
        }
    }

    private fun remoteGet(httpCallback: STHttpCallback<Pair<List<STCatalogItem>, List<STCatalogItem>>>?) {
        val contentsList = mutableListOf<STCatalogItem>()
        val tracksList = mutableListOf<STCatalogItem>()
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val list = STCoreApi.api.getCatalog()
                for (item in list) {
                    // An entry with a contentKey counts as content even if it also has an
                    // elementKey, and entries with neither key are dropped.
                    if (item.contentKey != null) {
                        try {
                            val content = STCatalogItem.fromDTO(item)
                            contentsList.add(content)
                        } catch (ex: Exception) {
                            Log.e(TAG, "Parsing exception for contentKey : ${item.contentKey}", ex)
                        }
                    } else if (item.elementKey != null) {
                        try {
                            val track = STCatalogItem.fromDTO(item)
                            tracksList.add(track)
                        } catch (ex: Exception) {
                            Log.e(TAG, "Parsing exception for elementKey : ${item.elementKey}", ex)
                        }
                    }
                }
                // postValue applies on the main thread later, so LiveData value may still be the
                // old list right after this call.
                contents.postValue(contentsList)
                tracks.postValue(tracksList)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback?.onSuccess(Pair(contentsList, tracksList))
                }
            } catch (ex: Exception) {
                Log.e(TAG, "Error getting catalog : ", ex)
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    httpCallback?.onError(ex)
                }
            }
        }
    }
}
