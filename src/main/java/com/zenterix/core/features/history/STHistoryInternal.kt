/*
 * Keeps a listening history for player content. When the object is first used, it subscribes to
 * the player's current track and playback time. Started tracks are added through the repository,
 * and playback progress is written to the database at most once every two seconds. Per-content
 * history items are built from database rows and published through `contents`: `updateContents`
 * rebuilds the whole list and `updateContent` replaces a single entry. Progress is saved only
 * while `currentTrackHistory` is non-null.
 */
package com.zenterix.core.features.history

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zenterix.api.models.STElementDTO
import com.zenterix.core.db.STDbCore
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.history.STContentHistoryItem
import com.zenterix.sdk.models.history.STTrackHistoryItem
import com.zenterix.sdk.models.history.STTrackHistoryItemDB
import java.time.OffsetDateTime
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object STHistoryInternal {

    private var repository = STHistoryRepository()

    private var lastUpdate = Date()

    var currentTrackHistory: STTrackHistoryItemDB? = null

    var tracks: LiveData<List<STTrackHistoryItem>> = repository.local.persistedItems

    var contents: MutableLiveData<ArrayList<STContentHistoryItem>> = MutableLiveData(ArrayList())

    init {
        // If `STPlayer.instance` is null when this object is initialised, neither observer is
        // registered.
        STPlayer.instance?.currentTrack?.observeForever { track ->
            track?.let {
                // Live tracks never create history entries.
                if (it.type != STElementDTO.Type.livetrack.value) {
                    handleTrackStart(track)
                }
            }
        }

        STPlayer.instance?.currentTime?.observeForever { timeMillis ->
            timeMillis?.let {
                // Persist playback progress at most every 2 seconds
                if (Date().time - lastUpdate.time > 2000) {
                    handleTrackProgress(it)
                    lastUpdate.time = Date().time
                }
            }
        }
    }

    fun clear() {
        contents.postValue(arrayListOf())
    }

    fun sync(callback: STHttpCallback<Unit>? = null) {
        // Contents are reloaded from the database on both success and error, so local history is
        // still published when the sync fails.
        repository.sync(object : STHttpCallback<Unit> {
            override fun onSuccess(data: Unit) {
                updateContents()
                callback?.onSuccess(data)
            }

            override fun onError(t: Throwable) {
               updateContents()
                callback?.onError(t)
            }
        })
    }

    fun handleTrackStart(track: STTrack) {
        repository.add(track, object : STHttpCallback<STContent> {
            override fun onSuccess(data: STContent) {
                updateContent(data)
            }

            override fun onError(t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    fun updateContents() {
        // Database reads run on the IO dispatcher, and results reach observers through
        // `postValue`.
        GlobalScope.launch(Dispatchers.IO) {
            val items = STDbCore.db.stContentDao().getAllWithTracks()
            val newValue = items.mapNotNull { content ->
                content.elementList = STDbCore.db.stTrackDao().getByContentKey(content.key)
                historyItemForContent(content)
            }
            contents.postValue(ArrayList(newValue))
        }
    }

    fun updateContent(content: STContent) {
        // Any entry with the same key is removed and the new one is appended. If no item can be
        // built, nothing is posted and the old list stays.
        val list = contents.value?.filter { it.audioItem.key != content.key } ?: listOf()
        val newValue = ArrayList(list)
        historyItemForContent(content)?.let {
            newValue.add(it)
            contents.postValue(newValue)
        }
    }

    fun historyItemForContent(content: STContent): STContentHistoryItem? {

        // Trailers are excluded from both the track keys and the durations.
        val tracks = content.elementList?.filterNot { it.typeOfElement == "trailer" } ?: listOf()

        val trackKeys = tracks.map { it.key }

        val duration = tracks.sumOf { it.audioDuration ?: 0 }

        // Picks the most recently updated history row among this content's tracks.
        val historyTrack = STDbCore.db.stTrackHistoryItemDao().getByKeysSync(trackKeys)
            ?.maxByOrNull { it.updatedAt }
        val counter = trackKeys.indexOf(historyTrack?.trackKey)
        if (historyTrack == null || duration <= 0) {
            return null
        }
        // Sums the durations of tracks before the last played one. For example, durations 300, 200
        // and 400 with history on the third track give 500.
        val seconds = tracks.subList(0, counter).sumOf { it.audioDuration ?: 0 }
        return STContentHistoryItem(content, seconds, historyTrack.createdAt, historyTrack.updatedAt)
    }

    fun handleTrackProgress(timeMilis: Long) {
        val trackHistory = currentTrackHistory ?: return

        GlobalScope.launch(Dispatchers.IO) {
            STDbCore.db.stTrackHistoryItemDao().updateTime(
                key = trackHistory.trackKey,
                time = (timeMilis / 1000).toInt(),
                updatedAt = OffsetDateTime.now()
            )
            STPlayer.instance?.currentContent?.value?.let {
                updateContent(it)
            }
        }
    }
}
