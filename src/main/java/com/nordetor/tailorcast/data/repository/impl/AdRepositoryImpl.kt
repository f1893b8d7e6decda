/*
 * Requests an advert asynchronously from the ad server whose base address comes from BuildConfig.
 * requestAdvert builds a GET URL from the item's IAB categories and the AdServerInfo settings,
 * then enqueues it through BaseRepository.httpAsyncGet. The outcome goes to the
 * TailorcastCallback: the raw body text on success, or a TailorcastException from
 * processIOException or processError. The fields are fixed query parameter names and values.
 */
package com.nordetor.tailorcast.data.repository.impl

import com.nordetor.tailorcast.BuildConfig
import com.nordetor.tailorcast.TailorcastCallback
import com.nordetor.tailorcast.data.base.BaseRepository
import com.nordetor.tailorcast.data.repository.AdRepository
import com.nordetor.tailorcast.entity.AdServerInfo
import com.nordetor.tailorcast.entity.TailorcastItem
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.IOException

class AdRepositoryImpl(client: OkHttpClient) : BaseRepository(client), AdRepository {

    /**
     * Query parameter names used by createAdServertUrl.
     */
    private val versionParam = "version"
    private val bannersParam = "banners"
    private val bundleParam = "bundle-id"
    private val typeParam = "type"
    private val renderingFormatParam = "fmt"
    private val stationIdParam = "stid"
    private val listenerIdParam = "lsid"
    private val gdprParam = "gdpr"
    private val gdprConsentParam = "gdpr_consent"
    private val ttagParam = "ttag"

    /**
     * Constant values sent with every request; the two format strings wrap the listener id.
     */
    private val type = "preroll"
    private val banners = "none"
    private val renderingFormat = "vast"
    private val gaidFormat = "gaid:%s"
    private val appFormat = "app:%s"
    private val ttag = "test-tailorcast-31072020"

    override fun requestAdvert(
        tailorcastItem: TailorcastItem,
        adServerInfo: AdServerInfo,
        tailorcastCallback: TailorcastCallback<String>
    ) {
        // Runs on an OkHttp dispatcher thread, so tailorcastCallback is invoked off the caller's
        // thread.
        val responseCallback = object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                tailorcastCallback.onError(processIOException(e))
            }

            override fun onResponse(call: Call, response: Response) {
                // isSuccessful covers codes 200..299. Any other code goes to processError, which
                // also consumes the body.
                if (response.isSuccessful) {
                    tailorcastCallback.onResponse(response.body!!.string())
                } else {
                    tailorcastCallback.onError(processError(response))
                }
            }
        }
        return httpAsyncGet(
            createAdServertUrl(
                adServerVersion = adServerInfo.adServerVersion,
                adPermission = adServerInfo.adPermission,
                gdprApplies = adServerInfo.gdprApplies,
                gdprConsent = adServerInfo.gdprConsent,
                listenerId = adServerInfo.listenerId,
                stationId = adServerInfo.stationId,
                iabs = tailorcastItem.iabs
            ), responseCallback
        )
    }

    /**
     * Builds the full ad request URL. addQueryParameter percent-encodes each value, and the
     * parameters appear in the order they are added.
     */
    private fun createAdServertUrl(
        adServerVersion: String,
        adPermission: Boolean,
        gdprApplies: Boolean,
        gdprConsent: String,
        listenerId: String,
        stationId: String,
        iabs: List<String>
    ): String {
        // toHttpUrl throws IllegalArgumentException if the configured base URL is not a valid http
        // or https URL.
        val baseUrl = BuildConfig.BASE_ADSERVER_URL
        val url = baseUrl.toHttpUrl()
        val urlBuilder = url.newBuilder()
        // With adPermission the id is sent as gaid:<id>, otherwise as app:<id>. For example,
        // listenerId abc without permission gives app:abc.
        val listenerIdFormat = if (adPermission) gaidFormat else appFormat
        val formattedListenerId = String.format(listenerIdFormat, listenerId)

        // The ttag value is the base tag followed by each IAB category, comma separated
        var formattedIabs = ttag
        // For example, iabs [IAB1, IAB2] gives the ttag value followed by ,IAB1,IAB2, and an empty
        // list leaves just ttag.
        iabs.forEach {
            formattedIabs += ",$it"
        }

        // gdprApplies is sent as 1 or 0, and the listener id is the last parameter.
        urlBuilder.addQueryParameter(versionParam, adServerVersion)
            .addQueryParameter(bannersParam, banners)
            .addQueryParameter(bundleParam, BuildConfig.BUNDLE_ID)
            .addQueryParameter(typeParam, type)
            .addQueryParameter(renderingFormatParam, renderingFormat)
            .addQueryParameter(stationIdParam, stationId)
            .addQueryParameter(gdprParam, if (gdprApplies) "1" else "0")
            .addQueryParameter(gdprConsentParam, gdprConsent)
            .addQueryParameter(ttagParam, formattedIabs)
            .addQueryParameter(listenerIdParam, formattedListenerId)
            .build()

        // The builder's string form is the URL with every parameter added above.
        return urlBuilder.toString()
    }
}
