package com.zenterix.sdk

import com.valdavio.podiumpodcast.Host
import com.zenterix.api.models.STTrackingCollectRequest.Ea
import com.zenterix.core.STCore
import com.zenterix.core.tracking.adapters.zenterix.STTrackingPlayerEventPersister
import com.zenterix.core.utils.PrefUtils
import com.zenterix.sdk.features.STHistory
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STTrack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Servers

/** Alone in its class: the SDK observes the player that the first Zenterix.init of the process finds. */
@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    private val history get() = STHistory.getInstance()

    @Test
    fun playingRecordsHistoryAndQueuesListeningEventsThatAreUploaded() {
        Zenterix.getInstance().setLocation("YOUR_ZENTERIX_APP_ID")
        assertEquals("YOUR_ZENTERIX_APP_ID", STCore.instance.appId)
        val userKey = signIn().userKey
        network(true)
        val track = tracksOf("podcast-harbour-tales")[2]
        val player = STPlayer.getInstance()

        player.currentTrack.postValue(track)
        assertTrue(Host.until { historyRows()[track.key] == 0 })
        assertTrue(Host.until { player.currentTime.postValue(40_000L); historyRows()[track.key] == 40 })
        assertTrue(Host.until { history.contents.value!!.any { it.audioItem.key == track.contentKey } })
        assertTrue(Host.until { PrefUtils.trackingEvents!!.size == 3 })
        assertEquals(listOf(Ea.start, Ea.listeningSegment, Ea.duration), PrefUtils.trackingEvents!!.map { it.ea })

        // What the persister's timer runs every 30 s.
        STTrackingPlayerEventPersister.start()
        assertTrue(Host.until { PrefUtils.trackingEvents!!.isEmpty() })
        val sent = Servers.zenterix.events.filter { it["sender"].asString == userKey }
        assertEquals(listOf("start", "listeningSegment", "duration"), sent.map { it["ea"].asString })
        assertTrue(sent.all { it["elementKey"].asString == track.key && it["appId"].asString == "YOUR_ZENTERIX_APP_ID" })

        // A track that its content does not list still gets its row.
        val extra = STTrack("harbour-tales-extra", track.contentKey, "Extra", "Harbour Tales", "track")
        player.currentTrack.postValue(extra)
        assertTrue(Host.until { historyRows().containsKey(extra.key) })
    }
}
