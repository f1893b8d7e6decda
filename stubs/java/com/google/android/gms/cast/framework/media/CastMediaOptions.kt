// Stand-in for the Cast framework's CastMediaOptions (play-services-cast-framework): how a cast
// session's media would be shown, here only its notification.
package com.google.android.gms.cast.framework.media

class CastMediaOptions private constructor(val notificationOptions: NotificationOptions?) {

    class Builder {
        private var notificationOptions: NotificationOptions? = null

        fun setNotificationOptions(notificationOptions: NotificationOptions?): Builder {
            this.notificationOptions = notificationOptions
            return this
        }

        fun build() = CastMediaOptions(notificationOptions)
    }
}
