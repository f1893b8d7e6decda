/*
 * Room data-access interface for the content_offline_data table that serves rows as an observable
 * LiveData list, upserts entries, and deletes them by entity or by content key.
 */
package com.zenterix.core.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zenterix.sdk.models.offline.STContentLightOfflineItem
import com.zenterix.sdk.models.offline.STContentLightOfflineItemData

@Dao
interface STContentLightOfflineItemDao {

    @Query("SELECT * FROM content_offline_data")
    fun getAll(): LiveData<List<STContentLightOfflineItem>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg contents: STContentLightOfflineItemData)

    @Delete
    fun delete(content: STContentLightOfflineItemData)

    /**
     * Filters on the user_id column, not content_key, and a List return from Room yields an empty
     * list when nothing matches.
     */
    @Query("SELECT * FROM content_offline_data WHERE user_id = :key")
    fun get(key: Int): List<STContentLightOfflineItem>?

    @Query("DELETE FROM content_offline_data WHERE content_key = :key")
    fun deleteByKey(key: String)
}
