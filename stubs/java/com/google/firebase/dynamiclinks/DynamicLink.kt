// Stand-in for Firebase Dynamic Links' link builders (see FirebaseDynamicLinks.kt): the long link is built
// locally in the documented URL form, <domainUriPrefix>/?link=<deep link> followed by apn (Android package),
// ibi and isi (iOS bundle and App Store ids), efr (forced redirect) and st, sd, si (social title,
// description, image); the short link is made and remembered on the device.
package com.google.firebase.dynamiclinks

import android.app.ActivityThread
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.security.MessageDigest

class DynamicLink internal constructor(val uri: Uri) {

    class Builder internal constructor() {
        var domainUriPrefix: String? = null
        var link: Uri? = null
        var longLink: Uri? = null
        private var androidParameters: AndroidParameters? = null
        private var iosParameters: IosParameters? = null
        private var navigationInfoParameters: NavigationInfoParameters? = null
        private var socialMetaTagParameters: SocialMetaTagParameters? = null

        fun setAndroidParameters(parameters: AndroidParameters): Builder = apply { androidParameters = parameters }

        fun setIosParameters(parameters: IosParameters): Builder = apply { iosParameters = parameters }

        fun setNavigationInfoParameters(parameters: NavigationInfoParameters): Builder =
            apply { navigationInfoParameters = parameters }

        fun setSocialMetaTagParameters(parameters: SocialMetaTagParameters): Builder =
            apply { socialMetaTagParameters = parameters }

        /** The long link: [longLink] when set, else built from the prefix, the deep link and the parameters. */
        fun buildDynamicLink(): DynamicLink {
            longLink?.let { return DynamicLink(it) }
            val prefix = requireNotNull(domainUriPrefix) { "A dynamic link needs a domainUriPrefix" }.trimEnd('/')
            val deepLink = requireNotNull(link) { "A dynamic link needs a link" }
            val builder = Uri.parse("$prefix/").buildUpon()
                .appendQueryParameter(FirebaseDynamicLinks.LINK_PARAMETER, deepLink.toString())
            androidParameters?.let { builder.appendQueryParameter("apn", it.packageName) }
            iosParameters?.let { ios ->
                builder.appendQueryParameter("ibi", ios.bundleId)
                ios.appStoreId?.let { builder.appendQueryParameter("isi", it) }
            }
            navigationInfoParameters?.let { if (it.forcedRedirectEnabled) builder.appendQueryParameter("efr", "1") }
            socialMetaTagParameters?.let { social ->
                social.title?.let { builder.appendQueryParameter("st", it) }
                social.description?.let { builder.appendQueryParameter("sd", it) }
                social.imageUrl?.let { builder.appendQueryParameter("si", it.toString()) }
            }
            return DynamicLink(builder.build())
        }

        /** A short link <prefix>/<code> for the long link, remembered so that it resolves to it. */
        fun buildShortDynamicLink(): Task<ShortDynamicLink> {
            // Unlike Firebase, which asks its link service, this makes the short link on the
            // device and returns a task that is already finished; any failure, such as a missing
            // link, becomes a failed task.
            return try {
                val long = buildDynamicLink().uri
                // With only longLink set, the prefix is that long link without its query and
                // fragment.
                val prefix = domainUriPrefix?.trimEnd('/')
                    ?: long.buildUpon().clearQuery().fragment(null).build().toString().trimEnd('/')
                val shortLink = Uri.parse("$prefix/${codeOf(long)}")
                FirebaseDynamicLinks.getInstance().remember(shortLink, long)
                Tasks.forResult(ShortDynamicLink(shortLink))
            } catch (e: Exception) {
                Tasks.forException(e)
            }
        }

        /**
         * The same long link always gives the same code: each of the first ten SHA-256 bytes, read
         * as 0 to 255, picks a character modulo 62, so byte 200 gives index 14, 'O'.
         */
        private fun codeOf(longLink: Uri): String {
            val digest = MessageDigest.getInstance("SHA-256").digest(longLink.toString().toByteArray())
            return digest.take(CODE_LENGTH).joinToString("") { CODE_CHARACTERS[(it.toInt() and 0xff) % CODE_CHARACTERS.length].toString() }
        }
    }

    class AndroidParameters internal constructor(val packageName: String) {
        class Builder(private val packageName: String) {
            /** The running app's package. */
            constructor() : this(ActivityThread.currentApplication()?.packageName ?: "")

            fun build(): AndroidParameters = AndroidParameters(packageName)
        }
    }

    class IosParameters internal constructor(val bundleId: String, val appStoreId: String?) {
        class Builder(private val bundleId: String) {
            var appStoreId: String? = null

            fun build(): IosParameters = IosParameters(bundleId, appStoreId)
        }
    }

    class NavigationInfoParameters internal constructor(val forcedRedirectEnabled: Boolean) {
        class Builder {
            var forcedRedirectEnabled: Boolean = false

            fun build(): NavigationInfoParameters = NavigationInfoParameters(forcedRedirectEnabled)
        }
    }

    class SocialMetaTagParameters internal constructor(val title: String?, val description: String?, val imageUrl: Uri?) {
        class Builder {
            var title: String? = null
            var description: String? = null
            var imageUrl: Uri? = null

            fun build(): SocialMetaTagParameters = SocialMetaTagParameters(title, description, imageUrl)
        }
    }

    private companion object {
        const val CODE_LENGTH = 10
        const val CODE_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
    }
}
