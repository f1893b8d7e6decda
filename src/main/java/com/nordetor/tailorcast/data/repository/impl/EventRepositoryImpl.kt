/*
 * Sends a notification event for a user and item to the backend: the body is an EventRequest
 * serialized with Gson and posted to the base URL plus the events path.
 */
package com.nordetor.tailorcast.data.repository.impl

import com.google.gson.Gson
import com.nordetor.tailorcast.BuildConfig
import com.nordetor.tailorcast.common.types.NotificationEventType
import com.nordetor.tailorcast.data.base.BaseRepository
import com.nordetor.tailorcast.data.repository.EventRepository
import com.nordetor.tailorcast.data.ws.request.EventRequest
import com.nordetor.tailorcast.entity.TailorcastItem
import okhttp3.OkHttpClient

class EventRepositoryImpl(client: OkHttpClient) : BaseRepository(client), EventRepository {

    private val eventPath = "sdk/events"

    override fun registerEvent(userId: String, type: NotificationEventType, tailorcastItem: TailorcastItem) {
        val url = BuildConfig.BASE_TAILORCAST_URL + eventPath
        val jsonRequest = Gson().toJson(EventRequest(userId, type, tailorcastItem.guid))

        // The post runs on its own thread, so registerEvent returns at once and never sees the
        // response or any error.
        Thread {
            httpPost(url, jsonRequest)
        }.start()
    }
}
