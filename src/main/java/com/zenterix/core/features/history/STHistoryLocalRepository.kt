/*
 * Keeps the track listening history in the local database: reads come from a DAO-backed LiveData
 * or a keyed lookup. Writes first fetch the track's content through STContents, then store the
 * content, the track and the history row. Database work runs on Dispatchers.IO through
 * GlobalScope. Lookups report back on the main dispatcher, while add reports from its IO
 * coroutine. add clears STHistoryInternal.currentTrackHistory before it writes and sets it only
 * after a successful fetch, so the field stays null while a write is pending or after one fails.
 */
package com.zenterix.core.features.history

import androidx.lifecycle.LiveData
import com.zenterix.core.db.STDbContentManager
import com.zenterix.core.db.STDbCore
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.history.STTrackHistoryItem
import com.zenterix.sdk.models.history.STTrackHistoryItemDB
import java.time.OffsetDateTime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class STHistoryLocalRepository {

    /**
     * Created once per repository from the DAO, so its value is only as fresh as the LiveData's
     * last emission.
     */
    val persistedItems: LiveData<List<STTrackHistoryItem>> = STDbCore.db.stTrackHistoryItemDao().getAll()

    fun getAll(date: String = "", callback: STHttpCallback<List<STTrackHistoryItem>>)
    {
        // Answers synchronously with whatever the LiveData last held, or with an empty list when
        // it holds no value yet.
        callback.onSuccess(persistedItems.value ?: listOf())
    }

    fun get(id: String, callback: STHttpCallback<STTrackHistoryItem?>)
    {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val resp = STDbCore.db.stTrackHistoryItemDao().getByKeySync(id)
                // Both the result and the error hop to the main dispatcher, so get's callbacks
                // never run on the IO thread.
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    callback.onSuccess(resp)
                }
            }
            catch (error: Exception) {
                GlobalScope.launch(Dispatchers.Main.immediate) {
                    callback.onError(error)
                }
            }
        }
    }

    fun add(
        track: STTrack,
        time: Int? = null,
        createdAt: OffsetDateTime? = null,
        updatedAt: OffsetDateTime? = null,
        callback: STHttpCallback<STContent>?)
    {
        GlobalScope.launch(Dispatchers.IO) {
            // Read before anything changes, so that a later write without an explicit time keeps
            // the stored progress.
            val currentCacheItem = STDbCore.db.stTrackHistoryItemDao().getDBItem(track.key)
            STHistoryInternal.currentTrackHistory = null

            // Only tracks with a non-URL content key are stored locally
            if (track.contentKey.isNotEmpty() && track.contentKey.indexOf("http") < 0) {
                STContents.instance?.getContent(track.contentKey, object : STHttpCallback<STContent> {
                    override fun onSuccess(data: STContent) {
                        GlobalScope.launch(Dispatchers.IO) {
                            STDbContentManager.addToDB(data)
                            // The track itself too, so that its row shows even when the content does not list it.
                            STDbCore.db.stTrackDao().insertAll(track)
                            val item = STTrackHistoryItemDB(
                                track.key,
                                track.contentKey,
                                time ?: (currentCacheItem?.time ?: 0),
                                createdAt ?: OffsetDateTime.now(),
                                updatedAt ?: OffsetDateTime.now()
                            )
                            STHistoryInternal.currentTrackHistory = item
                            STDbCore.db.stTrackHistoryItemDao().insertAll(item)
                            // Unlike in get, this callback is reported from the IO coroutine, so
                            // callers have to switch threads themselves for UI work.
                            callback?.onSuccess(data)
                        }
                    }

                    override fun onError(t: Throwable) {
                        t.printStackTrace()
                        callback?.onError(t)
                    }
                })
            } else {
                callback?.onError(IllegalArgumentException("Track ${track.key} is not stored locally"))
            }
        }
    }
}
