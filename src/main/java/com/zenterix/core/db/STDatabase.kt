/*
 * Room database for history items, offline items, content and tracks, with converters for dates,
 * audio file types and offline state. create builds it with the migration array and stores it in
 * STDbCore.db, where the rest of the code reads it. create must therefore run before any DAO
 * access.
 */
package com.zenterix.core.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.zenterix.core.db.dao.STContentDao
import com.zenterix.core.db.dao.STContentLightOfflineItemDao
import com.zenterix.core.db.dao.STTrackDao
import com.zenterix.core.db.dao.STTrackHistoryItemDao
import com.zenterix.core.db.dao.STTrackOfflineItemDao
import com.zenterix.sdk.models.STAudioFileType
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.history.STTrackHistoryItem
import com.zenterix.sdk.models.offline.STContentLightOfflineItem
import com.zenterix.sdk.models.offline.STTrackOfflineItem

/**
 * Version 17 is the target of the last migration. A device on schema 15 or 16 upgrades step by
 * step, while other old versions have no path and fail to open because no destructive fallback is
 * configured.
 */
@Database(
    entities = arrayOf(
        STTrackHistoryItem::class,
        STTrackOfflineItem::class,
        STContentLightOfflineItem::class,
        STContent::class,
        STTrack::class
    ),
    version = 17,
    exportSchema = false
)
/**
 * Each listed converter class must supply TypeConverter methods for the entity field types that
 * Room cannot store directly.
 */
@TypeConverters(OffsetDateTypeConverter::class, STAudioFileType::class, STOfflineStateConverter::class)
abstract class STDatabase : RoomDatabase() {
    abstract fun stTrackHistoryItemDao(): STTrackHistoryItemDao
    abstract fun stTrackOfflineItemDao(): STTrackOfflineItemDao
    abstract fun stContentLightOfflineItemDao(): STContentLightOfflineItemDao
    abstract fun stContentDao(): STContentDao
    abstract fun stTrackDao(): STTrackDao

    companion object {
        internal fun create(context: Context, databaseName: String) {
            val db = Room.databaseBuilder(context, STDatabase::class.java, databaseName)
                .addMigrations(*migrations)
                .build()
            // Every call builds a new database and replaces the shared instance.
            STDbCore.db = db
        }
    }
}
