// Stand-in for Firebase Cloud Messaging, which needs Google's servers and Play services: no push arrives
// here, and topic subscriptions are kept on the device, in the string set "topics" of the app's
// SharedPreferences file "firebase_messaging". A topic name outside [a-zA-Z0-9-_.~%]{1,900} fails the task.
// On first use on a device it issues a registration token (a random one, kept in the "token" entry of
// that file), as auto-init does, and hands it to the app's messaging service (the service whose intent
// filter has MESSAGING_EVENT) with a NEW_TOKEN intent, as the real SDK does when a token is issued.
package com.google.firebase.messaging

import android.app.ActivityThread
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    fun subscribeToTopic(topic: String): Task<Void> = updateTopics(topic) { it.add(topic) }

    fun unsubscribeFromTopic(topic: String): Task<Void> = updateTopics(topic) { it.remove(topic) }

    private fun updateTopics(topic: String, change: (MutableSet<String>) -> Unit): Task<Void> {
        if (!TOPIC_NAME.matches(topic)) {
            return Tasks.forException(IllegalArgumentException("Invalid topic name: $topic"))
        }
        val preferences = preferences()
            ?: return Tasks.forException(IllegalStateException("No application is running"))
        synchronized(this) {
            val topics = HashSet(preferences.getStringSet(TOPICS_KEY, emptySet()) ?: emptySet())
            change(topics)
            preferences.edit().putStringSet(TOPICS_KEY, topics).apply()
        }
        return Tasks.forResult(null)
    }

    companion object {
        internal const val PREFERENCES_FILE = "firebase_messaging"
        private const val TOPICS_KEY = "topics"
        private val TOPIC_NAME = Regex("[a-zA-Z0-9-_.~%]{1,900}")
        private val instance = FirebaseMessaging()

        internal const val NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
        internal const val TOKEN_EXTRA = "token"
        private const val TOKEN_KEY = "token"
        private const val MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT"

        @JvmStatic
        fun getInstance(): FirebaseMessaging {
            issueToken()
            return instance
        }

        private fun issueToken() {
            val application = ActivityThread.currentApplication() ?: return
            val preferences = preferences() ?: return
            val token = synchronized(instance) {
                if (preferences.getString(TOKEN_KEY, null) != null) return
                UUID.randomUUID().toString().replace("-", "").also { preferences.edit().putString(TOKEN_KEY, it).apply() }
            }
            val service = application.packageManager.resolveService(
                Intent(MESSAGING_EVENT).setPackage(application.packageName), 0)?.serviceInfo ?: return
            application.startService(Intent(NEW_TOKEN).setClassName(application, service.name).putExtra(TOKEN_EXTRA, token))
        }

        internal fun preferences(): SharedPreferences? =
            ActivityThread.currentApplication()?.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
    }
}
