/*
 * Manages offline audio downloads. Adding a track or a whole content stores the content, its
 * images and the tracks in the local database, writes offline item rows, and queues one download
 * with the audio download service for each track that is not already downloaded. Removing or
 * cancelling sends remove requests to that service and then deletes the database rows on an IO
 * coroutine. Access goes through a lazily created singleton guarded by a feature check, and the
 * two LiveData lists expose the offline rows to observers.
 */
package com.zenterix.sdk.features

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LiveData
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.zenterix.core.STCore
import com.zenterix.core.db.STDbContentManager
import com.zenterix.core.db.STDbCore
import com.zenterix.core.services.offline.STAudioDownloadService
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.getPreferredSrc
import com.zenterix.sdk.models.offline.STContentLightOfflineItem
import com.zenterix.sdk.models.offline.STContentLightOfflineItemData
import com.zenterix.sdk.models.offline.STOfflineState
import com.zenterix.sdk.models.offline.STTrackOfflineItem
import com.zenterix.sdk.models.offline.STTrackOfflineItemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class STOffline {
    companion object {
        private var _instance: STOffline? = null
        val instance: STOffline
            get() {
                // The feature check runs on every access, not only the first, so each call throws
                // STFeatureNotAvailable whenever the feature is unavailable, even after the
                // instance exists.
                if (!STCore.instance.canUseFeature(STOffline::class.java)) {
                    throw STFeatureNotAvailable()
                }
                return _instance ?: STOffline().also {
                    _instance = it
                }
            }

        /**
         * Java callers get this as instanceOrThrow, which returns the same guarded instance.
         */
        @JvmName("instanceOrThrow")
        fun getInstance(): STOffline = instance
    }

    val contents: LiveData<List<STContentLightOfflineItem>> =
        STDbCore.db.stContentLightOfflineItemDao().getAll()
    val tracks: LiveData<List<STTrackOfflineItem>> = STDbCore.db.stTrackOfflineItemDao().getAll()

    fun add(context: Context, track: STTrack, callback: STHttpCallback<STTrack>? = null) {
        // If STContents.instance is null, the safe call skips the request and the callback never
        // fires.
        STContents.instance?.getContent(track.contentKey, object: STHttpCallback<STContent> {
            override fun onSuccess(data: STContent) {
                GlobalScope.launch(Dispatchers.IO) {
                    // Success is reported on the IO coroutine before any download is queued, so it
                    // only means the content was fetched.
                    callback?.onSuccess(track)
                    // Passing false records the content row as a download of selected tracks
                    // rather than the full content.
                    handleTracksDownload(context, listOf(track), data, false)
                }
            }

            override fun onError(t: Throwable) {
                t.printStackTrace()
                callback?.onError(t)
            }
        })
    }

    fun add(context: Context, content: STContent, callback: STHttpCallback<STContent>? = null) {
        GlobalScope.launch(Dispatchers.IO) {
            // A null element list becomes empty, so the content and its images are still stored
            // but no track download is queued.
            handleTracksDownload(context, content.elementList ?: emptyList(), content, true)
            // Here the callback runs after the downloads are queued, on the IO dispatcher.
            callback?.onSuccess(content)
        }
    }

    fun remove(context: Context, track: STTrack) {
        handleTracksRemove(context, listOf(track))
    }

    fun remove(context: Context, content: STContent) {
        handleTracksRemove(context, content.elementList ?: emptyList())
    }

    fun cancel(context: Context, content: STContent) {
        // If the LiveData holds no value yet, nothing is cancelled.
        tracks.value?.let { tracks ->
            val tracksToCancel = tracks.filter {
                // Only this content's tracks that are not yet DOWNLOADED are removed, so finished
                // tracks stay available offline.
                it.audioItem?.contentKey == content.key && it.state != STOfflineState.DOWNLOADED
            }
            handleTracksRemove(context, tracksToCancel.mapNotNull { it.audioItem })
        }
    }

    internal fun handleTracksDownload(
        context: Context,
        tracks: List<STTrack>,
        content: STContent,
        isAllOfContentDownloaded: Boolean
    ) {
        // Download content images and save content on DB, with the tracks asked for (the content
        // may not list them)
        STDbContentManager.addToDB(content)
        STDbCore.db.stTrackDao().insertAll(*tracks.toTypedArray())
        STDbContentManager.storeImages(context, content)

        // Init DB Item
        val dbContentItem = STContentLightOfflineItemData(
                content.key,
                mustDownloadFullContent = isAllOfContentDownloaded
        )
        // Insert item on DB
        STDbCore.db.stContentLightOfflineItemDao().insertAll(dbContentItem)

        // Check which one is already downloaded and discard them
        val currentTracks = STDbCore.db.stTrackOfflineItemDao().getAllSynchronous()
        // Example: tracks A, B and C are asked for and only A is DOWNLOADED for this content key,
        // so B and C are queued; tracks in any other state are queued again.
        val tracksToDownload = currentTracks.filter {
            it.audioItem?.contentKey == content.key && it.state == STOfflineState.DOWNLOADED
        }.let { downloadedTracks ->
            tracks.filter { track -> downloadedTracks.none { it.audioItem?.key == track.key } }
        }

        tracksToDownload.forEach { track ->
            // Init DB Item
            val dbtrackItem = STTrackOfflineItemData(
                track.key,
                track.contentKey
            )
            // Insert item on DB
            STDbCore.db.stTrackOfflineItemDao().insertAll(dbtrackItem)
            // Create Download Request
            val downloadRequest = DownloadRequest.Builder(
                track.key,
                Uri.parse("${track.getPreferredSrc()}${STCore.instance.options.trackDownloadUrlExtra}")
            ).build()
            // Start add download
            DownloadService.sendAddDownload(
                context,
                STAudioDownloadService::class.java,
                downloadRequest,
                false
            )
        }
    }

    private fun handleTracksRemove(context: Context, tracks: List<STTrack>) {
        tracks.forEach { track ->
            // Send delete
            DownloadService.sendRemoveDownload(
                context,
                STAudioDownloadService::class.java,
                track.key,
                false
            )
        }
        // Database rows are removed asynchronously after the remove requests are sent, so remove
        // and cancel return before the rows are gone.
        GlobalScope.launch(Dispatchers.IO) {
            STDbContentManager.removeFromDB(tracks)
        }
    }
}
