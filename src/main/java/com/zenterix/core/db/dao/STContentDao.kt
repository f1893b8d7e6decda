/*
 * Room data-access interface for the content table that reads rows as full or light models, finds
 * one by content key, and upserts or removes rows.
 */
package com.zenterix.core.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STContentLight

@Dao
interface STContentDao {

    @Query("SELECT * FROM content")
    fun getAllWithTracks(): List<STContent>

    /**
     * Runs the same query as getAllWithTracks, and only the mapped result type differs.
     */
    @Query("SELECT * FROM content")
    fun getAll(): List<STContentLight>

    @Query("SELECT * FROM content WHERE content_key = :key")
    fun get(key: String): STContent?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(vararg contents: STContent)

    @Delete
    fun delete(content: STContent)

    @Query("DELETE FROM content WHERE content_key = :key")
    fun deleteByKey(key: String)

}
