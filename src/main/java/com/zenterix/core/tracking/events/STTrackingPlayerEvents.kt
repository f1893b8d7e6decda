/*
 * Turns player notifications into throttled tracking calls that go out to every registered
 * adapter. The init block subscribes to the player's current track, current time, seek and
 * track-end notifications, so STPlayer.instance must already exist at construction or nothing is
 * subscribed. A track change replaces currentTrackInfos, the per-track state holding the last
 * reported position, duration and percentile and the played segments. Each time tick converts
 * milliseconds to whole seconds, reports the position, extends the played segments and derives
 * duration and percentile from their total.
 */
package com.zenterix.core.tracking.events

import com.zenterix.core.tracking.STTrackInfos
import com.zenterix.core.tracking.adapters.STTrackingPlayerAdapter
import com.zenterix.core.tracking.adapters.zenterix.STTrackingPlayerAdapterZenteRixImpl
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STTrack

class STTrackingPlayerEvents{

    private var currentTrackInfos: STTrackInfos? = null

    private var adapters: ArrayList<STTrackingPlayerAdapter> = arrayListOf(STTrackingPlayerAdapterZenteRixImpl())

    init {

        STPlayer.instance?.currentTrack?.observeForever {
            it?.let {
                playerCurrentTrackDidChange(it)
            }
        }

        STPlayer.instance?.currentTime?.observeForever {
            it?.let { time ->
                STPlayer.instance?.currentTrack?.value?.let {
                    // Time ticks are ignored while the player has no current track.
                    playerCurrentTimeDidChange(time)
                }
            }
        }

        STPlayer.instance?.onPlayerDidSeek?.add(action = this::playerDidSeek)
        STPlayer.instance?.onPlayerWillSeek?.add(action = this::playerWillSeek)
        STPlayer.instance?.onTrackEnd?.add(action = { playerTrackDidEnd() })

    }

    fun inject(list: ArrayList<STTrackingPlayerAdapter>) {
        this.adapters.addAll(list)
    }

    // Track FSM

    private fun playerCurrentTimeDidChange(value: Long) {
        // Integer division drops the milliseconds, so 41999 ms gives position 41.
        val position = (value / 1000L).toInt()
        sendPositionDidChange(position)

        currentTrackInfos?.currentPlayedSegments?.update(position)
        currentTrackInfos?.currentPlayedSegments?.totalPlayedTime()?.let {
            sendDurationDidChange(it)
            sendPercentileDidChange(it)
        }
    }

    private fun playerCurrentTrackDidChange(track: STTrack) {
        // Only a different track resets the state and calls trackDidStart, and the same track
        // emitted again is ignored.
        if (track != currentTrackInfos?.track) {
            currentTrackInfos = STTrackInfos(track)
            adapters.forEach {
                it.trackDidStart(track)
            }
        }
    }

    private fun sendPositionDidChange(position: Int) {
        // Reports each multiple of 20 seconds once, because repeated ticks at 40 s are blocked by
        // the stored position.
        if (currentTrackInfos != null && position % 20 == 0 && position != currentTrackInfos?.position) {
            currentTrackInfos?.position = position
            adapters.forEach {
                it.positionDidChange(position)
            }
        }
    }

    private fun sendDurationDidChange(totalPlayedTime: Int) {
        // Reports the total played time at each multiple of 10 seconds, once per value.
        if (totalPlayedTime % 10 == 0 && totalPlayedTime != currentTrackInfos?.duration) {
            currentTrackInfos?.duration = totalPlayedTime
            adapters.forEach {
                it.durationDidChange(totalPlayedTime)
            }
        }
    }

    private fun sendPercentileDidChange(totalPlayedTime: Int) {
        // Nothing is reported while the stored percentile is null.
        currentTrackInfos?.percentile?.let { percentile ->
            STPlayer.instance?.audioDuration?.let { audioDuration ->
                if (audioDuration/1000>0) {
                    val actualPercentile =
                        (totalPlayedTime * 100L / (audioDuration / 1000L)).toInt()
                    // 0 and 100 are never reported.
                    if (actualPercentile != percentile && actualPercentile > 0 && actualPercentile < 100) {
                        currentTrackInfos?.percentile = actualPercentile
                        adapters.forEach {
                            it.percentilePlayed(actualPercentile)
                        }
                    }
                }
            }
        }
    }

    private fun playerWillSeek(beginTime: Long?) {
        // Clearing the position lets the same 20-second mark report again after the seek.
        currentTrackInfos?.position = null
        beginTime?.let {
            currentTrackInfos?.currentPlayedSegments?.end((beginTime / 1000L).toInt())
        }
    }

    private fun playerDidSeek(endTime: Long) {
        currentTrackInfos?.currentPlayedSegments?.start((endTime / 1000L).toInt())
    }

    /**
     * Runs one last tick so that the final played time is counted when the track ends.
     */
    private fun playerTrackDidEnd() {
        STPlayer.instance?.currentTime?.value?.let {
            playerCurrentTimeDidChange(it)
        }
    }

}
