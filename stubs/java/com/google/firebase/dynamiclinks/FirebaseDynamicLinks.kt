// Stand-in for Firebase Dynamic Links, which needs Google's link service: links are built and resolved on
// the device. A long link is the documented URL form <domainUriPrefix>/?link=<deep link>&apn=…&ibi=…
// (DynamicLink.kt); a short link is <domainUriPrefix>/<code>, the code derived from the long link, and the
// pair is kept in the app's SharedPreferences file "firebase_dynamic_links" so that the short link resolves
// to its long link. getDynamicLink resolves an intent's data: a short link made here → its long link; a
// long link → its `link` parameter; any other URI is the deep link itself; no data → a null result.
package com.google.firebase.dynamiclinks

import android.app.ActivityThread
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseDynamicLinks private constructor() {

    fun createDynamicLink(): DynamicLink.Builder = DynamicLink.Builder()

    fun getDynamicLink(intent: Intent?): Task<PendingDynamicLinkData?> {
        val data = intent?.data ?: return Tasks.forResult(null)
        val longLink = longLinkOf(data) ?: data
        val deepLink = longLink.takeIf { it.isHierarchical }?.getQueryParameter(LINK_PARAMETER)
            ?.let { Uri.parse(it) }
            ?: longLink
        return Tasks.forResult(PendingDynamicLinkData(deepLink))
    }

    internal fun remember(shortLink: Uri, longLink: Uri) {
        links()?.edit()?.putString(shortLink.toString(), longLink.toString())?.apply()
    }

    private fun longLinkOf(shortLink: Uri): Uri? =
        links()?.getString(shortLink.toString(), null)?.let { Uri.parse(it) }

    private fun links(): SharedPreferences? =
        ActivityThread.currentApplication()?.getSharedPreferences(LINKS_FILE, Context.MODE_PRIVATE)

    companion object {
        internal const val LINK_PARAMETER = "link"
        private const val LINKS_FILE = "firebase_dynamic_links"
        private val instance = FirebaseDynamicLinks()

        @JvmStatic
        fun getInstance(): FirebaseDynamicLinks = instance
    }
}

/** What an opened link carries: the deep link into the app. */
class PendingDynamicLinkData(val link: Uri?)

/** A short link made by [DynamicLink.Builder.buildShortDynamicLink]; it resolves to its long link. */
class ShortDynamicLink(val shortLink: Uri?)
