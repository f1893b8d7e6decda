/*
 * Contract the player service uses to drive playback. It exposes position, duration and state,
 * takes play, pause, seek and speed requests, and receives success, error and pause callbacks.
 */
package com.zenterix.core.audioplayer

import com.zenterix.sdk.models.STTrack

interface STAudioController {
    val currentPosition: Long
    val duration: Long
    val isLoading: Boolean
    val isPlaying: Boolean
    fun setSpeed(speed: Double)
    fun getSpeed(): Double

    fun onPlayerSuccess()
    fun onPlayerError(exception: Exception)
    fun onPlayerPaused()
    /**
     * Omitting startPosition starts the track from the beginning.
     */
    fun setSource(source: STTrack, startPosition: Long = 0L)
    fun setNotificationManager()
    fun requestPlay()
    fun requestPause()
    fun requestForward()
    fun requestBackward()
    fun requestTimeUpdate(positionMs: Long)

    fun getCurrentSpeed(): Double
    fun setCurrentSpeed(currentSpeed: Double)
    fun release()
}
