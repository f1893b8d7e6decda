/*
 * Plain holder for a content history entry: the item, a time defaulting to 0, and two timestamps.
 */
package com.zenterix.sdk.models.history

import com.zenterix.sdk.models.STContent
import java.time.OffsetDateTime

public class STContentHistoryItem(
    public var audioItem: STContent,
    public val time: Int = 0,
    public var createdAt: OffsetDateTime,
    public var updatedAt: OffsetDateTime,
)
