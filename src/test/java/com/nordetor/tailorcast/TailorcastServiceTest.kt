/*
 * Robolectric tests of TailorcastService and its repositories against the stub server from
 * Servers, covering init, playlists and their recalculation limit, podcasts, adverts, events with
 * their analytics hits, consent and the mapping of failures to TailorcastErrorCode. The service
 * answers through callbacks, so await and init block the test thread on a CompletableFuture and
 * hand back a Result, and code reads the error code out of a failed one. startServer runs before
 * every test; since getInstance needs a service made by initConfig, each test that uses it calls
 * init first.
 */
package com.nordetor.tailorcast

import com.google.android.gms.analytics.GoogleAnalytics
import com.nordetor.tailorcast.common.exception.TailorcastErrorCode
import com.nordetor.tailorcast.common.exception.TailorcastException
import com.nordetor.tailorcast.common.types.TailorcastPlaylistType
import com.nordetor.tailorcast.common.types.TailorcastQuartileType
import com.nordetor.tailorcast.data.repository.impl.ChannelInfoRepositoryImpl
import com.nordetor.tailorcast.data.repository.impl.PlaylistRepositoryImpl
import com.nordetor.tailorcast.entity.TailorcastConfig
import com.nordetor.tailorcast.entity.TailorcastPlaylist
import com.nordetor.tailorcast.factory.HttpClientFactory
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.Servers
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.UnknownHostException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class TailorcastServiceTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private val server get() = Servers.tailorcast

    @Before
    fun startServer() {
        Servers.start()
        // Cleared before every test so each starts with the server answering normally;
        // serverErrorsMapToTheirCodes is the test that switches maintenance on.
        server.maintenance = false
    }

    /**
     * All three consent flags default to true with listener-1 as listener and GDPR consent given;
     * tests change one flag or the channel to reach a specific error.
     */
    private fun config(channel: String = "YOUR_TAILORCAST_API_KEY", content: Boolean = true, ads: Boolean = true, analytics: Boolean = true) =
        TailorcastConfig(channel, "listener-1", content, ads, analytics, "NORDETOR", "NORDETOR Brand", gdprApplies = true, gdprConsent = "consent")

    /**
     * Turns one callback call into a Result: whichever callback method fires completes the future,
     * and get waits for it on the test thread, whatever thread the answer comes on.
     */
    private fun <T> await(call: (TailorcastCallback<T>) -> Unit): Result<T> {
        val result = CompletableFuture<Result<T>>()
        call(object : TailorcastCallback<T> {
            override fun onResponse(response: T) { result.complete(Result.success(response)) }
            override fun onError(e: TailorcastException) { result.complete(Result.failure(e)) }
        })
        // A callback that never fires makes get throw TimeoutException after 20 seconds instead of
        // hanging the run.
        return result.get(20, TimeUnit.SECONDS)
    }

    /**
     * Same pattern as await, for initConfig, whose success callback hands over the Tailorcast
     * service.
     */
    private fun init(config: TailorcastConfig = config()): Result<Tailorcast> {
        val result = CompletableFuture<Result<Tailorcast>>()
        TailorcastService.initConfig(context, config, object : TailorcastCallbackInit {
            override fun onSuccess(tailorcast: Tailorcast) { result.complete(Result.success(tailorcast)) }
            override fun onError(e: TailorcastException) { result.complete(Result.failure(e)) }
        })
        return result.get(20, TimeUnit.SECONDS)
    }

    /**
     * Turns the failure's code string back into the enum; a successful result or another exception
     * type throws here, which fails the test.
     */
    private fun code(result: Result<*>) = TailorcastErrorCode.valueOf((result.exceptionOrNull() as TailorcastException).error.code)

    /**
     * With recalculate true the server gives a recalculated list, which it allows only a limited
     * number of times in a row.
     */
    private fun morning(recalculate: Boolean = false) =
        await<TailorcastPlaylist> { TailorcastService.getInstance().getMorningPlaylist(context, it, "home", "list", recalculate) }

    @Test
    fun initConfigMakesTheServiceReadyAndAFailedOneKeepsNothing() {
        // Clears the private static instance by reflection, so getInstance starts from no service
        // whatever earlier tests initialized.
        TailorcastService::class.java.getDeclaredField("instance").let { field ->
            field.isAccessible = true
            field.set(null, null)
        }
        val notInit = runCatching { TailorcastService.getInstance() }
        assertEquals(TailorcastErrorCode.NOT_INIT.name, (notInit.exceptionOrNull() as TailorcastException).error.code)

        // A forbidden channel fails init, and getInstance still fails afterwards, so a failed init
        // keeps no instance.
        assertEquals(TailorcastErrorCode.OPERATION_FORBIDDEN, code(init(config("CLOSED_CHANNEL"))))
        assertTrue(runCatching { TailorcastService.getInstance() }.isFailure)

        // A successful init hands back the very object that getInstance returns afterwards.
        val service = init().getOrThrow()
        assertTrue(service === TailorcastService.getInstance())
    }

    @Test
    fun morningPlaylistIsTypedAndRecalculatedTwiceAtMost() {
        init()
        val playlist = morning().getOrThrow()
        assertEquals(listOf("Markets open higher", "Weather and traffic", "Sports round-up"), playlist.playlist!!.map { it.title })
        assertTrue(playlist.playlist!!.all { it.tailorcastPlaylistType == TailorcastPlaylistType.MORNING })

        // Trace: recalculation 1 gives a RECALCULATE list, recalculation 2 gives trailers typed
        // TRAILERS, and recalculation 3 fails with NO_RECOMMENDATIONS.
        assertEquals(TailorcastPlaylistType.RECALCULATE, morning(true).getOrThrow().typeTailorcast)
        val trailers = morning(true).getOrThrow()
        assertTrue(trailers.playlist!!.all { it.contentType == "trailer" && it.tailorcastPlaylistType == TailorcastPlaylistType.TRAILERS })
        assertEquals(TailorcastErrorCode.NO_RECOMMENDATIONS, code(morning(true)))
        // A plain request starts the count again.
        morning()
        assertTrue(morning(true).isSuccess)
    }

    @Test
    fun afternoonPlaylistKeepsItsOwnCounter() {
        init()
        // Two morning recalculations, after which a third would fail; the afternoon's first
        // recalculation still succeeds, so each playlist kind counts on its own.
        morning(true); morning(true)
        val afternoon = await<TailorcastPlaylist> { TailorcastService.getInstance().getAfternoonPlaylist(context, it, "home", "list", true) }
        assertEquals(TailorcastPlaylistType.RECALCULATE, afternoon.getOrThrow().typeTailorcast)
    }

    @Test
    fun recommendationsAndPodcastItems() {
        init()
        // Podcasts come back in server order, so index 1 is Evening Stories.
        val podcasts = await { TailorcastService.getInstance().getRecommendationsList(context, it) }.getOrThrow()
        assertEquals(listOf("Morning Briefing", "Evening Stories"), podcasts.map { it.name })

        // The podcast's containedIn value is what selects its episodes: three items, each pointing
        // back to that podcast with a guid starting with http.
        val items = await<TailorcastPlaylist> { TailorcastService.getInstance().getPodcastPlaylist(it, podcasts[1].containedIn) }.getOrThrow()
        assertEquals(TailorcastPlaylistType.EPISODES, items.typeTailorcast)
        assertEquals(3, items.playlist!!.size)
        assertTrue(items.playlist!!.all { it.tailorcastPodcast.name == "Evening Stories" && it.guid.startsWith("http") })
    }

    @Test
    fun advertFollowsTheItemsCategoriesOnlyWithAdConsent() {
        init()
        val item = morning().getOrThrow().playlist!!.first()
        // With ad consent the VAST text for the first morning item holds the ad with id ad-bank.
        val vast = await<String> { TailorcastService.getInstance().getAdvert(item, it) }.getOrThrow()
        assertTrue(vast.contains("<Ad id=\"ad-bank\">"))

        // Re-initializing with ads turned off makes the same item get ad-general instead.
        init(config(ads = false))
        val general = await<String> { TailorcastService.getInstance().getAdvert(item, it) }.getOrThrow()
        assertTrue(general.contains("<Ad id=\"ad-general\">"))
    }

    @Test
    fun playsAndSkipsReachTheServerAndAnalytics() {
        // Listener listener-events tells this test's events apart from other tests' on the shared
        // server; gdprConsent is not passed here.
        init(config().let { TailorcastConfig(it.channelId, "listener-events", true, true, true, "NORDETOR", "NORDETOR Brand", true) })
        val service = TailorcastService.getInstance()
        val hits = GoogleAnalytics.getInstance(context).newTracker("UA-00000000-0").hits
        // Emptied so that only hits from the calls below are checked.
        hits.clear()
        // Destructuring takes the first two items of the morning playlist.
        val (first, second) = morning().getOrThrow().playlist!!
        service.itemPlayed(context, first, "home", "list", 61)
        service.itemPercentage(first, TailorcastQuartileType.QUARTILE75, "home", "list", 450)
        service.itemSkipped(second, "home", "list", 3)
        service.advertInit("ad-bank", "player", "player")

        // Server events arrive in the background, so poll every 50 ms for up to 10 seconds until
        // both events for listener-events are there; a timeout falls through to the assertion,
        // which then fails.
        val deadline = System.currentTimeMillis() + 10_000
        while (server.events.toList().count { it["customer"] == "listener-events" } < 2 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // Sorted by type, play before skip, since the two requests may reach the server in either
        // order.
        assertEquals(
            listOf("play" to first.guid, "skip" to second.guid),
            server.events.toList().filter { it["customer"] == "listener-events" }.map { it["type"] to it["guid"] }.sortedBy { it.first }
        )
        // Hits follow call order: itemPlayed, itemPercentage, itemSkipped and advertInit give
        // PLAY, PERCENTAGE, SKIP and START; hit 1 carries the quartile as value 75 and hit 0 the
        // playlist type in custom dimension 11.
        assertEquals(listOf("PLAY", "PERCENTAGE", "SKIP", "START"), hits.toList().map { it["&ea"] })
        assertEquals("75", hits[1]["&ev"])
        assertEquals("MORNING", hits[0]["&cd11"])
        // The skipped item leaves the listener's playlists.
        assertTrue(morning().getOrThrow().playlist!!.none { it.guid == second.guid })
    }

    @Test
    fun consentGatesEveryCall() {
        // Each init replaces the service with one lacking a single consent, and the same morning
        // request then fails with the matching permission code.
        init(config(content = false))
        assertEquals(TailorcastErrorCode.CONTENT_PERMISSION_DENIED, code(morning()))
        init(config(analytics = false))
        assertEquals(TailorcastErrorCode.ANALYTICS_PERMISSION_DENIED, code(morning()))
    }

    @Test
    fun serverErrorsMapToTheirCodes() {
        // The channel request through httpClient fails with UNAUTHORIZED, and the exception's
        // message is the server's.
        val unauthenticated = await { ChannelInfoRepositoryImpl(HttpClientFactory.httpClient).getChannelInfo("YOUR_TAILORCAST_API_KEY", it) }
        assertEquals(TailorcastErrorCode.UNAUTHORIZED, code(unauthenticated))
        assertEquals("Invalid or missing token", unauthenticated.exceptionOrNull()!!.message)
        // The error can be kept in saved state, as the Serializable it declares itself.
        val saved = ByteArrayOutputStream().also { ObjectOutputStream(it).writeObject(unauthenticated.exceptionOrNull()) }.toByteArray()
        // Written out and read back through Java serialization, the error still reads
        // UNAUTHORIZED.
        assertEquals(TailorcastErrorCode.UNAUTHORIZED, code(Result.failure<Unit>(ObjectInputStream(saved.inputStream()).readObject() as TailorcastException)))

        val invalid = await<TailorcastPlaylist> {
            PlaylistRepositoryImpl(HttpClientFactory.httpAuthClient).getPlaylist("", "YOUR_TAILORCAST_API_KEY", TailorcastPlaylistType.MORNING, it)
        }
        // An empty customer id gives API_ERROR; the message is the server's validation text,
        // ending here in a semicolon and a space.
        assertEquals(TailorcastErrorCode.API_ERROR, code(invalid))
        assertEquals("customer is required; ", invalid.exceptionOrNull()!!.message)

        val channels = ChannelInfoRepositoryImpl(HttpClientFactory.httpAuthClient)
        // An unknown channel maps to MALFORMED_REQUEST; with maintenance on, the default channel
        // gets INTERNAL_SERVER_ERROR.
        assertEquals(TailorcastErrorCode.MALFORMED_REQUEST, code(await { channels.getChannelInfo("NO_SUCH_CHANNEL", it) }))
        server.maintenance = true
        assertEquals(TailorcastErrorCode.INTERNAL_SERVER_ERROR, code(await { channels.getChannelInfo("YOUR_TAILORCAST_API_KEY", it) }))

        // A gateway in front of the server answers with its own HTML page.
        val gateway = OkHttpClient.Builder().addInterceptor {
            // The interceptor answers every request itself with a 502 and an HTML body, and that
            // still maps to INTERNAL_SERVER_ERROR.
            Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(502).message("Bad Gateway")
                .body("<html><body>Bad Gateway</body></html>".toResponseBody("text/html".toMediaType())).build()
        }.build()
        assertEquals(TailorcastErrorCode.INTERNAL_SERVER_ERROR, code(await { ChannelInfoRepositoryImpl(gateway).getChannelInfo("YOUR_TAILORCAST_API_KEY", it) }))

        // The interceptor throws UnknownHostException, as a failed host lookup would, before any
        // request goes out; that maps to SERVER_NOT_REACHABLE.
        val offline = OkHttpClient.Builder().addInterceptor { throw UnknownHostException(it.request().url.host) }.build()
        assertEquals(TailorcastErrorCode.SERVER_NOT_REACHABLE, code(await { ChannelInfoRepositoryImpl(offline).getChannelInfo("YOUR_TAILORCAST_API_KEY", it) }))
    }
}
