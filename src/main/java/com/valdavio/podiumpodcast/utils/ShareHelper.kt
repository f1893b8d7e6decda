/*
 * Builds a Firebase Dynamic Link for a shared URL, shortens it asynchronously and opens the system
 * share sheet with the short link. The long link carries social preview metadata (title,
 * description, image) and an extra fallback query parameter read from resources. The share text
 * includes the content title and the short link, and the chooser opens only from the success
 * callback.
 */
package com.valdavio.podiumpodcast.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.google.firebase.dynamiclinks.ktx.androidParameters
import com.google.firebase.dynamiclinks.ktx.dynamicLink
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.iosParameters
import com.google.firebase.dynamiclinks.ktx.navigationInfoParameters
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.dynamiclinks.ktx.socialMetaTagParameters
import com.google.firebase.ktx.Firebase
import com.valdavio.podiumpodcast.R
import com.zenterix.sdk.models.STContent

object ShareHelper {

    fun share(
        context: Context,
        content: STContent,
        url: String,
        title: String,
        description: String,
        image: String
    ) {
        // The long link is assembled locally and then sent for shortening, so the share sheet
        // appears only after that asynchronous request completes.
        Firebase.dynamicLinks.shortLinkAsync {
            // The built URI already has a query string, so the "ofl" fallback parameter is joined
            // with "&" by string concatenation rather than through the builder.
            longLink = Uri.parse(Firebase.dynamicLinks.dynamicLink {
                domainUriPrefix = context.resources.getString(R.string.share_domain_uri_prefix)
                link = Uri.parse(url)
                androidParameters { }
                iosParameters("com.valdavio.podiumpodcast") {
                    appStoreId
                }
                navigationInfoParameters {
                    // With forced redirect disabled, opening the link may show the Dynamic Links
                    // preview page instead of jumping straight to the target.
                    forcedRedirectEnabled = false
                }
                socialMetaTagParameters {
                    this.title = title
                    this.description = description
                    this.imageUrl = Uri.parse(image)
                }
            }.uri.toString() + "&ofl=" + Uri.parse(context.resources.getString(R.string.share_fallback_url)))
        }.addOnSuccessListener {
            val sendIntent = Intent()

            sendIntent.action = Intent.ACTION_SEND
            sendIntent.type = "text/plain"
            sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                "Estoy escuchando ${content.title} desde la app de Podium Podcast ${it.shortLink}"
            )

            val intentShare = Intent.createChooser(sendIntent, null)
            // The chooser is started from the application context, which is not an Activity, so it
            // needs the new-task flag.
            intentShare.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.applicationContext.startActivity(intentShare)
        }
    }
}
