/*
 * Tests that history sync merges local rows with server rows, which are written through the same
 * tracking API that another device would use. Timestamps decide the merge, so short sleeps keep
 * each write strictly later than the one before it.
 */
package com.zenterix.sdk

import com.valdavio.podiumpodcast.Host
import com.zenterix.api.models.STTrackingCollectRequest
import com.zenterix.api.models.STTrackingCollectRequest.Ea
import com.zenterix.core.apis.STCoreApi
import com.zenterix.sdk.features.STHistory
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HistoryTest {

    private val history get() = STHistory.getInstance()

    /** Rows newer on the server replace older local ones; missing ones are added; newer local ones stay. */
    @Test
    fun syncTakesNewerServerRowsAndKeepsNewerLocalOnes() {
        val userKey = signIn().userKey
        network(true)
        Host.run(300)
        // The content's first element is dropped and the next three tracks are taken.
        val (e1, e2, e3) = tracksOf("podcast-science-minute").drop(1)
        // Another phone of the same user, through the same API.
        fun heardElsewhere(track: STTrack, seconds: Int) = STCoreApi.api.collectMany(arrayOf(STTrackingCollectRequest(
            listenId = "elsewhere", ea = Ea.listeningSegment, vl = seconds, userKey = userKey,
            contentKey = track.contentKey, elementKey = track.key,
        )))

        heardElsewhere(e2, 20)
        // e2 heard elsewhere is older than the local e2, so the local 5 s stays; e1 and e3 are
        // written later, so their 30 s and 50 s win.
        Thread.sleep(20)
        await<STContent> { history.add(e1, 10, it) }
        await<STContent> { history.add(e2, 5, it) }
        assertEquals(mapOf(e1.key to 10, e2.key to 5), historyRows())
        Thread.sleep(20)
        heardElsewhere(e1, 30)
        heardElsewhere(e3, 50)

        await<Unit> { history.sync(it) }
        // Sync answers before Room has changed, hence the wait for the merged rows.
        assertTrue(Host.until { historyRows() == mapOf(e1.key to 30, e2.key to 5, e3.key to 50) })

        // The history of two of the tracks.
        val asked = history.byKeys(listOf(e1.key, e3.key))
        // Observing the LiveData makes it load; without an observer its value stays null.
        asked.observeForever {}
        assertTrue(Host.until { asked.value != null })
        assertEquals(mapOf(e1.key to 30, e3.key to 50), asked.value!!.associate { it.audioItem.key to it.time })
    }
}
