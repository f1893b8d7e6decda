package com.zenterix.sdk

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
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
import org.robolectric.shadows.ShadowLog
import stubs.Servers

/** Alone in its class: the SDK observes the player that the first Zenterix.init of the process finds. */
@RunWith(RobolectricTestRunner::class)
class TrackingTest {

    private val history get() = STHistory.getInstance()

    /** The app as a whole comes to the foreground or goes to the background. */
    private fun app(event: Lifecycle.Event) = (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(event)

    @Test
    fun playingRecordsHistoryAndQueuesListeningEventsThatAreUploaded() {
        Zenterix.getInstance().setLocation("YOUR_ZENTERIX_APP_ID")
        assertEquals("YOUR_ZENTERIX_APP_ID", STCore.instance.appId)
        val userKey = signIn().userKey
        network(true)
        val track = tracksOf("podcast-harbour-tales")[2]
        val player = STPlayer.getInstance()
        app(Lifecycle.Event.ON_START)

        player.currentTrack.postValue(track)
        assertTrue(Host.until { historyRows()[track.key] == 0 })
        assertTrue(Host.until { player.currentTime.postValue(40_000L); historyRows()[track.key] == 40 })
        assertTrue(Host.until { history.contents.value!!.any { it.audioItem.key == track.contentKey } })
        assertTrue(Host.until { PrefUtils.trackingEvents!!.size == 3 })
        assertEquals(listOf(Ea.start, Ea.listeningSegment, Ea.duration), PrefUtils.trackingEvents!!.map { it.ea })
        val session = PrefUtils.trackingEvents!![0].sessionId

        // What the persister's timer runs every 30 s.
        STTrackingPlayerEventPersister.start()
        assertTrue(Host.until { PrefUtils.trackingEvents!!.isEmpty() })
        val sent = Servers.zenterix.events.filter { it["sender"].asString == userKey }
        assertEquals(listOf("start", "listeningSegment", "duration"), sent.map { it["ea"].asString })
        assertTrue(sent.all { it["elementKey"].asString == track.key && it["appId"].asString == "YOUR_ZENTERIX_APP_ID" })

        // A second and a half in the background keeps the listening session.
        app(Lifecycle.Event.ON_STOP)
        Thread.sleep(1500)
        app(Lifecycle.Event.ON_START)

        // A track that its content does not list still gets its row.
        val extra = STTrack("harbour-tales-extra", track.contentKey, "Extra", "Harbour Tales", "track")
        player.currentTrack.postValue(extra)
        assertTrue(Host.until { historyRows().containsKey(extra.key) })
        assertTrue(Host.until { PrefUtils.trackingEvents!!.any { it.elementKey == extra.key } })
        assertEquals(session, PrefUtils.trackingEvents!!.first { it.elementKey == extra.key }.sessionId)

        // Offline, the upload fails and the queue waits for the next one.
        val queued = PrefUtils.trackingEvents
        Servers.zenterix.stop()
        STTrackingPlayerEventPersister.start()
        assertTrue(Host.until { ShadowLog.getLogsForTag("PlayerEventPersister").any { it.type == Log.ERROR } })
        assertEquals(queued, PrefUtils.trackingEvents)
    }
}
