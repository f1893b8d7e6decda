// Stand-in for the Cast framework's CastContext (play-services-cast-framework). It reads the
// OptionsProvider that the manifest names, as the framework does, and keeps its options; no cast
// device is ever discovered here, so no session ever starts.
package com.google.android.gms.cast.framework

import android.content.Context
import android.content.pm.PackageManager
import androidx.mediarouter.media.MediaRouteSelector

class CastContext private constructor(
        val castOptions: CastOptions,
        sessionProviders: List<SessionProvider>
) {

    /** The media route categories the cast button looks for: the receiver's, then any extra provider's. */
    val mergedSelector: MediaRouteSelector = MediaRouteSelector.Builder()
            .addControlCategory(categoryForCast(castOptions.receiverApplicationId))
            .addControlCategories(sessionProviders.map { it.category })
            .build()

    companion object {
        const val OPTIONS_PROVIDER_CLASS_NAME_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME"
        private const val CATEGORY_CAST = "com.google.android.gms.cast.CATEGORY_CAST"

        private var sharedInstance: CastContext? = null

        /** One context per process, made from the options provider on first use. */
        @JvmStatic
        @Synchronized
        fun getSharedInstance(context: Context): CastContext {
            return sharedInstance ?: create(context.applicationContext ?: context).also { sharedInstance = it }
        }

        private fun create(context: Context): CastContext {
            val metaData = context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                    .metaData
            val providerName = metaData?.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY)
                    ?: throw IllegalStateException("The manifest has no meta-data $OPTIONS_PROVIDER_CLASS_NAME_KEY naming an OptionsProvider")
            val provider = Class.forName(providerName)
                    .asSubclass(OptionsProvider::class.java)
                    .getDeclaredConstructor()
                    .newInstance()
            return CastContext(
                    provider.getCastOptions(context),
                    provider.getAdditionalSessionProviders(context) ?: emptyList()
            )
        }

        private fun categoryForCast(applicationId: String) = "$CATEGORY_CAST/$applicationId"
    }
}
