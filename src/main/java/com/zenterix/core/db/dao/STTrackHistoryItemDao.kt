/*
 * Room data-access interface for the track_progress_data table. Reads come as observable LiveData
 * or as blocking calls that return either the mapped history model or the raw DB row. Writes
 * upsert whole rows or patch only the playback time and update timestamp.
 */
package com.zenterix.core.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zenterix.sdk.models.history.STTrackHistoryItem
import com.zenterix.sdk.models.history.STTrackHistoryItemDB

import java.time.OffsetDateTime

@Dao
interface STTrackHistoryItemDao {

    /**
     * The LiveData re-emits whenever the table changes, while the Sync variants below run once on
     * the calling thread.
     */
    @Query("SELECT * FROM track_progress_data")
    fun getAll(): LiveData<List<STTrackHistoryItem>>

    @Query("SELECT * FROM track_progress_data")
    fun getAllSync(): List<STTrackHistoryItem>

    @Query("SELECT * FROM track_progress_data WHERE track_key = :key")
    fun getByKeySync(key: String): STTrackHistoryItem?

    @Query("SELECT * FROM track_progress_data WHERE track_key IN (:keys)")
    fun getByKeysSync(keys: List<String>?): List<STTrackHistoryItemDB>?

    @Query("SELECT * FROM track_progress_data WHERE track_key = :key")
    fun getDBItem(key: String): STTrackHistoryItemDB?

    @Query("SELECT * FROM track_progress_data WHERE track_key = :key")
    fun get(key: String): STTrackHistoryItem?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg contents: STTrackHistoryItemDB)

    /**
     * Returns the number of rows changed, which is 0 when no row has this track key, because an
     * UPDATE never inserts.
     */
    @Query("UPDATE track_progress_data SET time = :time, updated_at = :updatedAt WHERE track_key = :key")
    fun updateTime(key: String, time: Int, updatedAt: OffsetDateTime): Int

    @Delete
    fun delete(content: STTrackHistoryItemDB)

    @Query("DELETE FROM track_progress_data WHERE track_key = :key")
    fun deleteByKey(key: String)

    /**
     * Counts the history rows that share one content key.
     */
    @Query("SELECT COUNT(*) FROM track_progress_data WHERE content_key = :contentKey")
    fun countByContentKey(contentKey: String): Int
}
