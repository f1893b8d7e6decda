/*
 * Keeps per-track play history, serving reads and single additions from the local repository and
 * using sync to fold remote history into the local store. Sync asks the remote repository for
 * items since the last saved sync time. On an IO coroutine it then loads every local row from the
 * database DAO, converts the DTOs and hands both lists to merge. Once merge signals completion, it
 * moves to the main dispatcher to save the new sync time and notify the caller. A remote fetch
 * error goes straight to the callback and leaves the saved time unchanged.
 */
package com.zenterix.core.features.history

import com.zenterix.api.models.STHistoryItemDTO
import com.zenterix.core.db.STDbCore
import com.zenterix.core.utils.PrefUtils
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.history.STTrackHistoryItem
import java.time.LocalDateTime
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class STHistoryRepository {

    var local = STHistoryLocalRepository()
    var remote = STHistoryRemoteRepository()

    /**
     * Answers from the local repository only; the remote side is not consulted here.
     */
    fun get(track: STTrack, callback: STHttpCallback<STTrackHistoryItem?>) {
        local.get(track.key, callback)
    }

    /**
     * Records the track locally only; remote history catches up through later syncs, not through
     * this call.
     */
    fun add(item: STTrack, callback: STHttpCallback<STContent>) {
        local.add(item, callback = callback)
    }

    fun sync(callback: STHttpCallback<Unit>) {

        // With no saved sync time, the request covers the five years before now.
        val date = PrefUtils.lastHistoryUpdateTime ?: LocalDateTime.now().minusYears(5)

        this.remote.getAll(date, object : STHttpCallback<List<STHistoryItemDTO>> {
            override fun onSuccess(data: List<STHistoryItemDTO>) {
                GlobalScope.launch(Dispatchers.IO) {
                    val local = STDbCore.db.stTrackHistoryItemDao().getAllSync()
                    // DTOs for which fromDTO returns null are dropped and never reach merge.
                    val remote = data.mapNotNull { it -> STTrackHistoryItem.fromDTO(it) }
                    merge(local.toCollection(ArrayList()), remote.toCollection(ArrayList())) {
                        GlobalScope.launch(Dispatchers.Main.immediate) {
                            // Merge counts failed local writes as finished, so this time is saved
                            // even when some writes reported errors.
                            PrefUtils.lastHistoryUpdateTime = LocalDateTime.now()
                            callback.onSuccess(Unit)
                        }
                    }
                }
            }

            override fun onError(t: Throwable) {
                callback.onError(t)
            }
        })
    }

    // Writes newer or missing remote items locally; completed runs once the pending writes have reported back.
    private fun merge(
        local: ArrayList<STTrackHistoryItem>,
        remote: ArrayList<STTrackHistoryItem>,
        completed: () -> Unit
    ) {
        // The loop holds one count of its own, so writes that finish while it runs cannot reach
        // zero before it ends.
        val callCount = AtomicInteger(1)

        // Each remote item either overwrites a local row with the same key when
        // shouldUpdateLocally holds, is inserted when no local row has its key, or is skipped.
        // Example: local updatedAt 10:00 and remote 10:05 gives a write, while remote 09:55 is
        // skipped.
        for (remoteItem in remote) {
            if (
                local.any { localItem ->
                    localItem.audioItem.key == remoteItem.audioItem.key && shouldUpdateLocally(
                        localItem,
                        remoteItem
                    )
                }
            ) {
                // The count is raised before add runs, so a callback that fires at once cannot
                // drop it to zero early.
                callCount.incrementAndGet()
                this.local.add(
                    remoteItem.audioItem,
                    remoteItem.time,
                    remoteItem.createAt,
                    remoteItem.updatedAt,
                    object : STHttpCallback<STContent> {
                        override fun onSuccess(data: STContent) {
                            if (callCount.decrementAndGet() <= 0) {
                                completed()
                            }
                        }

                        override fun onError(t: Throwable) {
                            if (callCount.decrementAndGet() <= 0) {
                                completed()
                            }
                        }
                    })
            } else if (local.none { item -> item.audioItem.key == remoteItem.audioItem.key }) {
                callCount.incrementAndGet()
                this.local.add(
                    remoteItem.audioItem,
                    remoteItem.time,
                    remoteItem.createAt,
                    remoteItem.updatedAt,
                    object : STHttpCallback<STContent> {
                        override fun onSuccess(data: STContent) {
                            if (callCount.decrementAndGet() <= 0) {
                                completed()
                            }
                        }

                        override fun onError(t: Throwable) {
                            if (callCount.decrementAndGet() <= 0) {
                                completed()
                            }
                        }
                    })
            }
        }

        // With nothing to write, for example an empty remote list, or every write already done,
        // completed is called here directly.
        if (callCount.decrementAndGet() <= 0) {
            completed()
        }
    }

    private fun shouldUpdateLocally(
        localItem: STTrackHistoryItem,
        remoteItem: STTrackHistoryItem
    ): Boolean {
        // Besides the key match done by the caller, the whole audioItem must be equal by equals,
        // and remote updatedAt must be strictly later; equal timestamps keep the local row.
        return localItem.audioItem == remoteItem.audioItem && localItem.updatedAt < remoteItem.updatedAt
    }
}
