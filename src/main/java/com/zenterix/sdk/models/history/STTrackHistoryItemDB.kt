/*
 * Flat record of one track history entry: keys, play time and timestamps, all mutable.
 */
package com.zenterix.sdk.models.history

import java.time.OffsetDateTime

public class STTrackHistoryItemDB(
    public var trackKey: String,
    public var contentKey: String,
    public var time: Int,
    public var createdAt: OffsetDateTime,
    public var updatedAt: OffsetDateTime
)
