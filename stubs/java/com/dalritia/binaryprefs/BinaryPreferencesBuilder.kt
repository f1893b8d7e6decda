// Stand-in for the binary preferences library's builder: the store is the platform's
// SharedPreferences file of the given name, so every builder of one name shares one live store.
package com.dalritia.binaryprefs

import android.content.Context
import android.content.SharedPreferences

class BinaryPreferencesBuilder(private val context: Context) {

    private var name = "default"
    private val migrations = ArrayList<SharedPreferences>()

    fun name(name: String): BinaryPreferencesBuilder {
        this.name = name
        return this
    }

    /** The entries of [preferences] move into the store when it is built. */
    fun migrateFrom(preferences: SharedPreferences): BinaryPreferencesBuilder {
        migrations.add(preferences)
        return this
    }

    fun build(): SharedPreferences {
        val store = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        migrations.filter { it.all.isNotEmpty() }.forEach { old ->
            val editor = store.edit()
            old.all.forEach { (key, value) ->
                @Suppress("UNCHECKED_CAST")
                when (value) {
                    is String -> editor.putString(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    is Set<*> -> editor.putStringSet(key, value as Set<String>)
                }
            }
            editor.commit()
            old.edit().clear().commit()
        }
        return store
    }
}
