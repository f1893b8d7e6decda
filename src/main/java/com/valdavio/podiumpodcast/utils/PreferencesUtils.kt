/*
 * A singleton over SharedPreferences exposes a user key, morning and afternoon counters, and their
 * update times as properties. init must run before any property is used, since prefs is lateinit
 * and otherwise throws UninitializedPropertyAccessException. Setting a property to null removes
 * its entry. Writes use apply, so later reads see them at once while the disk write happens in the
 * background.
 */
package com.valdavio.podiumpodcast.utils

import android.content.Context
import android.content.SharedPreferences

object PreferencesUtils {
    private lateinit var prefs: SharedPreferences
    private const val PREFS_FILENAME = "com.zenterix.podium"
    private const val USER_KEY = "USER_KEY"
    private const val MORNING_COUNT = "MORNING_COUNT"
    private const val AFTERNOON_COUNT = "AFTERNOON_COUNT"
    private const val MORNING_UPDATE_TIME = "MORNING_UPDATE_TIME"
    private const val AFTERNOON_UPDATE_TIME = "AFTERNOON_UPDATE_TIME"

    fun init(context: Context) {
        // Holding applicationContext means this object does not keep an activity alive; the file
        // is named after the package.
        prefs = context.applicationContext.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
    }

    var userKey: String?
        get() = prefs.getString(USER_KEY, null)
        set(value) = if (value != null) {
            prefs.edit().putString(USER_KEY, value).apply()
        } else {
            prefs.edit().remove(USER_KEY).apply()
        }

    /**
     * Though typed Int?, the getter returns 0 when the entry is absent, so reading after setting
     * null gives 0, not null.
     */
    var tcMorningCount: Int?
        get() = prefs.getInt(MORNING_COUNT, 0)
        set(value) = if (value != null) {
            prefs.edit().putInt(MORNING_COUNT, value).apply()
        } else {
            prefs.edit().remove(MORNING_COUNT).apply()
        }

    var tcAfternoonCount: Int?
        get() = prefs.getInt(AFTERNOON_COUNT, 0)
        set(value) = if (value != null) {
            prefs.edit().putInt(AFTERNOON_COUNT, value).apply()
        } else {
            prefs.edit().remove(AFTERNOON_COUNT).apply()
        }

    /**
     * Missing times read as 0L, the same as the counters.
     */
    var tcMorningUpdateTime: Long?
        get() = prefs.getLong(MORNING_UPDATE_TIME, 0)
        set(value) = if (value != null) {
            prefs.edit().putLong(MORNING_UPDATE_TIME, value).apply()
        } else {
            prefs.edit().remove(MORNING_UPDATE_TIME).apply()
        }

    var tcAfternoonUpdateTime: Long?
        get() = prefs.getLong(AFTERNOON_UPDATE_TIME, 0)
        set(value) = if (value != null) {
            prefs.edit().putLong(AFTERNOON_UPDATE_TIME, value).apply()
        } else {
            prefs.edit().remove(AFTERNOON_UPDATE_TIME).apply()
        }
}
