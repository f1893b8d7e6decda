// Stand-in for Firebase Cloud Messaging's service, which needs Google's servers and Play services: no
// message arrives. When the service is first created on a device it issues a registration token (a random
// one, kept in the "token" entry of the SharedPreferences file "firebase_messaging") and hands it to
// onNewToken, as the real service does when a token is issued.
package com.google.firebase.messaging

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import java.util.UUID

open class FirebaseMessagingService : Service() {

    override fun onCreate() {
        super.onCreate()
        val preferences = getSharedPreferences(FirebaseMessaging.PREFERENCES_FILE, Context.MODE_PRIVATE)
        if (preferences.getString(TOKEN_KEY, null) == null) {
            val token = UUID.randomUUID().toString().replace("-", "")
            preferences.edit().putString(TOKEN_KEY, token).apply()
            onNewToken(token)
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onNewToken(token: String) {
    }

    private companion object {
        const val TOKEN_KEY = "token"
    }
}
