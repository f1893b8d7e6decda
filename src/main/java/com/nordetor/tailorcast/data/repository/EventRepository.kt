/*
 * Declares recording a notification event of a given type for a user and item.
 */
package com.nordetor.tailorcast.data.repository

import com.nordetor.tailorcast.common.types.NotificationEventType
import com.nordetor.tailorcast.entity.TailorcastItem

interface EventRepository {

    fun registerEvent(userId: String, type: NotificationEventType, tailorcastItem: TailorcastItem)
}
