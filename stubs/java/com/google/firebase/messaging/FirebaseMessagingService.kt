// Stand-in for Firebase Cloud Messaging's service, which needs Google's servers and Play services: no
// message arrives. It handles the NEW_TOKEN intent that FirebaseMessaging sends when it issues a token
// by handing the token to onNewToken, then stops, as the real service does after each intent.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent?.action == FirebaseMessaging.NEW_TOKEN) {
            intent.getStringExtra(FirebaseMessaging.TOKEN_EXTRA)?.let { onNewToken(it) }
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onNewToken(token: String) {
    }
}
