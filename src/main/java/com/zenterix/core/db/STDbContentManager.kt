/*
 * Writes content and its tracks to the database, preloads their images, and removes offline
 * tracks, deleting the parent content only when nothing else refers to it.
 */
package com.zenterix.core.db

import android.content.Context
import com.bumptech.glide.Glide
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack

object STDbContentManager {
    fun addToDB(data: STContent) {
        // These DAO calls are blocking, so Room requires them to run off the main thread.
        STDbCore.db.stContentDao().insertAll(data)
        data.elementList?.let {
            STDbCore.db.stTrackDao().insertAll(*it.toTypedArray())
        }
    }

    fun storeImages(context: Context, data: STContent) {
        // submit starts a download into Glide's cache with no target, so the images can load later
        // from cache.
        Glide.with(context)
            .load(data.imgSrc)
            .submit()
        data.elementList?.forEach {
            Glide.with(context)
                .load(it.imgSrc)
                .submit()
        }
    }

    fun removeFromDB(tracks: List<STTrack>) {
        if (tracks.isEmpty()) return
        STDbCore.db.stTrackOfflineItemDao().deleteByKeys(tracks.map { it.key })
        // Every track in the list is assumed to share the first track's content key.
        val contentKey = tracks[0].contentKey
        val countOfElementsFromSameContentInDB = STDbCore.db.stTrackOfflineItemDao().countByContentKey(contentKey)
            .plus(STDbCore.db.stTrackHistoryItemDao().countByContentKey(contentKey))
        // Counts both offline and history items. For example, removing 2 of 3 offline tracks
        // leaves a count of 1, and the content stays; only at 0 are the content, its light offline
        // item and its tracks deleted.
        if (countOfElementsFromSameContentInDB == 0) {
            STDbCore.db.stContentLightOfflineItemDao().deleteByKey(contentKey)
            STDbCore.db.stContentDao().deleteByKey(contentKey)
            STDbCore.db.stTrackDao().deleteByContentKey(contentKey)
        }
    }
}
