/*
 * Builds a track history entry from the API DTO, keeping the parsed track next to an
 * STTrackHistoryItemDB record. The time and timestamp getters read straight from that record, so
 * replacing or editing data changes what they return.
 */
package com.zenterix.sdk.models.history

import com.zenterix.api.models.STHistoryItemDTO
import com.zenterix.sdk.models.STTrack
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

public class STTrackHistoryItem(public var audioItem: STTrack, public var data: STTrackHistoryItemDB) {

    public val time: Int
        get() = data.time

    public val createAt: OffsetDateTime
        get() = data.createdAt

    public val updatedAt: OffsetDateTime
        get() = data.updatedAt

    companion object {
        public fun fromDTO(dto: STHistoryItemDTO): STTrackHistoryItem? {
            // Entries without an element key or linked element give null, so callers must handle a
            // missing result.
            if (dto.elementKey == null || dto.linkedElement == null) {
                return null
            }

            // Timestamps are read as UTC
            val createdAt = LocalDateTime.parse(dto.createdAt, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")).atOffset(
                ZoneOffset.UTC)
            // The pattern needs exactly three fractional digits and a literal Z. Any other shape,
            // or a null string, throws instead of returning null.
            val updatedAt = LocalDateTime.parse(dto.updatedAt, DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")).atOffset(
                ZoneOffset.UTC)
            val track = STTrack.fromDTO(dto.linkedElement!!)
            val trackKey = dto.elementKey ?: ""
            val contentKey = dto.linkedElement?.contentKey ?: ""
            // A missing value is stored as 0.
            val time = dto.value ?: 0
            val db = STTrackHistoryItemDB(trackKey, contentKey, time, createdAt, updatedAt)

            return STTrackHistoryItem(track, db)
        }
    }
}
