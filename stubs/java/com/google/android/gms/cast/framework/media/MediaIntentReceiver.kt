// Stand-in for the Cast framework's MediaIntentReceiver (play-services-cast-framework): only the
// action names that a cast notification's buttons would send.
package com.google.android.gms.cast.framework.media

class MediaIntentReceiver {

    companion object {
        const val ACTION_TOGGLE_PLAYBACK = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK"
        const val ACTION_FORWARD = "com.google.android.gms.cast.framework.action.FORWARD"
        const val ACTION_REWIND = "com.google.android.gms.cast.framework.action.REWIND"
        const val ACTION_STOP_CASTING = "com.google.android.gms.cast.framework.action.STOP_CASTING"
    }
}
