/*
 * Declares an asynchronous lookup of channel information by channel id, delivered through a
 * callback.
 */
package com.nordetor.tailorcast.data.repository

import com.nordetor.tailorcast.TailorcastCallback
import com.nordetor.tailorcast.data.ws.response.ChannelInfoResponse

interface ChannelInfoRepository {

    fun getChannelInfo(
        channelId: String,
        tailorcastCallback: TailorcastCallback<ChannelInfoResponse>
    )
}
