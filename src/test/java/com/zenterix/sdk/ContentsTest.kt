/*
 * Tests content lookup, search, sections, caching and parceling through the SDK singletons against
 * stubbed servers. The `network` helper switches the connectivity the SDK sees, so the offline
 * parts sit in try/finally blocks that restore the network and the caching flag for later tests. A
 * content comes first from the server, then as the same cached instance, and offline either from a
 * cached entry of any age or from the rows Room stored when a history row was added. Two tests
 * check that init and setLocation pass the app id on.
 */
package com.zenterix.sdk

import android.os.Parcel
import com.valdavio.podiumpodcast.Host
import com.valdavio.podiumpodcast.tailorcast.TailorcastServiceHelper
import com.zenterix.core.STCore
import com.zenterix.core.features.STLocationCore
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STHistory
import com.zenterix.sdk.features.STLocationOptions
import com.zenterix.sdk.features.STSections
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STContentLight
import com.zenterix.sdk.models.STLocation
import com.zenterix.sdk.models.STSection
import com.zenterix.sdk.models.STTrack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.Servers

@RunWith(RobolectricTestRunner::class)
class ContentsTest {

    private val contents get() = STContents.getInstance()

    private fun content(key: String) = result<STContent> { contents.getContent(key, it) }

    @Test
    fun contentsSearchAndSections() {
        assertEquals(3, await<List<STContentLight>> { contents.getContents(it) }.size)
        val found = await<List<STContentLight>> { contents.searchContent("science", httpCallback = it) }
        assertEquals(listOf("podcast-science-minute"), found.map { it.key })
        assertEquals(listOf("harbour-tales-e1"), await<List<STTrack>> { contents.searchTracks("salt road", it) }.map { it.key })

        val sections = await<List<STSection>> { STSections.getInstance().getSections(it) }
        assertTrue(sections.any { it.type == "highlight" && it.highlighted == true })
        // Takes the first section that lists elements, so that fetching it by id can be compared
        // key by key.
        val tracks = sections.first { !it.linkedElements.isNullOrEmpty() }
        val section = await<STSection> { STSections.getInstance().getSection(tracks.id, it) }
        assertEquals(tracks.linkedElements!!.map { it.key }, section.linkedElements!!.map { it.key })
    }

    @Test
    fun contentComesFromTheServerThenTheCacheAndFromRoomWhenOffline() {
        network(true)
        // Not a Tailorcast key: the app's resolver declines and the SDK asks the server.
        val fetched = content("podcast-kitchen-table").getOrThrow()
        assertEquals(4, fetched.elementList!!.size)
        // The second lookup returns the very same object, so it came from the in-memory cache and
        // not from a new response.
        assertSame(fetched, content("podcast-kitchen-table").getOrThrow())
        assertTrue(content("no-such-content").isFailure)

        // A history row stores the content in Room; offline, with the SDK's default (no cache), it comes from there.
        await<STContent> { STHistory.getInstance().add(fetched.elementList!![1], 12, it) }
        network(false)
        val caching = contents.configuration.contentCachingOptions
        // With caching off the memory cache is not used offline, so the content is a new object
        // read from Room, and a content never added to history fails.
        caching.enabledContentCaching = false
        try {
            val stored = content("podcast-kitchen-table").getOrThrow()
            assertNotSame(fetched, stored)
            assertEquals(fetched.title, stored.title)
            // Keys are compared as sets, so the order in which the stored tracks come back does
            // not matter.
            assertEquals(fetched.elementList!!.map { it.key }.toSet(), stored.elementList!!.map { it.key }.toSet())
            assertTrue(content("podcast-science-minute").isFailure)
        } finally {
            caching.enabledContentCaching = true
            network(true)
        }
    }

    @Test
    fun aStaleCachedContentIsGivenOffline() {
        network(true)
        val fetched = content("podcast-science-minute").getOrThrow()
        // Thirty-one minutes later, without a network.
        @Suppress("UNCHECKED_CAST")
        val cache = STContents::class.java.getDeclaredField("contentCache").apply { isAccessible = true }.get(contents) as MutableList<Pair<STContent, Long>>
        // Moving the timestamp back 31 × 60 000 ms makes the entry stale without waiting for it to
        // age.
        cache.replaceAll { if (it.first === fetched) it.first to it.second - 31 * 60_000 else it }
        network(false)
        try {
            // Offline, the stale entry is still handed back, as the same instance, instead of the
            // lookup failing.
            assertSame(fetched, content("podcast-science-minute").getOrThrow())
        } finally {
            network(true)
        }
    }

    @Test
    fun aContentCrossesAParcelWhole() {
        network(true)
        val content = content("podcast-kitchen-table").getOrThrow()
        val parcel = Parcel.obtain()
        content.writeToParcel(parcel, 0)
        // Rewinding to position 0 is needed before reading; otherwise CREATOR would start reading
        // after the written data.
        parcel.setDataPosition(0)
        val read = STContent.CREATOR.createFromParcel(parcel)!!
        parcel.recycle()
        assertEquals(listOf(content.key, content.title, content.type, content.author), listOf(read.key, read.title, read.type, read.author))
        // The track list is compared with equals, so every track has to survive the round trip,
        // not only the four fields above.
        assertEquals(content.elementList, read.elementList)
    }

    @Test
    fun initGivesTheSdkTheAppsId() {
        // As in a new process, the core holds no app id until init gives it one.
        Zenterix.getInstance().release()
        // With the app id cleared, resetLocation can only return the expected location through the
        // id that init supplies.
        STCore.getInstance().appId = null
        Zenterix.init(RuntimeEnvironment.getApplication(), "YOUR_ZENTERIX_APP_ID", "YOUR_ZENTERIX_AUTH_TOKEN")
        assertEquals("location-podium", await<STLocation> { STLocationCore.resetLocation(it) }.key)
    }

    @Test
    fun setLocationHandsTheAppsLocationToTheOptions() {
        Zenterix.getInstance().setLocation("YOUR_ZENTERIX_APP_ID")
        val location = STLocationOptions.getInstance().location
        // The location arrives asynchronously, so the test waits for a value before reading its
        // key, chip position and colour.
        assertTrue(Host.until { location.value != null })
        assertEquals(listOf("location-podium", "bottom_right", "#E4032E"), location.value!!.run { listOf(key, chipPosition, mainColor) })
    }

    @Test
    fun theAppsResolverAnswersTailorcastKeys() {
        Host.launch() // the splash screen's remote config turns Tailorcast on
        network(true)
        assertTrue(Host.until { TailorcastServiceHelper.isReady })
        // The key is built on the stub feed server's address, so the app's resolver claims it;
        // every track must point back to the podcast's key, and a second lookup by that key
        // returns the cached instance.
        val key = Servers.tailorcast.baseUrl + "feeds/morning-briefing.xml"
        val podcast = content(key).getOrThrow()
        assertEquals("Morning Briefing", podcast.title)
        assertTrue(podcast.elementList!!.isNotEmpty() && podcast.elementList!!.all { it.contentKey == podcast.key })
        assertSame(podcast, content(podcast.key).getOrThrow())
    }
}
