/*
 * Forwards player and ad events from the STPlayer and STAds singletons to TailorcastService
 * reporting calls, and loads Tailorcast playlist and recommendation sections into LiveData. Track
 * events for Tailorcast tracks first resolve the matching TailorcastItem through
 * getTailorCastItem, an asynchronous playlist lookup, and report only once it answers. Quartile
 * progress is shared through lastSentQuartile, which is reset on track start and raised by the
 * time observer and by track end, so a quartile is not resent until the next start.
 * handleTaylorCastPlaylists and refreshPlaylist fill the two LiveData fields, choosing the morning
 * or afternoon playlist by the current hour.
 */
package com.valdavio.podiumpodcast.services

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.nordetor.tailorcast.TailorcastCallback
import com.nordetor.tailorcast.TailorcastService
import com.nordetor.tailorcast.common.exception.TailorcastException
import com.nordetor.tailorcast.common.types.TailorcastQuartileType
import com.nordetor.tailorcast.entity.TailorcastItem
import com.nordetor.tailorcast.entity.TailorcastPlaylist
import com.nordetor.tailorcast.entity.TailorcastPodcast
import com.valdavio.podiumpodcast.tailorcast.isTailorCast
import com.valdavio.podiumpodcast.tailorcast.toSTContentLight
import com.valdavio.podiumpodcast.tailorcast.toSTTrack
import com.zenterix.sdk.features.STAds
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STSection
import com.zenterix.sdk.models.STTrack
import java.util.Calendar

object TCastService {

    /**
     * Highest quartile, from 0 to 4, already reported for the playing track; read and written by
     * several player callbacks.
     */
    private var lastSentQuartile: Int = 0
    /**
     * Written with postValue from service callbacks, so it may be updated off the main thread; it
     * is set to null when loading fails.
     */
    var taylorCastPlaylist: MutableLiveData<STSection> = MutableLiveData()
    var taylorCastReco: MutableLiveData<STSection> = MutableLiveData()

    /**
     * Each call adds another set of listeners to the player and ad lists.
     */
    fun beginTracking(applicationContext: Context) {

        // The safe call skips ad tracking entirely when no STAds instance exists.
        STAds.getInstance()?.apply {
            onAdvertInit?.add {
                TailorcastService.getInstance().advertInit(it, "home", "activity")
            }

            onAdvertPaused?.add {
                TailorcastService.getInstance().advertPause(it, "home", "activity")
            }

            onAdvertFinished?.add {
                TailorcastService.getInstance().advertFinish(it, "home", "activity")
            }
        }

        STPlayer.getInstance()?.apply {

            // The reset happens before the asynchronous lookup, so the new track's progress counts
            // from zero even when it is not a Tailorcast track.
            onTrackStarted?.add { track ->
                lastSentQuartile = 0
                if (track.isTailorCast()) {
                    getTailorCastItem(track) {
                        TailorcastService.getInstance().itemStarted(it, "home", "activity")
                    }
                }
            }

            // Reports each newly reached quartile of a Tailorcast track
            currentTime?.observeForever {
                val audioDuration: Long? = STPlayer.getInstance()?.audioDuration
                val playingTrack: STTrack? = STPlayer.getInstance()?.currentTrack?.value
                if (audioDuration != null && it != null && playingTrack != null && playingTrack.isTailorCast() && audioDuration > 0) {
                    // Integer division floors the result, for example a time of 45000 against a
                    // duration of 60000 gives 180000 / 60000 = 3, which is reported as QUARTILE75.
                    // Time and duration must share a unit; dividing by 1000 below treats them as
                    // milliseconds.
                    val quartile = (4 * it).toInt() / audioDuration.toInt()
                    if (quartile > lastSentQuartile) {
                        lastSentQuartile = quartile
                        sendItemPercentage(playingTrack, quartile, it.toLong() / 1000)
                    }
                }
            }

            // Reports the 100% quartile when the time observer never reached 4, for example when
            // the last time tick came just before the end; sendItemPercentage filters out
            // non-Tailorcast tracks.
            onTrackEnd?.add { track ->
                if (lastSentQuartile < 4) {
                    lastSentQuartile = 4
                    sendItemPercentage(track, 4, (STPlayer.getInstance()?.audioCurrentTime ?: 0L) / 1000)
                }
            }

            onTrackPlayed?.add { track, currentTime ->
                if (track.isTailorCast()) {
                    getTailorCastItem(track) {
                        // SkipService is reset only after the item lookup succeeds, not when
                        // playback starts.
                        SkipService.reset()
                        TailorcastService.getInstance()
                            .itemPlayed(applicationContext, it, "home", "activity", currentTime/1000)
                    }
                }
            }

            onTrackPaused?.add { track, currentTime ->
                if (track.isTailorCast()) {
                    getTailorCastItem(track) {
                        TailorcastService.getInstance()
                            .itemPaused(it, "home", "activity", currentTime/1000)
                    }
                }
            }
        }

    }


