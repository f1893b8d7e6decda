/*
 * Supplies the Cast framework's configuration: a media notification with four buttons and a target
 * activity, wrapped in media options and tied to a receiver application id. No extra session
 * providers are added.
 */
package com.zenterix.core.providers

import android.content.Context
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.zenterix.sdk.ui.STPlayerActivity

class STCustomCastOptionsProvider : OptionsProvider {

    override fun getCastOptions(applicationContext: Context): CastOptions {
        val buttonActions: MutableList<String> = ArrayList()
        buttonActions.add(MediaIntentReceiver.ACTION_REWIND)
        buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK)
        buttonActions.add(MediaIntentReceiver.ACTION_FORWARD)
        buttonActions.add(MediaIntentReceiver.ACTION_STOP_CASTING)
        val notificationOptions = NotificationOptions.Builder()
            .setActions(buttonActions, intArrayOf(1 /* playPauseIndex=1 */, 3))
            .setSkipStepMs(30000).setTargetActivityClassName(STPlayerActivity::class.java.name)
            .build()
        val mediaOptions = CastMediaOptions.Builder()
            .setNotificationOptions(notificationOptions)
            .build()
        return CastOptions.Builder()
            .setReceiverApplicationId("CC1AD845")
            .setCastMediaOptions(mediaOptions)
            .build()
    }

    /**
     * An empty list adds no session types beyond the framework's own Cast session.
     */
    override fun getAdditionalSessionProviders(context: Context?): List<SessionProvider> {
        return ArrayList()
    }

}
