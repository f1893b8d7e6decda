/*
 * Room data-access interface for the track table that looks tracks up by track or content key,
 * upserts them, and deletes them one at a time or per content.
 */
package com.zenterix.core.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zenterix.sdk.models.STTrack

@Dao
interface STTrackDao {

    @Query("SELECT * FROM track")
    fun getAll(): List<STTrack>

    /**
     * Declared as a list even though it filters on one track key.
     */
    @Query("SELECT * FROM track WHERE track_key = :key")
    fun get(key: Int): List<STTrack>?

    @Query("SELECT * FROM track WHERE content_key = :contentKey")
    fun getByContentKey(contentKey: String): List<STTrack>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg contents: STTrack)

    @Delete
    fun delete(content: STTrack)

    /**
     * Removes every track whose content_key matches, so one call clears a whole content's tracks.
     */
    @Query("DELETE FROM track WHERE content_key = :contentKey")
    fun deleteByContentKey(contentKey: String)

}
