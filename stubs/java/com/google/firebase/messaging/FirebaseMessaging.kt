// Stand-in for Firebase Cloud Messaging, which needs Google's servers and Play services: no push arrives
// here, and topic subscriptions are kept on the device, in the string set "topics" of the app's
// SharedPreferences file "firebase_messaging". A topic name outside [a-zA-Z0-9-_.~%]{1,900} fails the task.
package com.google.firebase.messaging

import android.app.ActivityThread
import android.content.Context
import android.content.SharedPreferences
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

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

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance

        internal fun preferences(): SharedPreferences? =
            ActivityThread.currentApplication()?.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE)
    }
}
