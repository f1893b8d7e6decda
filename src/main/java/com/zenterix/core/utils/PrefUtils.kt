/*
 * Keeps SDK session values, such as tokens, credentials, a download flag, a timestamp and queued
 * tracking events, in one private SharedPreferences file named after the app package. init must
 * run before any property or clear is used, because every accessor reads the lateinit prefs. Each
 * setter writes through apply, and passing null removes the key instead of storing null. The
 * timestamp and events are turned into strings on write and parsed back on read, and a failed
 * parse reads as null or an empty list.
 */
package com.zenterix.core.utils

import android.content.Context
import android.content.SharedPreferences
import com.zenterix.api.infrastructure.Serializer
import com.zenterix.api.models.STTrackingCollectRequest
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.json.JSONArray

object PrefUtils {

    private const val REFRESH_TOKEN = "REFRESH_TOKEN"
    private const val USER_KEY  = "USER_KEY"
    private const val ANON_USERNAME  = "ANON_USERNAME"
    private const val ANON_PASSWORD  = "ANON_PASSWORD"
    private const val WIFI_REQUIRED_FOR_DOWNLOAD  = "WIFI_REQUIRED_FOR_DOWNLOAD"
    private const val CLIENT_ID  = "CLIENT_ID"
    private const val LAST_HISTORY_UPDATE_DATE  = "LAST_HISTORY_UPDATE_DATE"
    private const val TRACKING_EVENTS  = "TRACKING_EVENTS"

    /**
     * Using any accessor before init throws UninitializedPropertyAccessException.
     */
    private lateinit var prefs : SharedPreferences

    fun init(context: Context) {
        // Only the application context is used, so no shorter-lived context is retained; the
        // package-name prefix keeps each app's file separate.
        prefs = context.applicationContext.getSharedPreferences ("${context.packageName}.ZENTERIX_SDK", Context.MODE_PRIVATE)
    }

    fun clear() {
        // With apply, reads see the cleared values at once, but the disk write finishes later.
        prefs.edit().clear().apply()
    }

    var refreshToken: String?
        get() = prefs.getString(REFRESH_TOKEN, null)
        set(token) {
            if (token !=  null) prefs.edit().putString(REFRESH_TOKEN, token).apply()
            else prefs.edit().remove(REFRESH_TOKEN).apply()
        }

    var userKey: String?
        get() = prefs.getString(USER_KEY, null)
        set(key) {
            if (key !=  null) prefs.edit().putString(USER_KEY, key).apply()
            else prefs.edit().remove(USER_KEY).apply()
        }

    var anonUsername: String?
        get() = prefs.getString(ANON_USERNAME, null)
        set(key) {
            if (key !=  null) prefs.edit().putString(ANON_USERNAME, key).apply()
            else prefs.edit().remove(ANON_USERNAME).apply()
        }

    var anonPassword: String?
        get() = prefs.getString(ANON_PASSWORD, null)
        set(key) {
            if (key !=  null) prefs.edit().putString(ANON_PASSWORD, key).apply()
            else prefs.edit().remove(ANON_PASSWORD).apply()
        }

    var clientId: String?
        get() = prefs.getString(CLIENT_ID, null)
        set(id) {
            if (id !=  null) prefs.edit().putString(CLIENT_ID, id).apply()
            else prefs.edit().remove(CLIENT_ID).apply()
        }

    /**
     * The type is nullable, but the getter never yields null: a missing key reads as false, so
     * setting null also reads back as false.
     */
    var wifiRequiredForDownload: Boolean?
        get() = prefs.getBoolean(WIFI_REQUIRED_FOR_DOWNLOAD, false)
        set(value) {
            if (value !=  null) prefs.edit().putBoolean(WIFI_REQUIRED_FOR_DOWNLOAD, value).apply()
            else prefs.edit().remove(WIFI_REQUIRED_FOR_DOWNLOAD).apply()
        }

    var lastHistoryUpdateTime: LocalDateTime?
        get() {
            return try {
                // The same pattern is used for writing, and its Z is a literal character, so no
                // zone is stored or converted. A missing key passes null to parse, which throws;
                // that, or any malformed text, yields null.
                return LocalDateTime.parse(prefs.getString(LAST_HISTORY_UPDATE_DATE, null), DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))
            } catch (e: Exception) {
                null
            }
        }
        set(time) {
            if (time !=  null) prefs.edit().putString(LAST_HISTORY_UPDATE_DATE, time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'"))).apply()
            else prefs.edit().remove(LAST_HISTORY_UPDATE_DATE).apply()
        }

    var trackingEvents: ArrayList<STTrackingCollectRequest>?
        get() {
            // The list is built outside the try, so a failure part way through keeps the events
            // parsed before it.
            val list = ArrayList<STTrackingCollectRequest>()
            try {
                // The queue is stored as a JSON array whose elements are strings, each holding one
                // event's JSON; a missing key reads as an empty array.
                var value = prefs.getString(TRACKING_EVENTS, "[]")
                val array = JSONArray(value)
                if (array.length() > 0) {
                    for (i in 0 until array.length()) {
                        val item: STTrackingCollectRequest? = Serializer.moshi.adapter(STTrackingCollectRequest::class.java).fromJson(array.getString(i))
                        // Elements the adapter turns into null are dropped rather than added.
                        if (item != null) {
                            list.add(item)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return list
        }
        set(data) {
            // A null argument deletes the queue, while an empty list stores an empty array, which
            // reads back as an empty list.
            if (data !=  null) {
                val array = JSONArray()
                for (d in data) {
                    array.put(Serializer.moshi.adapter(STTrackingCollectRequest::class.java).toJson(d))
                }
                prefs.edit().putString(TRACKING_EVENTS, array.toString()).apply()
            }
            else prefs.edit().remove(TRACKING_EVENTS).apply()
        }
}
