/*
 * Fetches one channel's info asynchronously and hands it to a TailorcastCallback. getChannelInfo
 * builds the URL channels/<channelId> under the base URL and sends it through the base
 * repository's httpAsyncGet. Its OkHttp Callback sends I/O failures through processIOException,
 * non-2xx answers through processError, and 2xx bodies through Gson into ChannelInfoResponse.
 */
package com.nordetor.tailorcast.data.repository.impl

import com.google.gson.Gson
import com.nordetor.tailorcast.BuildConfig
import com.nordetor.tailorcast.TailorcastCallback
import com.nordetor.tailorcast.data.base.BaseRepository
import com.nordetor.tailorcast.data.repository.ChannelInfoRepository
import com.nordetor.tailorcast.data.ws.response.ChannelInfoResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException

class ChannelInfoRepositoryImpl(client: OkHttpClient) : BaseRepository(client), ChannelInfoRepository {

    private val channelsPath = "channels"

    override fun getChannelInfo(
        channelId: String,
        tailorcastCallback: TailorcastCallback<ChannelInfoResponse>
    ) {
        // addPathSegment encodes channelId as one segment, so an id such as "a/b" becomes
        // channels/a%2Fb rather than a deeper path.
        val url = BuildConfig.BASE_TAILORCAST_URL.toHttpUrl().newBuilder()
            .addPathSegment(channelsPath)
            .addPathSegment(channelId)
            .build()
        httpAsyncGet(url.toString(), object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Failures where no HTTP answer arrives, such as a refused connection or a
                // timeout, land here and never in onResponse.
                tailorcastCallback.onError(processIOException(e))
            }

            override fun onResponse(call: Call, response: Response) {
                // isSuccessful holds only for codes 200 to 299; every other code goes to
                // processError.
                if (response.isSuccessful) {
                    tailorcastCallback.onResponse(
                        Gson().fromJson(response.body!!.string(), ChannelInfoResponse::class.java)
                    )
                } else {
                    tailorcastCallback.onError(processError(response))
                }
            }
        })
    }
}
