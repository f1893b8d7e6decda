/*
 * Downloads an episode from the replacement server through STOffline and checks the result in its
 * tracks LiveData and in the download service's cache. The tests cover a plain download and
 * removal, a download held until Wi-Fi when the SDK requires it with the cancelling of an
 * unfinished one, and playback of a download once the server is down. NAME_ASCENDING runs them in
 * a_, b_, c_ order, so the test that stops the server, which outlives a test, runs last. content()
 * waits for connectivity, fetches the podcast and attaches an empty observer to tracks so state()
 * can read its value.
 */
package com.zenterix.player

import com.valdavio.podiumpodcast.Host
import com.zenterix.core.services.offline.STAudioDownloadService
import com.zenterix.sdk.Zenterix
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.models.offline.STOfflineState.DOWNLOADED
import com.zenterix.sdk.models.offline.STOfflineState.QUEUED
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.Servers

/**
 * Downloads through STOffline and ExoPlayer's download service, from the replacement server. The
 * last test stops the server, which outlives a test in this JVM.
 */
@RunWith(RobolectricTestRunner::class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class DownloadTest {

    private val context get() = RuntimeEnvironment.getApplication()
    private val offline get() = STOffline.instance

    private fun content(): STContent {
        // Fetching the content needs the network up first.
        assertTrue(Host.until { NetworkHelper.connectionLiveData.value?.isConnected == true })
        var content: STContent? = null
        STContents.instance!!.getContent("podcast-harbour-tales", object : STHttpCallback<STContent> {
            override fun onSuccess(data: STContent) { content = data }
            // Errors are rethrown, so a failed fetch never fills content and the wait below fails.
            override fun onError(t: Throwable) = throw t
        })
        assertTrue(Host.until { content != null })
        offline.tracks.observeForever { }
        return content!!
    }

    /**
     * Null when tracks has no value yet or holds no entry for the key.
     */
    private fun state(key: String) = offline.tracks.value?.find { it.audioItem?.key == key }?.state

    @Test
    fun a_downloadsIntoTheCacheAndRemoves() {
        val track = content().elementList!![1]
        offline.add(context, track)
        // Done means one entry in the DOWNLOADED state at 100 percent progress.
        assertTrue(Host.until { state(track.key) == DOWNLOADED && offline.tracks.value!!.single().progress == 100f })
        val cache = STAudioDownloadService.cache!!
        // The cache holds exactly this byte count for the downloaded track.
        assertEquals(20271L, cache.cacheSpace)

        offline.remove(context, track)
        // Removing clears both the offline list and the cache keys.
        assertTrue(Host.until { offline.tracks.value!!.isEmpty() && cache.keys.isEmpty() })
    }

    @Test
    fun b_waitsForWifiWhenAskedAndCancelsWhatIsUnfinished() {
        val content = content()
        // The two elements after the first in the content's list.
        val (e1, e2) = content.elementList!!.drop(1)
        Zenterix.getInstance().setWifiRequiredForDownload(true)
        offline.add(context, e1)
        // With Wi-Fi required the download waits in QUEUED and is still there after two seconds.
        assertTrue(Host.until { state(e1.key) == QUEUED })
        Host.run(2000)
        assertEquals(QUEUED, state(e1.key))
        // Wi-Fi then lets the queued download finish.
        Host.network(wifi = true)
        assertTrue(Host.until { state(e1.key) == DOWNLOADED })

        Host.network(wifi = false)
        offline.add(context, e2)
        assertTrue(Host.until { state(e2.key) == QUEUED })
        Host.run(1000)
        // Cancelling the whole content drops the queued download but keeps the finished one.
        offline.cancel(context, content)
        assertTrue(Host.until { offline.tracks.value!!.map { it.audioItem!!.key } == listOf(e1.key) })
        assertEquals(DOWNLOADED, state(e1.key))
    }

    @Test
    fun c_playsADownloadedTrackWithTheServerStopped() {
        val track = content().elementList!![1]
        offline.add(context, track)
        assertTrue(Host.until { state(track.key) == DOWNLOADED })
        // The server is stopped and a forced check must see the connection go down before playing.
        Servers.zenterix.stop()
        NetworkHelper.forceCheck(context)
        assertTrue(Host.until { NetworkHelper.connectionLiveData.value?.isConnected == false })

        val player = STPlayer.instance!!
        player.play(STPlaylist(arrayListOf(track)))
        // Playback passing one second with no server shows the track plays from the download.
        assertTrue(Host.until { player.isPlaying && (player.audioCurrentTime ?: 0) > 1000 })
    }
}
