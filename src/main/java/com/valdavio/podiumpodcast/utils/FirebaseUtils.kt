/*
 * Subscribes the device once to the "news" Firebase Cloud Messaging topic, using flags kept in a
 * context-backed preferences helper to remember that it has done so.
 */
package com.valdavio.podiumpodcast.utils

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.valdavio.podiumpodcast.oldsdk.PreferencesUtils

class FirebaseUtils {
    companion object {
        fun setupNotifications(context: Context) {
            if (PreferencesUtils(context).notificationsFirstActivated == false) {
                FirebaseMessaging.getInstance().subscribeToTopic("news")
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // The flags are written only when the subscription succeeds, so a
                            // failed attempt is tried again on the next call.
                            PreferencesUtils(context).notificationsFirstActivated = true
                            PreferencesUtils(context).notificationsActivated = true
                        }
                    }
            }
        }
    }
}
