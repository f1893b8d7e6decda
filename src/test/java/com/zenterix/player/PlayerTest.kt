/*
 * Plays the replacement server's podcast through STPlayer and checks what the app sees of it. The
 * checks cover listener events, position and state, the foreground notification, seeking and
 * speed, the progress watcher's rate, playlist moves, the sleep timer, resuming from history, a
 * track that fails and the advert hook. play() registers listeners that append one short line per
 * event to events, starts a playlist at an index and waits for an amount of heard audio. Tests
 * then compare events as ordered strings. Tracks last five seconds, which the skip, timer and
 * history tests rely on.
 */
package com.zenterix.player

import android.app.Notification
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.valdavio.podiumpodcast.Host
import com.valdavio.podiumpodcast.tailorcast.TailorcastServiceHelper
import com.zenterix.core.audioplayer.STExoPlayerController
import com.zenterix.core.services.player.STPlayerProgressWatcher
import com.zenterix.core.services.player.STPlayerService
import com.zenterix.sdk.features.STAds
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STHistory
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STPlayerState
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.ui.STPlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.Servers
import java.time.Duration

/** The SDK's player as the app drives it, on the replacement server's audio (5 s tracks). */
@RunWith(RobolectricTestRunner::class)
class PlayerTest {

    private val player get() = STPlayer.instance!!
    /**
     * Filled by the listeners play() registers; compared as plain strings in order.
     */
    private val events = ArrayList<String>()

    private fun content(key: String = "podcast-harbour-tales"): STContent {
        // Fetching the content needs the network up first; errors are rethrown, so the wait fails
        // on a failed fetch.
        assertTrue(Host.until { NetworkHelper.connectionLiveData.value?.isConnected == true })
        var content: STContent? = null
        STContents.instance!!.getContent(key, object : STHttpCallback<STContent> {
            override fun onSuccess(data: STContent) { content = data }
            override fun onError(t: Throwable) = throw t
        })
        assertTrue(Host.until { content != null })
        return content!!
    }

    /** Plays [content]'s tracks from [index] until [millis] of it are heard. */
    private fun play(content: STContent = content(), index: Int = 1, millis: Long = 500) {
        // Registered on each call, so calling play() twice in one test would log each event twice.
        player.onTrackStarted.add { events += "started ${it.key}" }
        player.onTrackPaused.add { track, _ -> events += "paused ${track.key}" }
        player.onTrackEnd.add { events += "ended ${it.key}" }
        player.onTrackSkipped.add { events += "skipped ${it.key}" }
        player.onPlayerWillSeek.add { events += "will seek" }
        player.onPlayerDidSeek.add { events += "did seek $it" }
        player.onTrackPlayFailed.add { track, _ -> events += "failed ${track.key}" }
        // With the default index 1, playback starts on harbour-tales-e1.
        player.play(STPlaylist.fromContent(content), index)
        // millis 0 skips the wait, for playback that is expected to fail or to start elsewhere.
        if (millis > 0) assertTrue(Host.until { player.isPlaying && (player.audioCurrentTime ?: 0) >= millis })
    }

    /**
     * Current position in milliseconds; !! fails the test if the player reports none.
     */
    private val position get() = player.audioCurrentTime!!
    private val track get() = player.currentTrack.value?.key

