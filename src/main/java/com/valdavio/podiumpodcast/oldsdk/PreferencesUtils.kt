package com.valdavio.podiumpodcast.oldsdk

import android.content.Context
import android.content.SharedPreferences
import com.dalritia.binaryprefs.BinaryPreferencesBuilder

/**
 * Manages preferences of the library in BinaryPreferences.
 */
class PreferencesUtils(context: Context, oldPref: SharedPreferences? = null) {

    /**
     * The file name is the package name plus ".sdk", so each app has its own store. Renaming it
     * would leave earlier values behind, because only oldPref is migrated.
     */
    private val PREFS_FILENAME: String = context.packageName + ".sdk"

    private lateinit var prefs: SharedPreferences

    init {
        // Migrates the old preferences, if given, into the binary preferences file
        prefs = BinaryPreferencesBuilder(context)
            .name(PREFS_FILENAME)
            .apply {
                // Migration runs only when oldPref is passed, and only for the instance that
                // getInstance creates first.
                if (oldPref != null) {
                    this.migrateFrom(oldPref)
                }
            }
            .build()
    }

    /**
     * Current location
     */
    fun getCurrentLocation(): String? {
        // A missing key reads as "" rather than null, so after setCurrentLocation(null) this
        // returns "".
        return prefs.getString(CURRENT_LOCATION, "")
    }

    fun setCurrentLocation(location: String?) {
        if (location != null) {
            prefs.edit().putString(CURRENT_LOCATION, location).apply()
        } else {
            prefs.edit().remove(CURRENT_LOCATION).apply()
        }
    }

    /**
     * Downloads only in WIFI
     */
    var wifiDownloadOnly: Boolean?
        get() {
            // The result is never null: a removed or unset key reads as false.
            return prefs.getBoolean(WIFI_DOWNLOAD_ONLY, false)
        }
        set(value) {
            if (value != null) {
                prefs.edit().putBoolean(WIFI_DOWNLOAD_ONLY, value).apply()
            } else {
                prefs.edit().remove(WIFI_DOWNLOAD_ONLY).apply()
            }
        }

    /**
     * Delete listened episodes
     */
    var deleteReadEpisodes: Boolean?
        get() {
            return prefs.getBoolean(DELETE_READ_EPISODES, false)
        }
        set(value) {
            if (value != null) {
                prefs.edit().putBoolean(DELETE_READ_EPISODES, value).apply()
            } else {
                prefs.edit().remove(DELETE_READ_EPISODES).apply()
            }
        }

    /**
     * First notification request has been made
     */
    var notificationsFirstActivated: Boolean?
        get() {
            return prefs.getBoolean(NOTIFICATIONS_FIRST_ACTIVATED, false)//false by default
        }
        set(value) {
            if (value != null) {
                prefs.edit().putBoolean(NOTIFICATIONS_FIRST_ACTIVATED, value).apply()
            } else {
                prefs.edit().remove(NOTIFICATIONS_FIRST_ACTIVATED).apply()
            }
        }

    /**
     * Notifications activated to receive by app
     */
    var notificationsActivated: Boolean?
        get() {
            return prefs.getBoolean(NOTIFICATIONS_ACTIVATED, false)//false by default
        }
        set(value) {
            if (value != null) {
                prefs.edit().putBoolean(NOTIFICATIONS_ACTIVATED, value).apply()
            } else {
                prefs.edit().remove(NOTIFICATIONS_ACTIVATED).apply()
            }
        }

    /**
     * Save SDK Partner Token
     */
    fun getPartnerToken(): String? {
        // Unlike the location, an unset token reads as null.
        return prefs.getString(PARTNER_TOKEN, null)
    }

    fun setPartnerToken(token: String?) {
        if (token != null) {
            prefs.edit().putString(PARTNER_TOKEN, token).apply()
        } else {
            prefs.edit().remove(PARTNER_TOKEN).apply()
        }
    }

    /**
     * Save SDK Partner api key
     */
    fun getPartnerKey(): String? {
        return prefs.getString(PARTNER_KEY, null)
    }

    fun setPartnerKey(key: String?) {
        if (key != null) {
            prefs.edit().putString(PARTNER_KEY, key).apply()
        } else {
            prefs.edit().remove(PARTNER_KEY).apply()
        }
    }

    /**
     * Manage user files
     */
    fun writeFile(key: String, payload: String?, hidden: Boolean) {
        // Hidden writes are dropped without error, and readFile returns null for hidden keys, so
        // hidden data never reaches this store.
        if (!hidden) {
            // An empty payload removes the key, so reading it back gives null, not "".
            if (payload.isNullOrEmpty()) {
                prefs.edit().remove(key).apply()
            } else {
                prefs.edit().putString(key, payload).apply()
            }
        }
    }

    fun readFile(key: String, hidden: Boolean): String? {
        return if (hidden) null else prefs.getString(key, null)
    }

    companion object {

        //Ultima ubicación obtenida, con el proveedor LocationProvider
        const val CURRENT_LOCATION = "CURRENT_LOCATION"
        //Flag para descargas de contenido solo con wifi
        const val WIFI_DOWNLOAD_ONLY = "WIFI_DOWNLOAD_ONLY"
        //Flag para eliminar los episodios descargados una vez han sido escuchados
        const val DELETE_READ_EPISODES = "DELETE_READ_EPISODES"
        //Flag que indica si se ha solicitado el permiso de notificaciones por primera vez
        const val NOTIFICATIONS_FIRST_ACTIVATED = "NOTIFICATIONS_FIRST_ACTIVATED"
        //Flag que indica si las notificaciones están activadas
        const val NOTIFICATIONS_ACTIVATED = "NOTIFICATIONS_ACTIVATED"

        //Partner Token given by the partner to the local user storage
        const val PARTNER_TOKEN = "PARTNER_TOKEN"

        //Partner Api Key given by the partner to the local user storage (to store user data)
        const val PARTNER_KEY = "PARTNER_KEY"

        //TODO: old storage for temporal reference to migration
        const val SAVED_STATE = "SAVED_STATE"

        /**
         * This is public and mutable, so callers can replace or clear the shared instance.
         */
        var instance: PreferencesUtils? = null

        /*
        ** Patrón singleton
        */
        fun getInstance(context: Context, oldPref: SharedPreferences? = null): PreferencesUtils {

            // Once built, later calls ignore their context and oldPref arguments.
            if (instance == null)
                instance = PreferencesUtils(context, oldPref)

            return instance!!
        }
    }

}
