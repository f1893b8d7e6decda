// Stand-in for ExoPlayer's cast extension (extension-cast 2.14): the Player that would drive a
// cast receiver. No cast device ever connects here, so no session ever becomes available: the
// player stays idle with an empty timeline, and the commands that would go to a receiver are
// dropped, as there is none to take them. Listeners are kept but have nothing to hear.
package com.google.android.exoplayer2.ext.cast

import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import com.google.android.exoplayer2.BasePlayer
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.device.DeviceInfo
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.video.VideoSize
import com.google.android.gms.cast.framework.CastContext
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The cast context it is given is never used. ExoPlayer's CastPlayer registers with that context's
 * session manager, so no session ever reaches this player. Listeners are stored only so that
 * release can clear them.
 */
class CastPlayer(
        private val castContext: CastContext,
        private val mediaItemConverter: MediaItemConverter
) : BasePlayer() {

    private val eventListeners = CopyOnWriteArraySet<Player.EventListener>()
    private val listeners = CopyOnWriteArraySet<Player.Listener>()
    private var sessionAvailabilityListener: SessionAvailabilityListener? = null

    /** Always false: no cast device ever connects. */
    fun isCastSessionAvailable(): Boolean = false

    /** Kept, but never called, since no session ever starts or ends. */
    fun setSessionAvailabilityListener(listener: SessionAvailabilityListener?) {
        sessionAvailabilityListener = listener
    }

    override fun getApplicationLooper(): Looper = Looper.getMainLooper()

    override fun addListener(listener: Player.EventListener) {
        eventListeners.add(listener)
    }

    override fun addListener(listener: Player.Listener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: Player.EventListener) {
        eventListeners.remove(listener)
    }

    override fun removeListener(listener: Player.Listener) {
        listeners.remove(listener)
    }

    //
    // Playlist and transport: with no session there is no receiver to load or play anything.
    //

    override fun setMediaItems(mediaItems: List<MediaItem>, resetPosition: Boolean) {
    }

    override fun setMediaItems(mediaItems: List<MediaItem>, startWindowIndex: Int, startPositionMs: Long) {
    }

    override fun addMediaItems(index: Int, mediaItems: List<MediaItem>) {
    }

    override fun moveMediaItems(fromIndex: Int, toIndex: Int, newIndex: Int) {
    }

    override fun removeMediaItems(fromIndex: Int, toIndex: Int) {
    }

    override fun getAvailableCommands(): Player.Commands = Player.Commands.EMPTY

    override fun prepare() {
    }

    override fun getPlaybackState(): Int = Player.STATE_IDLE

    override fun getPlaybackSuppressionReason(): Int = Player.PLAYBACK_SUPPRESSION_REASON_NONE

    override fun getPlayerError(): ExoPlaybackException? = null

    override fun setPlayWhenReady(playWhenReady: Boolean) {
    }

    override fun getPlayWhenReady(): Boolean = false

    override fun setRepeatMode(repeatMode: Int) {
    }

    override fun getRepeatMode(): Int = Player.REPEAT_MODE_OFF

    override fun setShuffleModeEnabled(shuffleModeEnabled: Boolean) {
    }

    override fun getShuffleModeEnabled(): Boolean = false

    override fun isLoading(): Boolean = false

    override fun seekTo(windowIndex: Int, positionMs: Long) {
    }

    override fun setPlaybackParameters(playbackParameters: PlaybackParameters) {
    }

    override fun getPlaybackParameters(): PlaybackParameters = PlaybackParameters.DEFAULT

    override fun stop(reset: Boolean) {
    }

    /** Forgets the listeners; the player is not used afterwards. */
    override fun release() {
        sessionAvailabilityListener = null
        eventListeners.clear()
        listeners.clear()
    }

    //
    // What is playing: nothing.
    //

    override fun getCurrentTrackGroups(): TrackGroupArray = TrackGroupArray.EMPTY

    override fun getCurrentTrackSelections(): TrackSelectionArray = TrackSelectionArray()

    override fun getCurrentStaticMetadata(): List<Metadata> = emptyList()

    override fun getMediaMetadata(): MediaMetadata = MediaMetadata.EMPTY

    override fun getCurrentTimeline(): Timeline = Timeline.EMPTY

    override fun getCurrentPeriodIndex(): Int = 0

    override fun getCurrentWindowIndex(): Int = 0

    override fun getDuration(): Long = C.TIME_UNSET

    override fun getCurrentPosition(): Long = 0

    override fun getBufferedPosition(): Long = 0

    override fun getTotalBufferedDuration(): Long = 0

    override fun isPlayingAd(): Boolean = false

    override fun getCurrentAdGroupIndex(): Int = C.INDEX_UNSET

    override fun getCurrentAdIndexInAdGroup(): Int = C.INDEX_UNSET

    override fun getContentPosition(): Long = currentPosition

    override fun getContentBufferedPosition(): Long = bufferedPosition

    //
    // Audio, video, text and device: the receiver's own, and there is none.
    //

    override fun getAudioAttributes(): AudioAttributes = AudioAttributes.DEFAULT

    override fun setVolume(audioVolume: Float) {
    }

    override fun getVolume(): Float = 1f

    override fun clearVideoSurface() {
    }

    override fun clearVideoSurface(surface: Surface?) {
    }

    override fun setVideoSurface(surface: Surface?) {
    }

    override fun setVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {
    }

    override fun clearVideoSurfaceHolder(surfaceHolder: SurfaceHolder?) {
    }

    override fun setVideoSurfaceView(surfaceView: SurfaceView?) {
    }

    override fun clearVideoSurfaceView(surfaceView: SurfaceView?) {
    }

    override fun setVideoTextureView(textureView: TextureView?) {
    }

    override fun clearVideoTextureView(textureView: TextureView?) {
    }

    override fun getVideoSize(): VideoSize = VideoSize.UNKNOWN

    override fun getCurrentCues(): List<Cue> = emptyList()

    override fun getDeviceInfo(): DeviceInfo = DeviceInfo(DeviceInfo.PLAYBACK_TYPE_REMOTE, 0, 0)

    override fun getDeviceVolume(): Int = 0

    override fun isDeviceMuted(): Boolean = false

    override fun setDeviceVolume(volume: Int) {
    }

    override fun increaseDeviceVolume() {
    }

    override fun decreaseDeviceVolume() {
    }

    override fun setDeviceMuted(muted: Boolean) {
    }
}
