/*
 * Seeds the old app's shared preferences with a JSON app state and a JSON track database, starts
 * the app, and checks that the saved, offline and history entries land in the SDK's library and
 * Room tables and that the old preferences end up empty. The track helper builds one entry of the
 * database JSON's "tracks" map, and offMain runs each Room check on a worker thread.
 */
package com.valdavio.podiumpodcast

import android.content.Context
import com.valdavio.podiumpodcast.oldsdk.PreferencesUtils
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.zenterix.core.db.STDbCore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/** Room refuses queries on the main thread. */
private fun <T> offMain(query: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(query)).get()

@RunWith(RobolectricTestRunner::class)
class MigrationTest {

    // One `"key": {...}` member of the "tracks" object, a full episode of 5.0 s whose MP3 is
    // served by the replacement media server.
    private fun track(key: String, content: String) =
        """"$key": {"key": "$key", "title": "$key", "contentTitle": "$content", "typeOfElement": "full", "contentKey": "$content",
           "audio": {"audioSrc": "${stubs.Servers.zenterix.baseUrl}media/$key.mp3", "duration": 5.0}}"""

    @Test
    fun theOldAppsStateMovesIntoTheSdkThenTheHomeOpens() {
        // Two tracks from two different podcasts, so each part of the state points at a track of
        // its own.
        val db = """{"tracks": {${track("harbour-tales-e1", "podcast-harbour-tales")}, ${track("science-minute-e1", "podcast-science-minute")}}}"""
        // harbour-tales-e1 is both offline and saved; science-minute-e1 is only in the play
        // history, heard up to 3.0 s.
        val state = """{"offline": {"offlineElements": [{"key": "harbour-tales-e1"}]},
            "playHistory": {"elementHistory": [{"key": "science-minute-e1", "currentTime": 3.0}]},
            "saved": {"savedElements": [{"key": "harbour-tales-e1"}]}}"""
        val application = RuntimeEnvironment.getApplication()
        // commit() writes before it returns, so the state is stored before Host.launch starts the
        // app that reads it.
        application.getSharedPreferences("com.frianbiz.bunchm", Context.MODE_PRIVATE).edit()
            .putString("__zenterix_app_state__", state).putString("__zenterix_db_state__", db).commit()

        Host.launch()
        assertTrue(Host.until { Host.activities.any { it is MainActivity } })

        assertEquals(listOf("harbour-tales-e1"), SavedTracksService.library.value!!.listItems.map { it.key })
        // The offline item is written asynchronously after start, so the query is polled.
        assertTrue(Host.until { offMain { STDbCore.db.stTrackOfflineItemDao().getAllSynchronous().any { it.audioItem?.key == "harbour-tales-e1" } } })
        // The history keeps whole seconds: the old 3.0 arrives as 3.
        assertTrue(Host.until { offMain { STDbCore.db.stTrackHistoryItemDao().getDBItem("science-minute-e1")?.time == 3 } })
        // The old state is cleared, so the next start does not migrate again.
        assertNull(PreferencesUtils.getInstance(application).readFile("__zenterix_app_state__", false))
        // Every key is gone from the old preferences file, not just the two written above.
        assertTrue(application.getSharedPreferences("com.frianbiz.bunchm", Context.MODE_PRIVATE).all.isEmpty())
    }
}
