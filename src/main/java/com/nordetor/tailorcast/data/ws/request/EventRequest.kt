/*
 * JSON body for the events endpoint; EventRepositoryImpl fills customer with the user id.
 */
package com.nordetor.tailorcast.data.ws.request

import com.nordetor.tailorcast.common.types.NotificationEventType

data class EventRequest(
    val customer: String,
    val type: NotificationEventType,
    val guid: String
)
