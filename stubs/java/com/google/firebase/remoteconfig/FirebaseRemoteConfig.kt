// Stand-in for Firebase Remote Config, which needs Google's servers: there is nothing to fetch, so the
// config answers from the in-app defaults. setDefaultsAsync reads the defaults XML resource
// (<defaultsMap><entry><key/><value/></entry></defaultsMap>) and keeps the entries in the app's
// SharedPreferences file "firebase_remote_config_defaults", so they hold for the next start too, as the
// real library keeps its defaults on disk. A key without a default reads as false.
package com.google.firebase.remoteconfig

import android.app.ActivityThread
import android.content.Context
import android.content.SharedPreferences
import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor() {

    @Volatile
    private var configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        configSettings = settings
        return Tasks.forResult(null)
    }

    /** Reads the defaults XML now (it is small), so that values read after this call see them. */
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        return try {
            val context = applicationContext()
            val entries = context.resources.getXml(resourceId).use { readDefaults(it) }
            val editor = context.defaults().edit().clear()
            entries.forEach { (key, value) -> editor.putString(key, value) }
            editor.apply()
            Tasks.forResult(null)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    /** No config server here: nothing is fetched, so no new values are activated (false). */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    fun getBoolean(key: String): Boolean {
        val value = ActivityThread.currentApplication()?.defaults()?.getString(key, null) ?: return false
        return value.trim().lowercase() in TRUE_VALUES
    }

    private fun readDefaults(parser: XmlResourceParser): Map<String, String> {
        val entries = LinkedHashMap<String, String>()
        var key: String? = null
        var value: String? = null
        var tag: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    tag = parser.name
                    if (tag == "entry") {
                        key = null
                        value = null
                    }
                }
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = (key ?: "") + parser.text
                    "value" -> value = (value ?: "") + parser.text
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name == "entry") {
                        key?.trim()?.takeIf { it.isNotEmpty() }?.let { entries[it] = value ?: "" }
                    }
                    tag = null
                }
            }
        }
        return entries
    }

    private fun Context.defaults(): SharedPreferences =
        getSharedPreferences(DEFAULTS_FILE, Context.MODE_PRIVATE)

    private fun applicationContext(): Context =
        ActivityThread.currentApplication() ?: throw IllegalStateException("No application is running")

    companion object {
        private const val DEFAULTS_FILE = "firebase_remote_config_defaults"
        private val TRUE_VALUES = setOf("true", "1", "yes", "y", "on")
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig = instance
    }
}
