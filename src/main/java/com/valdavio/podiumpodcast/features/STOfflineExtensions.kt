/*
 * Extension queries on STOffline that read the current value of its tracks list and answer
 * download questions for one track or for all tracks of a content, matched by audioItem key or
 * contentKey and by state. A null tracks value gives false, 0 or 0f. Results hold only for the
 * value at call time.
 */
package com.valdavio.podiumpodcast.features

import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.models.offline.STOfflineState

// Find out if a track is downloaded
fun STOffline.isTrackDownloaded(trackKey: String): Boolean {
    return this.tracks.value?.any {
        it.audioItem?.key == trackKey &&
                it.state == STOfflineState.DOWNLOADED
    } ?: false
}

/**
 * Content counts as downloaded only when it has at least one non-trailer track and every such
 * track is DOWNLOADED, so an undownloaded trailer does not block it.
 */
fun STOffline.isContentDownloaded(contentKey: String): Boolean {
    val contentTracks = this.tracks.value?.filter {
        it.audioItem?.contentKey == contentKey && it.audioItem?.typeOfElement != "trailer"
    } ?: return false

    if (contentTracks.isEmpty()) {
        return false
    }
    return contentTracks.all { it.state == STOfflineState.DOWNLOADED }
}

/**
 * Counts only DOWNLOADED non-trailer tracks, the same filter isContentDownloaded uses.
 */
fun STOffline.numberOfDownloadedForContent(contentKey: String): Int {
    return this.tracks.value?.count {
        it.audioItem?.contentKey == contentKey && it.state == STOfflineState.DOWNLOADED && it.audioItem?.typeOfElement != "trailer"
    } ?: 0
}

// Know if the track is being downloaded, and its progress if needed
fun STOffline.isTrackDownloading(trackKey: String): Boolean {
    return this.tracks.value?.any {
        it.audioItem?.key == trackKey &&
                it.state == STOfflineState.DOWNLOADING
    } ?: false
}

/**
 * Gives the progress of the first DOWNLOADING match, or 0f when the track is absent, queued,
 * finished or tracks is null.
 */
fun STOffline.getTrackProgress(trackKey: String): Float {
    val itemProgress = this.tracks.value?.find {
        it.audioItem?.key == trackKey &&
                it.state == STOfflineState.DOWNLOADING
    }

    return itemProgress?.progress ?: 0f
}

// Know if the content is being downloaded
fun STOffline.isContentDownloading(contentKey: String): Boolean {
    return this.tracks.value?.any {
        it.audioItem?.contentKey == contentKey &&
                it.state == STOfflineState.DOWNLOADING
    } ?: false
}

// Know if the content is being downloaded but in a queue
fun STOffline.isContentQueued(contentKey: String): Boolean {
    return this.tracks.value?.any {
        it.audioItem?.contentKey == contentKey &&
                it.state == STOfflineState.QUEUED
    } ?: false
}