    @Test
    fun playsPausesAndResumesInTheForegroundWithItsNotification() {
        play()
        assertEquals("harbour-tales-e1", track)
        assertEquals(listOf("started harbour-tales-e1"), events)
        // The service shadow keeps the last foreground notification; its title is the podcast's
        // and its tap opens STPlayerActivity.
        val service = shadowOf(Host.service(STPlayerService::class.java))
        val notification = service.lastForegroundNotification
        assertEquals("Harbour Tales", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(STPlayerActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)

        // stop() pauses rather than ending, as the Paused state below shows.
        player.stop()
        // A message queued behind the pause: once it is delivered, the playback thread has paused.
        var paused = false
        (player.player as STExoPlayerController).exoPlayer.createMessage { _, _ -> paused = true }.setLooper(Looper.getMainLooper()).send()
        assertTrue(Host.until { paused })
        val pausedAt = position
        // One more second passes without the position moving.
        Host.run(1000)
        assertEquals(STPlayerState.Paused, player.currentState.value)
        assertEquals(pausedAt, position)
        assertEquals("paused harbour-tales-e1", events.last())

        player.resume()
        // Resuming moves on more than 500 ms from where it paused and reports Playing.
        assertTrue(Host.until { position > pausedAt + 500 })
        assertEquals(STPlayerState.Playing, player.currentState.value)
    }

    @Test
    fun seeksJumpsThirtySecondsAndChangesSpeed() {
        play(millis = 1000)
        player.stop()
        // Seeking while paused lands exactly on 3000 and fires will-seek then did-seek with the
        // target.
        player.seekTo(3000)
        Host.run(300)
        assertEquals(3000L, position)
        assertEquals(listOf("will seek", "did seek 3000"), events.takeLast(2))
        // Rewinding 30 s from 3000 ms cannot go below zero, so the position becomes 0.
        player.rewind()
        Host.run(300)
        assertEquals(0L, position)

        player.setSpeed(2.0)
        player.resume()
        assertTrue(Host.until { position > 0 })
        val from = position
        val start = SystemClock.uptimeMillis()
        // Waits for two seconds of audio at double speed.
        assertTrue(Host.until { position - from >= 2000 })
        assertEquals(2.0, player.speed, 0.0)
        // 2 s of audio in about 1 s of the main thread's time (2 s at the normal speed).
        assertTrue("2 s in ${SystemClock.uptimeMillis() - start} ms", SystemClock.uptimeMillis() - start in 700..1600)

        // A 30 s jump from a few seconds into a five-second track runs past its end, so e1 ends
        // and e2 starts.
        player.fastForward()
        assertTrue(Host.until { track == "harbour-tales-e2" })
        assertTrue(events.contains("ended harbour-tales-e1"))
    }

    @Test
    fun theProgressIsReadOncePerHalfSecond() {
        var reads = 0
        // As STPlayer starts its watcher: right after building it.
        STPlayerProgressWatcher(Handler(Looper.getMainLooper())) { reads++ }.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // Reading at start and then every 500 ms gives reads at 0, 500 and 1000 ms, so 3 in one
        // second.
        assertEquals(3, reads)
    }

    @Test
    fun movesThroughThePlaylist() {
        play()
        // Next skips e1 for e2, and previous skips e2 back to e1.
        player.next()
        assertTrue(Host.until { events.last() == "started harbour-tales-e2" })
        Host.run(300)
        player.previous()
        assertTrue(Host.until { events.last() == "started harbour-tales-e1" })
        // The track ends and the next one starts.
        val expected = listOf("started harbour-tales-e1", "skipped harbour-tales-e1", "started harbour-tales-e2",
            "skipped harbour-tales-e2", "started harbour-tales-e1", "ended harbour-tales-e1", "started harbour-tales-e2")
        assertTrue(events.toString(), Host.until { events == expected })
    }

    @Test
    fun sleepTimerStopsAtItsTimeOrAtTheEndOfTheTrack() {
        play()
        // A stop time 300 ms ahead pauses the player and resets the timer to 0.
        player.setStopTimer(System.currentTimeMillis() + 300)
        assertTrue(Host.until { player.isPaused })
        assertEquals(0L, player.playerTimer.getValue())

        val stoppedOn = track
        // Stopping at the end of the track: e1 ends, the player stays on it paused a second later,
        // and the timer is 0 again.
        player.playerTimer.stopAtEndOfChapter()
        player.resume()
        assertTrue(Host.until { events.contains("ended $stoppedOn") })
        Host.run(1000)
        assertEquals(stoppedOn, track)
        assertTrue(player.isPaused)
        assertEquals(0L, player.playerTimer.getValue())
    }

    @Test
    fun resumesFromTheHistoryBelow95Percent() {
        val content = content()
        val (e1, e2) = content.elementList!!.drop(1)
        var stored = 0
        // Stores 3 s heard for e1 (60 percent of five seconds) and 5 s for e2 (100 percent).
        for ((track, seconds) in listOf(e1 to 3, e2 to 5)) STHistory.getInstance().add(track, seconds, object : STHttpCallback<STContent> {
            override fun onSuccess(data: STContent) { stored++ }
            override fun onError(t: Throwable) = throw t
        })
        assertTrue(Host.until { stored == 2 })
        play(content, millis = 0)
        assertTrue(Host.until { events.lastOrNull() == "started ${e1.key}" })
        // e1 is below 95 percent, so it resumes near its stored 3 s.
        assertTrue("at $position", position >= 2500)
        player.next()
        assertTrue(Host.until { events.last() == "started ${e2.key}" })
        // e2 is at or above 95 percent, so it starts again from the beginning.
        assertTrue("at $position", position < 1000)
    }

    @Test
    fun playsWithoutAVastHook() {
        // With no advert hook the player still plays the first episode.
        STAds.instance!!.configuration.getVastUrl = null
        play()
        assertEquals("harbour-tales-e1", track)
    }

    @Test
    fun aTrackThatCannotPlayIsReported() {
        val content = content()
        val track = content.elementList!![1]
        // A one-track list whose audio URL is the image URL, started at index 0; the player
        // reports it as failed.
        play(content.apply { elementList = listOf(track.copy(audioSrc = track.imgSrc)) }, 0, millis = 0)
        assertTrue(Host.until { events.contains("failed ${track.key}") })
    }

    @Test
    fun theVastHookGivesEachTrackItsAdvertAndTheContentPlays() {
        // The app launch readies the advert helper and installs the app's hook, which the test
        // wraps to record each track asked about.
        Host.launch()
        assertTrue(Host.until { TailorcastServiceHelper.isReady })
        val asked = ArrayList<String>()
        val appHook = STAds.instance!!.configuration.getVastUrl!!
        STAds.instance!!.configuration.getVastUrl = { content, track, ready -> asked += track.title; appHook(content, track, ready) }
        // The feed comes from the replacement advert server; playback starts at its first track.
        play(content(Servers.tailorcast.baseUrl + "feeds/morning-briefing.xml"), 0)
        val exoPlayer = (player.player as STExoPlayerController).exoPlayer
        fun adTag() = exoPlayer.currentMediaItem!!.playbackProperties!!.adsConfiguration?.adTagUri.toString()
        // The advert reaches ExoPlayer inline, as a base64 XML data URI rather than a remote tag.
        assertTrue(adTag(), adTag().startsWith("data:text/xml;base64,"))
        player.next()
        // After next, the second track starts and plays past 500 ms.
        assertTrue(Host.until { events.last() == "started ${track!!}" && position > 500 })
        // The hook was asked once per track, in playlist order, and the content plays with no
        // advert running at the end.
        assertEquals(listOf("Markets open higher", "Weather and traffic"), asked)
        assertTrue(adTag().startsWith("data:text/xml;base64,"))
        assertEquals(false, player.isPlayingAd.value)
    }
}
