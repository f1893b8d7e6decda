/*
 * Mirrors STPlayer's LiveData into screen-scoped LiveData: each observer registered with
 * observeForever in init re-posts the player's value. onCleared removes those same observer
 * objects. Time ticks also recompute timerStopIn, and upSpeed cycles the playback speed and
 * applies it to STPlayer.
 */
package com.zenterix.sdk.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STAudioQualityEnum
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STPlayerState
import com.zenterix.sdk.models.STTrack
import java.util.Date

internal class STPlayerViewModel : ViewModel() {
    val currentQuality = MutableLiveData<STAudioQualityEnum>()
    val currentTrack = MutableLiveData<STTrack>()
    val currentContent = MutableLiveData<STContent>()
    val currentTime = MutableLiveData<Long>(0.toLong())
    val currentState = MutableLiveData<STPlayerState>(STPlayerState.Paused)
    val timerStopIn = MutableLiveData<Long>(0.toLong())
    /**
     * This starts from STPlayer's speed and may be null, which upSpeed treats as 1.0.
     */
    var currentSpeed = MutableLiveData<Double> (STPlayer.instance?.speed)

    private var currentSpeedIndex = 0
    private val speedList = arrayListOf(1.0, 1.25, 1.5, 2.0, 0.5)

    private val playerTrackObserver: Observer<STTrack?> = object : Observer<STTrack?> {
        override fun onChanged(track: STTrack?) {
            // postValue accepts updates from any thread; unlike state and quality, a null track or
            // content is passed on.
            currentTrack.postValue(track)
        }
    }

    private val playerContentObserver: Observer<STContent?> = object : Observer<STContent?> {
        override fun onChanged(content: STContent?) {
            currentContent.postValue(content)
        }
    }

    private val playerTimeObserver: Observer<Long?> = object : Observer<Long?> {
        override fun onChanged(time: Long?) {
            time?.let {
                currentTime.postValue(time)

                // A positive value is treated as an end time in milliseconds, e.g. end
                // 1,000,060,000 at now 1,000,000,000 leaves 60000; -1 means end of track; other
                // values give 0.
                val timerTime = STPlayer.instance?.playerTimer?.getValue() ?: 0L

                if (timerTime > 0) {
                    timerStopIn.postValue(timerTime - Date().time)
                } else if (timerTime == -1L) {
                    // The timer stops at the end of the current track
                    STPlayer.instance?.let {
                        val currentTime = it.audioCurrentTime ?: 0L
                        val duration = it.audioDuration ?: 0L

                        // For example, a duration of 300000 at position 120000 leaves 180000; a
                        // missing value counts as 0.
                        timerStopIn.postValue(duration - currentTime)
                    }
                } else {
                    timerStopIn.postValue(0)
                }

            }
        }
    }

    private val playerStateObserver: Observer<STPlayerState?> = object : Observer<STPlayerState?> {
        override fun onChanged(state: STPlayerState?) {
            state?.let {
                currentState.postValue(state)
            }
        }
    }

    private val audioQualityObserver: Observer<STAudioQualityEnum?> = object : Observer<STAudioQualityEnum?> {
        override fun onChanged(quality: STAudioQualityEnum?) {
            quality?.let {
                currentQuality.postValue(quality)
            }
        }
    }

    init {
        STPlayer.instance?.currentTrack?.observeForever(playerTrackObserver)
        STPlayer.instance?.currentContent?.observeForever(playerContentObserver)
        STPlayer.instance?.currentTime?.observeForever(playerTimeObserver)
        STPlayer.instance?.currentState?.observeForever(playerStateObserver)
        STPlayer.instance?.currentTrackAudioQuality?.observeForever(audioQualityObserver)
    }

    fun upSpeed() {
        // The next speed is found from the current value's place in the list: 1.5 becomes 2.0, 0.5
        // wraps to 1.0, and a speed not in the list (index -1) becomes 1.0.
        currentSpeedIndex = (speedList.indexOf(currentSpeed.value ?: 1.0) + 1) % speedList.size

        currentSpeed.postValue(speedList[currentSpeedIndex])

        STPlayer.instance?.setSpeed(speedList[currentSpeedIndex])
    }

    override fun onCleared() {
        super.onCleared()

        // Removes the exact objects given to observeForever, or STPlayer's LiveData would keep
        // calling this cleared ViewModel.
        STPlayer.instance?.currentTrack?.removeObserver(playerTrackObserver)
        STPlayer.instance?.currentContent?.removeObserver(playerContentObserver)
        STPlayer.instance?.currentTime?.removeObserver(playerTimeObserver)
        STPlayer.instance?.currentState?.removeObserver(playerStateObserver)
        STPlayer.instance?.currentTrackAudioQuality?.removeObserver(audioQualityObserver)
    }
}