    /**
     * The playlist is requested only when none is cached. Recommendations are requested only while
     * taylorCastReco is null, and an error posts null, so the next call retries.
     */
    fun handleTaylorCastPlaylists(context: Context) {
        refreshPlaylist(context, false, {}, {})

        if (taylorCastReco.value == null) {
            TailorcastService.getInstance().getRecommendationsList(context,
                object : TailorcastCallback<List<TailorcastPodcast>> {
                    override fun onResponse(response: List<TailorcastPodcast>) {
                        taylorCastReco.postValue(
                            STSection(
                                12,
                                "Te recomendamos",
                                "TReco",
                                true,
                                linkedContents = response.map { it.toSTContentLight() })
                        )
                    }

                    override fun onError(e: TailorcastException) {
                        taylorCastReco.postValue(null)
                    }
                })
        }
    }

    /**
     * The range is inclusive of the hour, so 15:59 counts as morning and 16:00 as afternoon.
     */
    fun isTimeForMorning(): Boolean {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val from = 7
        val to = 15
        return (hour in from..to)
    }

    // Loads the morning or afternoon playlist depending on the current hour
    fun refreshPlaylist(
        context: Context,
        force: Boolean = false,
        onSuccess: (section: STSection?) -> Unit,
        onError: () -> Unit
    ) {
        // A cached section is kept unless force is true; in that case onSuccess and onError are
        // never called.
        if (taylorCastPlaylist.value == null || force) {
            if (isTimeForMorning()) {
                TailorcastService.getInstance().getMorningPlaylist(context,
                    object : TailorcastCallback<TailorcastPlaylist> {
                        override fun onResponse(response: TailorcastPlaylist) {
                            onSuccess(addTaylorCastPlaylist(response))
                        }

                        override fun onError(e: TailorcastException) {
                            // The caller is notified first, then the cached section is cleared so
                            // a later call fetches again.
                            onError()
                            e.printStackTrace()
                            taylorCastPlaylist.postValue(null)
                        }
                    },
                    "Home",
                    "Activity",
                    SkipService.mustResetPlaylists
                )
            } else {
                TailorcastService.getInstance().getAfternoonPlaylist(context,
                    object : TailorcastCallback<TailorcastPlaylist> {
                        override fun onResponse(response: TailorcastPlaylist) {
                            onSuccess(addTaylorCastPlaylist(response))
                        }

                        override fun onError(e: TailorcastException) {
                            onError()
                            e.printStackTrace()
                            taylorCastPlaylist.postValue(null)
                        }
                    },
                    "Home",
                    "Activity",
                    SkipService.mustResetPlaylists
                )
            }
        }
    }

    /**
     * Builds the section, caches it in taylorCastPlaylist and also returns it, so the
     * refreshPlaylist caller gets it directly. The title is chosen from the hour at the time of
     * the response.
     */
    private fun addTaylorCastPlaylist(playlist: TailorcastPlaylist): STSection {
        val title =
            if (isTimeForMorning())  "Tu hilo de la mañana" else "Tu hilo de la tarde"
        val section =
            STSection(12, title, "TPlaylist", true, linkedElements = playlist.playlist!!.map { it.toSTTrack() })
        taylorCastPlaylist.postValue(section)
        return section
    }

    private fun sendItemPercentage(track: STTrack, quartile: Int, playedSeconds: Long) {
        if (track.isTailorCast()) {
            getTailorCastItem(track) {
                // The else branch covers 4 and any other value, so they all report QUARTILE100.
                val quartileType = when (quartile) {
                    1 -> {
                        TailorcastQuartileType.QUARTILE25
                    }
                    2 -> {
                        TailorcastQuartileType.QUARTILE50
                    }
                    3 -> {
                        TailorcastQuartileType.QUARTILE75
                    }
                    else -> {
                        TailorcastQuartileType.QUARTILE100
                    }
                }
                TailorcastService.getInstance()
                    .itemPercentage(it, quartileType, "home", "activity", playedSeconds)
            }
        }

    }

    /**
     * Each call fetches the podcast playlist for track.contentKey and looks for the item whose
     * guid equals track.key. When no item matches or the request fails, cb is never called and the
     * event is not reported.
     */
    private fun getTailorCastItem(track: STTrack, cb: (TailorcastItem) -> Unit) {
        TailorcastService.getInstance().getPodcastPlaylist(object :
            TailorcastCallback<TailorcastPlaylist> {
            override fun onResponse(response: TailorcastPlaylist) {
                response.playlist?.find { track.key == it.guid }?.let { cb(it) }
            }

            override fun onError(e: TailorcastException) {
                e.printStackTrace()
            }
        }, track.contentKey)
    }
}
