/*
 * Exposes a single shared audio player that keeps playback state in LiveData, passes transport
 * commands to an STAudioController reached through playerContainer, and notifies registered
 * listeners of track events. play() stores the playlist and hands the chosen track to playTrack.
 * If no controller exists yet, playTrack starts STPlayerService and retries every 200 ms on the
 * handler until playerContainer yields one. playTrack then fires skip listeners, updates track and
 * quality state, and checks stored listening history off the main thread to decide whether to
 * start from a saved position. A progress watcher on the same handler posts the position, fires
 * track-played listeners after a minute and stops playback when the sleep timer says so.
 */
package com.zenterix.sdk.features

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import com.zenterix.api.models.STElementDTO
import com.zenterix.core.STCore
import com.zenterix.core.audioplayer.STAudioController
import com.zenterix.core.audioplayer.STAudioControllerContainer
import com.zenterix.core.db.STDbCore
import com.zenterix.core.features.STFeature
import com.zenterix.core.features.STUiFeature
import com.zenterix.core.services.player.STPlayerProgressWatcher
import com.zenterix.core.services.player.STPlayerService
import com.zenterix.core.services.player.STSleepTimer
import com.zenterix.sdk.Zenterix
import com.zenterix.sdk.exceptions.STFeatureNotAvailable
import com.zenterix.sdk.helpers.STListeners
import com.zenterix.sdk.models.STAudioQualityEnum
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STPlayerState
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.options.STPlayerConfiguration
import com.zenterix.sdk.ui.PlayerActivityInterface
import com.zenterix.sdk.ui.STFloatingChipView
import com.zenterix.sdk.ui.STPlayerActivity
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class STPlayer
    constructor(
        private val handler: Handler,
        ) : Binder(), STFeature, STUiFeature {

    private object Holder { var instance: STPlayer? = null }
    companion object {
        /** The form most callers use; creates the player as getInstance() does. */
        val instance: STPlayer?
            @JvmName("instance") get() = getInstance()

        /***
         * Returns the shared STPlayer instance.
         * Throws STFeatureNotAvailable if the player feature can't be used
         */
        @SuppressLint("StaticFieldLeak")
        fun getInstance(): STPlayer {
            // The feature check runs on every call, even after the instance exists, so a later
            // call can still throw.
            if (!STCore.getInstance().canUseFeature(STPlayer::class.java)) {
                throw STFeatureNotAvailable()
            }
            // Built lazily with a main-looper handler, so watcher ticks and waitForPlayer retries
            // run on the main thread.
            Holder.instance = Holder.instance ?: STPlayer(Handler(Looper.getMainLooper()))
            return Holder.instance as STPlayer
        }

        // Used by tests to provide their own handler
        internal fun getInstanceForTest(handler: Handler): STPlayer {
            if (!STCore.getInstance().canUseFeature(STPlayer::class.java)) {
                throw STFeatureNotAvailable()
            }
            // When an instance already exists, the handler argument is ignored and the existing
            // player is returned.
            Holder.instance = Holder.instance ?: STPlayer(handler)
            return Holder.instance as STPlayer
        }
    }

    /***
     * Configuration to set to the player
     */
    var configuration: STPlayerConfiguration = object : STPlayerConfiguration() {}

    // Set by code outside this class; until then player is null and most commands do nothing,
    // while stop and playTrack wait for it instead.
    internal var playerContainer: STAudioControllerContainer? = null
    internal val player: STAudioController?
        get() {
            return playerContainer?.player
        }

    /***
     * Set of variables that let us observe the differents values
     */
    val currentPlayList = MutableLiveData<STPlaylist?>(null)
    // These are updated with postValue, so observers receive changes later on the main thread and
    // value can still hold the old entry right after a post.
    val currentTrack = MutableLiveData<STTrack?>(null)
    val currentContent = MutableLiveData<STContent?>(null)
    val currentTime = MutableLiveData<Long?>(0L)
    val currentState = MutableLiveData(STPlayerState.Paused)
    val isPlayingAd = MutableLiveData(false)
    val currentTrackAudioQuality = MutableLiveData(STAudioQualityEnum.Normal)
    val playerTimer = STSleepTimer()

    /***
     * Set of listeners for events
     */
    var onTrackStarted: STListeners<((STTrack) -> Unit)> = STListeners()
    var onTrackPaused: STListeners<((STTrack, Long) -> Unit)> = STListeners()
    var onTrackPlayed: STListeners<((STTrack, Long) -> Unit)> = STListeners()
    var onTrackEnd: STListeners<((STTrack) -> Unit)> = STListeners()
    var onTrackSkipped: STListeners<((STTrack) -> Unit)> = STListeners()
    // Unlike the other events this is LiveData rather than a listener set, and it starts as true.
    var onUIClose: MutableLiveData<Boolean> = MutableLiveData(true)

    var onTrackPlayFailed: STListeners<((STTrack, Throwable) -> Unit)> = STListeners()

    var onPlayerWillSeek: STListeners<((Long) -> Unit)> = STListeners()
    var onPlayerDidSeek: STListeners<((Long) -> Unit)> = STListeners()

    /// Internal code
    private val playerProgressWatcher: STPlayerProgressWatcher = STPlayerProgressWatcher(handler) {
        // Runs on each watcher tick; a null position is posted as is when no controller exists.
        val progress = player?.currentPosition
        currentTime.postValue(progress)
        // startedAt is reset by the onTrackStarted listener added in init, so track-played fires
        // once 60000 ms after a start. The flag is set inside the loop, so with no listeners
        // registered the check repeats every tick.
        if (!trackPlayedFired && currentTrack.value != null && Date().time - startedAt > 60000) {
            for (listener in onTrackPlayed.listeners) {
                listener.invoke(currentTrack.value!!, audioCurrentTime ?: 0)
                trackPlayedFired = true
            }
        }
        // The timer is cleared before stop() so the stop happens once per timer.
        if (playerTimer.mustStopOnFuturDate()) {
            playerTimer.clear()
            stop()
        }
    }

    // Until the first track start, the one-minute clock counts from construction.
    private var startedAt = Date().time
    private var trackPlayedFired = false

    // The reset listener is added before the instance is returned, so it is registered ahead of
    // any caller's listener.
    init {
        playerProgressWatcher.start()
        onTrackStarted.add {
            startedAt = Date().time
            trackPlayedFired = false
        }
    }


    @Deprecated("Play(track) is deprecated", ReplaceWith("play(STPlaylist)", "com.zenterix.sdk.models.STPlaylist"))
    fun play(stTrack: STTrack) {
        // Wraps the single track in a one-item playlist played from index 0.
        play(STPlaylist(arrayListOf(stTrack)))
    }

    /***
     * Start playing a given playlist at an index
     */
    fun play(playlist: STPlaylist, playIndex: Int = 0) {
        // The playlist is posted even when the index is out of range; for example index 3 on a
        // two-track list replaces the playlist but plays nothing.
        currentPlayList.postValue(playlist)
        val track = playlist.trackList.getOrNull(playIndex)
        if (track != null) {
            // currentIndex is set before playing so next() and previous() move relative to this
            // track.
            playlist.currentIndex = playIndex
            playTrack(track)
        }
    }

    /***
     * Resume the current track
     */
    fun resume() {
        // Does nothing while no controller exists, unlike stop().
        player?.requestPlay()
    }

    /***
     * Stop the current track
     */
    fun stop() {
        // Without a controller, starts the service and retries after 200 ms, repeating until one
        // exists.
        if (player == null) {
            waitForPlayer {
                stop()
            }
            return
        }
        player?.requestPause()
    }

    /***
     * Start the next track in the list if available
     */
    fun next() {
        // Nothing plays when there is no playlist or it yields no next track.
        currentPlayList.value?.next()?.let {
            playTrack(it)
        }
    }

    /***
     * Start the previous track in the list if available
     */
    fun previous() {
        currentPlayList.value?.previous()?.let {
            playTrack(it)
        }
    }

    /***
     * Do we have a next track ?
     */
    fun hasNext(): Boolean {
        val playlist = currentPlayList.value
        return playlist != null && playlist.hasNext()
    }

    /***
     * Do we have a previous track ?
     */
    fun hasPrevious(): Boolean {
        val playlist = currentPlayList.value
        return playlist != null && playlist.hasPrevious()
    }

    /***
     * Seek to a specified time
     */
    fun seekTo(time: Long) {
        // Will-seek listeners receive the position before the seek, not the target time;
        // onPlayerDidSeek is not fired here.
        onPlayerWillSeek.listeners.forEach {
            it(currentTime.value ?: 0)
        }
        player?.requestTimeUpdate(time)
    }

    /***
     * Fast forward
     */
    fun fastForward() {
        player?.requestForward()
    }

    /***
     * Rewind
     */
    fun rewind() {
        player?.requestBackward()
    }

    /***
     * Set a stop timer on the current player
     */
    fun setStopTimer(time: Long) {
        playerTimer.stopAtTime.postValue(time)
    }

    /***
     * Clear stop timer on the current player
     */
    fun removeStopTimer() {
        playerTimer.clear()
    }

    /***
     * Set the speed for playback
     */
    fun setSpeed(speed: Double) {
        player?.setSpeed(speed)
    }

    // Both speed readings fall back to 1.0 when no controller exists.
    val speed: Double
        get() = player?.getSpeed() ?: 1.0

    val playerCurrentSpeed: Double
        get() = player?.getCurrentSpeed() ?: 1.0

    val audioDuration: Long?
        get() = player?.duration

    val audioCurrentTime: Long?
        get() = player?.currentPosition

    // Percentage from 0 to 100; for example 30000 of 120000 gives 25. Live tracks always report
    // 100, a missing position counts as 0, and a missing duration divides by 1.
    val audioProgress: Float
        get() {
            if (isPlayingLiveTrack) {
                return 100f
            }
            val current = audioCurrentTime ?: 0f
            val duration = audioDuration ?: 1f
            return current.toFloat().div(duration.toFloat()).times(100)
        }

    // Reads the LiveData value, so it can lag behind a state that was just posted.
    val isPlaying: Boolean
        get() = (currentState.value  == STPlayerState.Playing)

    val isPaused: Boolean
        get() = (currentState.value  == STPlayerState.Paused)

    val isLoading: Boolean
        get() = (currentState.value  == STPlayerState.Loading)

    /***
     * Set the preferred Audio quality to be use during playback
     */
    fun setPreferredAudioQuality(preferredAudioQuality: STAudioQualityEnum) {
        configuration.preferredAudioQuality = preferredAudioQuality
    }

    // Resets only the observable state; the controller, watcher and listeners are left untouched.
    fun release() {
        currentTrack.postValue(null)
        currentContent.postValue(null)
        currentPlayList.postValue(null)
        currentTime.postValue(null)
        currentState.postValue(STPlayerState.Paused)
    }

    // Set by code outside this class; dismissExpandView does nothing while it is null.
    internal var dismissInterface: PlayerActivityInterface? = null

    fun dismissExpandView() {
        dismissInterface?.dismiss()
    }

    override fun launchUI(context: Context) {
        val activityIntent = Intent(context, STPlayerActivity::class.java)
        context.startActivity(activityIntent)
    }

    @Deprecated("This function is deprecated and has no options. It " +
            "will only display a chip at the bottom right without the possibility of getting it",
            ReplaceWith("STFloatingChip.getInstance().display(parent)"))
    fun displayChip(viewGroup: ViewGroup) {
        // Every call adds another chip view to the group.
        viewGroup.addView(STFloatingChipView(viewGroup.context))
    }

    internal val isPlayingLiveTrack: Boolean
        get() {
            val track = currentTrack.value
            // False when no track is current.
            return track?.type == STElementDTO.Type.livetrack.value
        }

    private fun playTrack(track: STTrack) {
        if (player == null) {
            waitForPlayer {
                playTrack(track)
            }
            return
        }
        // Play is requested before the new source is set below.
        player?.requestPlay()
        // audioProgress is a percentage
        if (currentTrack.value != null && (isPlaying || isLoading) && audioProgress < 95) {
            for (listener in onTrackSkipped.listeners) {
                listener.invoke(currentTrack.value!!)
            }
        }
        currentTrack.postValue(track)
        // Force speed to 1 if it's a livetrack;
        if (track.type == STElementDTO.Type.livetrack.value) {
            // Live tracks are always forced back to normal speed.
            setSpeed(1.0)
        }

        // HD is reported only when it is preferred and the track has an HD source; every other
        // case reports Normal.
        if (configuration.preferredAudioQuality == STAudioQualityEnum.HD) {
            if (!track.hdAudioSrc.isNullOrEmpty()) {
                currentTrackAudioQuality.postValue(STAudioQualityEnum.HD)
            } else {
                currentTrackAudioQuality.postValue(STAudioQualityEnum.Normal)
            }
        } else {
            currentTrackAudioQuality.postValue(STAudioQualityEnum.Normal)
        }
        // The history lookup runs on the IO dispatcher, and each setSource call is switched back
        // to Main.immediate.
        GlobalScope.launch(Dispatchers.IO) {
            val trackHistory = STDbCore.db.stTrackHistoryItemDao().get(track.key)
            if (trackHistory != null) {
                // With a null audioDuration the history time is divided by 1. Otherwise a time of
                // 30 against a duration of 120 gives 0.25, below 0.95, so the configuration
                // decides.
                val heardFraction = trackHistory.time / (track.audioDuration?.toFloat() ?: 1f)
                if (heardFraction < 0.95) {
                    val shouldSeekAction: (Boolean) -> Unit = { shouldSeek: Boolean ->
                        GlobalScope.launch(Dispatchers.Main.immediate) {
                            if (shouldSeek) {
                                // The stored history time is multiplied by 1000 to give the start
                                // position.
                                player?.setSource(track, trackHistory.time.toLong() * 1000)
                            } else {
                                player?.setSource(track)
                            }
                        }
                    }

                    // The source is set only when the configuration calls shouldSeekAction; if it
                    // never does, no source is set.
                    configuration.shouldResumeTrackFromHistory.invoke(track, trackHistory, shouldSeekAction)
                    // Returning here skips the default setSource below, so the source is set only
                    // once.
                    return@launch
                }
            }
            // With no history, or 95% or more already heard, the track starts from the beginning.
            GlobalScope.launch(Dispatchers.Main.immediate) {
                player?.setSource(track)
            }
        }
    }

    private fun waitForPlayer(whileNotReady: () -> Unit) {
        // The service is started on every attempt; the delayed callback checks the player again
        // and calls back here while it is still null.
        val intent = Intent(Zenterix.getInstance().applicationContext, STPlayerService::class.java)
        Zenterix.getInstance().applicationContext.startService(intent)
        handler.postDelayed({ whileNotReady() }, 200)
    }
}
