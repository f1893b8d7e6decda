/*
 * Exposes the user's track and content listening history to SDK callers as LiveData taken from
 * STHistoryInternal, along with membership checks, a sync pass-through and a migration-only
 * insert. Callers reach it through getInstance, which checks feature permission on every call and
 * then returns one lazily created shared object.
 */
package com.zenterix.sdk.features

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.zenterix.core.STCore
import com.zenterix.core.db.STDbContentManager
import com.zenterix.core.db.STDbCore
import com.zenterix.core.features.history.STHistoryInternal
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.history.STContentHistoryItem
import com.zenterix.sdk.models.history.STTrackHistoryItem
import com.zenterix.sdk.models.history.STTrackHistoryItemDB
import java.time.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class STHistory {

    private val internal = STHistoryInternal

    /**
     * This holds the same LiveData object as internal.tracks, so observers see whatever that
     * source publishes.
     */
    var tracks: LiveData<List<STTrackHistoryItem>> =
        internal.tracks

    @Suppress("UNCHECKED_CAST")
    var contents: LiveData<ArrayList<STContentHistoryItem>> =
        internal.contents as LiveData<ArrayList<STContentHistoryItem>>

    // Returns the history rows of the given track keys only.
    fun byKeys(keys: List<String>): LiveData<List<STTrackHistoryItem>> {
        // Each call builds a new LiveData over the full DAO query, and every emitted list is
        // filtered against keys. An empty keys list yields empty lists.
        return STDbCore.db.stTrackHistoryItemDao().getAll().map { items -> items.filter { it.audioItem.key in keys } }
    }

    fun isTrackInHistory(trackKey: String): Boolean {
        // This reads only the currently cached value without querying the database, so it returns
        // false until the LiveData has first been filled.
        return tracks.value?.any { trackHistoryItem -> trackHistoryItem.audioItem.key == trackKey } ?: false
    }

    fun isContentInHistory(contentKey: String): Boolean {
        return contents.value?.any { contentHistoryItem -> contentHistoryItem.audioItem.key == contentKey } ?: false
    }

    fun sync(callback: STHttpCallback<Unit>? = null) {
        internal.sync(callback)
    }

    @Deprecated(message = "DO NOT USE. Deprecated, this code was used only for specific migration.")
    fun add(track: STTrack, time: Int, callback: STHttpCallback<STContent>? = null) {

        STContents.getInstance()?.getContent(track.contentKey, object : STHttpCallback<STContent> {

            override fun onError(e: Throwable) {

                callback?.onError(e)
            }

            override fun onSuccess(result: STContent) {

                // The database writes and callback.onSuccess run on the IO dispatcher, not the
                // main thread.
                GlobalScope.launch(Dispatchers.IO) {

                    // If the content has no element list, or no element matches track.key, nothing
                    // is written, but onSuccess is still called.
                    result.elementList?.firstOrNull { element -> element.key == track.key }?.let { item ->

                        STDbContentManager.addToDB(result)

                        // Both timestamps take the current time, and time is stored as given.
                        STDbCore.db.stTrackHistoryItemDao().insertAll(STTrackHistoryItemDB(
                            item.key, item.contentKey, time, OffsetDateTime.now(), OffsetDateTime.now()
                        ))
                    }

                    callback?.onSuccess(result)
                }
            }
        })
    }

    companion object {

        private var instance: STHistory? = null

        fun getInstance(): STHistory {

            // Permission is checked before the cached instance is returned, so this can throw even
            // after the instance exists.
            if (!STCore.getInstance().canUseFeature(STHistory::class.java)) {
                throw STFeatureNotAvailable()
            }

            if (instance == null) {
                instance = STHistory()
            }

            return instance!!
        }
    }
}
