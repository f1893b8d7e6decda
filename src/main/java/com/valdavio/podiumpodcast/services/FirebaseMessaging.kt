/*
 * Receives Firebase push token refreshes and writes each new token to the verbose log after the
 * base handling runs.
 */
package com.valdavio.podiumpodcast.services

import android.util.Log

import com.google.firebase.messaging.FirebaseMessagingService

class FirebaseMessaging : FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.v("FirebaseMessaging", "New push token : $token")
    }
}
