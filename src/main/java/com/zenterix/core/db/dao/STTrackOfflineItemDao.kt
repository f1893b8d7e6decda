/*
 * Room data-access interface for the track_offline_data table. It exposes the rows as LiveData or
 * as a one-shot list, as mapped offline items or as raw data rows. It upserts rows, patches
 * download progress, counts rows per content, and deletes by entity, by one key or by a batch of
 * keys.
 */
package com.zenterix.core.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zenterix.sdk.models.offline.STTrackOfflineItem
import com.zenterix.sdk.models.offline.STTrackOfflineItemData

@Dao
interface STTrackOfflineItemDao {

    @Query("SELECT * FROM track_offline_data")
    fun getAll(): LiveData<List<STTrackOfflineItem>>

    /**
     * Blocking twin of getAll for callers that cannot observe LiveData.
     */
    @Query("SELECT * FROM track_offline_data")
    fun getAllSynchronous(): List<STTrackOfflineItem>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg contents: STTrackOfflineItemData)

    @Delete
    fun delete(content: STTrackOfflineItemData)

    /**
     * Returns the raw stored row, while get below returns the mapped offline item for the same
     * key.
     */
    @Query("SELECT * FROM track_offline_data WHERE track_key = :key")
    fun getData(key: String): STTrackOfflineItemData?

    @Query("SELECT * FROM track_offline_data WHERE track_key = :key")
    operator fun get(key: String): STTrackOfflineItem?

    @Query("SELECT * FROM track_offline_data WHERE content_key = :contentKey")
    fun getAllByContentKey(contentKey: String): LiveData<List<STTrackOfflineItem>>

    /**
     * Returns the number of rows updated, so 0 means no row exists for the key.
     */
    @Query("UPDATE track_offline_data SET progress = :progress WHERE track_key = :key")
    fun updateProgress(key: String, progress: Float): Int

    @Query("SELECT COUNT(*) FROM track_offline_data WHERE content_key = :contentKey")
    fun countByContentKey(contentKey: String): Int

    @Query("DELETE FROM track_offline_data WHERE track_key = :key")
    fun deleteByKey(key: String)

    /**
     * Deletes every row whose track_key appears in the list with a single statement.
     */
    @Query("DELETE FROM track_offline_data WHERE track_key IN (:keys)")
    fun deleteByKeys(keys: List<String>)
}
