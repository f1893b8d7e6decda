/*
 * Builds the Tailorcast URLs for three reads and passes every answer through one callback factory.
 * Each public method puts its URL together from the base URL and the path and parameter names in
 * the private fields. It then hands callback a parse lambda and sends the request, with
 * httpAsyncGet or, for a podcast's items, with httpAsyncPost and a JSON ItemRequest body. The
 * lambda turns the JSON array into entities through map(), and callback decides whether the lambda
 * runs and catches what it throws.
 */
package com.nordetor.tailorcast.data.repository.impl

import com.google.gson.Gson
import com.nordetor.tailorcast.BuildConfig
import com.nordetor.tailorcast.TailorcastCallback
import com.nordetor.tailorcast.data.base.BaseRepository
import com.nordetor.tailorcast.data.repository.PlaylistRepository
import com.nordetor.tailorcast.data.ws.request.ItemRequest
import com.nordetor.tailorcast.data.ws.response.ItemResponse
import com.nordetor.tailorcast.data.ws.response.PodcastResponse
import com.nordetor.tailorcast.common.exception.TailorcastErrorCode
import com.nordetor.tailorcast.common.exception.TailorcastException
import com.nordetor.tailorcast.common.types.TailorcastPlaylistType
import com.nordetor.tailorcast.entity.TailorcastPlaylist
import com.nordetor.tailorcast.entity.TailorcastPodcast
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException

/**
 * Playlists, recommended podcasts and a podcast's items. Every answer is a JSON array; a
 * playlist is never delivered with a null list.
 */
class PlaylistRepositoryImpl(client: OkHttpClient) : BaseRepository(client), PlaylistRepository {

    private val playlistsPath = "playlists"
    private val podcastsPath = "podcasts"
    private val itemsPath = "items"
    private val customerParam = "customer"
    private val channelParam = "channel"
    private val typeParam = "type"

    override fun getPlaylist(
        userId: String,
        channelId: String,
        typeTailorcast: TailorcastPlaylistType,
        tailorcastCallback: TailorcastCallback<TailorcastPlaylist>
    ) {
        // The type query value is the enum constant's name, so TailorcastPlaylistType.EPISODES is
        // sent as type=EPISODES; addQueryParameter encodes userId and channelId.
        val url = BuildConfig.BASE_TAILORCAST_URL.toHttpUrl().newBuilder()
            .addPathSegment(playlistsPath)
            .addQueryParameter(customerParam, userId)
            .addQueryParameter(channelParam, channelId)
            .addQueryParameter(typeParam, typeTailorcast.name)
            .build()
        // A body of [] gives a playlist with an empty list. A body of null makes Gson return null,
        // so map throws, and callback reports that as MALFORMED_RESPONSE.
        httpAsyncGet(url.toString(), callback(tailorcastCallback) { body ->
            val items = Gson().fromJson(body, Array<ItemResponse>::class.java).map { it.map() }
            // Each item is given the type that was requested, the same one the playlist itself
            // carries.
            items.forEach { it.tailorcastPlaylistType = typeTailorcast }
            TailorcastPlaylist(typeTailorcast, items)
        })
    }

    override fun getPodcastList(
        userId: String,
        channelId: String,
        tailorcastCallback: TailorcastCallback<List<TailorcastPodcast>>
    ) {
        val url = BuildConfig.BASE_TAILORCAST_URL.toHttpUrl().newBuilder()
            .addPathSegment(podcastsPath)
            .addQueryParameter(customerParam, userId)
            .addQueryParameter(channelParam, channelId)
            .build()
        httpAsyncGet(url.toString(), callback(tailorcastCallback) { body ->
            Gson().fromJson(body, Array<PodcastResponse>::class.java).map { it.map() }
        })
    }

    override fun getPodcastItems(
        guid: String,
        tailorcastCallback: TailorcastCallback<TailorcastPlaylist>
    ) {
        // The guid goes in the POST body, not the URL, so every call reaches the same
        // podcasts/items path.
        val url = BuildConfig.BASE_TAILORCAST_URL.toHttpUrl().newBuilder()
            .addPathSegment(podcastsPath)
            .addPathSegment(itemsPath)
            .build()
        httpAsyncPost(url.toString(), callback(tailorcastCallback) { body ->
            val items = Gson().fromJson(body, Array<ItemResponse>::class.java).map { it.map() }
            // The playlist is always typed EPISODES, and, unlike in getPlaylist, the items are not
            // given that type here.
            TailorcastPlaylist(TailorcastPlaylistType.EPISODES, items)
        }, Gson().toJson(ItemRequest(guid)))
    }

    /**
     * A 2xx body goes through parse; anything else through the shared error mapping. A body that
     * does not parse is reported as MALFORMED_RESPONSE.
     */
    private fun <T> callback(tailorcastCallback: TailorcastCallback<T>, parse: (String) -> T) =
        object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                tailorcastCallback.onError(processIOException(e))
            }

            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    // The try wraps only the reading and parsing of the body. An exception thrown
                    // by the caller's onResponse at the end is therefore not reported as
                    // MALFORMED_RESPONSE.
                    val result = try {
                        parse(response.body!!.string())
                    } catch (e: Exception) {
                        tailorcastCallback.onError(TailorcastException(TailorcastErrorCode.MALFORMED_RESPONSE))
                        // The return skips the onResponse call below, so a body that fails to
                        // parse leads to exactly one call on the callback.
                        return
                    }
                    tailorcastCallback.onResponse(result)
                } else {
                    // Non-2xx answers are never parsed, whatever their body holds.
                    tailorcastCallback.onError(processError(response))
                }
            }
        }
}
