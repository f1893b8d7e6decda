/*
 * Builds a local ExoPlayer and a Cast player and hands both, with the service, to one
 * STExoPlayerController, which it then exposes as the current player.
 */
package com.zenterix.core.audioplayer

import android.content.Context
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.gms.cast.framework.CastContext
import com.zenterix.core.services.player.STPlayerService

class STAudioControllerContainer(service: STPlayerService, val context: Context) {
    private var exoPlayerController: STExoPlayerController
    var player: STAudioController

    init {
        // The player is bound to the application's main looper, so calls on it must come from the
        // main thread.
        val localPlayer = SimpleExoPlayer.Builder(context)
            .setLooper(context.applicationContext.mainLooper)
            .build()
        val castPlayer = CastPlayer(
            CastContext.getSharedInstance(context),
            CustomConverter()
        )
        exoPlayerController = STExoPlayerController(localPlayer, castPlayer, service)
        player = exoPlayerController
    }

    fun release() {
        exoPlayerController.release()
        // After release, player still refers to the same controller, which has now been released.
        player = exoPlayerController
    }
}
