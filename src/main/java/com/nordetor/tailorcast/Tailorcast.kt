/*
 * Declares what a client can call: item, advert and podcast calls that report listening actions
 * tagged with a screen name and screen type, and playlist, advert and recommendation requests.
 * Those requests return nothing directly; their results come back through a TailorcastCallback's
 * onResponse or onError. An instance reaches the caller through TailorcastCallbackInit.onSuccess.
 */
package com.nordetor.tailorcast

import android.content.Context
import com.nordetor.tailorcast.common.types.TailorcastQuartileType
import com.nordetor.tailorcast.entity.TailorcastItem
import com.nordetor.tailorcast.entity.TailorcastPlaylist
import com.nordetor.tailorcast.entity.TailorcastPodcast

interface Tailorcast {

    fun itemStarted(tailorcastItem: TailorcastItem, screenName: String, screenType: String)
    /**
     * playedTimeSeconds is the listening time in seconds. The like, dislike, playlist, share and
     * download calls below default it to 0 when the caller omits it.
     */
    fun itemPaused(tailorcastItem: TailorcastItem, screenName: String, screenType: String, playedTimeSeconds: Long)
    fun itemPlayed(context: Context, tailorcastItem: TailorcastItem, screenName: String, screenType: String, playedTimeSeconds: Long)

    fun itemLiked(tailorcastItem: TailorcastItem, screenName: String, screenType: String, playedTimeSeconds: Long = 0)
    fun itemDontLiked(tailorcastItem: TailorcastItem, screenName: String, screenType: String, playedTimeSeconds: Long = 0)

    fun itemToPlaylist(tailorcastItem: TailorcastItem, screenName: String, screenType: String,playedTimeSeconds: Long =0)
    fun itemShare(tailorcastItem: TailorcastItem, screenName: String, screenType: String,playedTimeSeconds: Long =0)
    fun itemDownload(tailorcastItem: TailorcastItem, screenName: String, screenType: String,playedTimeSeconds: Long =0)

    /**
     * The quartile constant tells which step was reached: 25, 50, 75 or 100.
     */
    fun itemPercentage(tailorcastItem: TailorcastItem, tailorcastQuartile: TailorcastQuartileType, screenName: String, screenType: String, playedTimeSeconds: Long)

    fun itemSkipped(tailorcastItem: TailorcastItem, screenName: String, screenType: String, playedTimeSeconds: Long)

    /**
     * recalculate defaults to false. The afternoon variant takes the same parameters.
     */
    fun getMorningPlaylist(context: Context, tailorcastCallback: TailorcastCallback<TailorcastPlaylist>, screenName: String, screenType: String, recalculate: Boolean = false )

    fun getAfternoonPlaylist(context: Context, tailorcastCallback: TailorcastCallback<TailorcastPlaylist>, screenName: String, screenType: String, recalculate: Boolean = false )

    fun getPodcastPlaylist(tailorcastCallback: TailorcastCallback<TailorcastPlaylist>, guid: String)

    /**
     * The advert result arrives as a String through onResponse. The advertInit, advertPause and
     * advertFinish calls take an id with screen data.
     */
    fun getAdvert(tailorcastItem: TailorcastItem, tailorcastCallback: TailorcastCallback<String>)
    fun advertInit(id: String, screenName: String, screenType: String)
    fun advertPause(id: String, screenName: String, screenType: String)
    fun advertFinish(id: String, screenName: String, screenType: String)

    fun getRecommendationsList(context: Context, tailorcastCallback: TailorcastCallback<List<TailorcastPodcast>>)

    fun podcastSubscribed(tailorcastPodcast: TailorcastPodcast, screenName: String, screenType: String)
}
