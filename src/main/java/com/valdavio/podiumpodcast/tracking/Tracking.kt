/*
 * Sends page-view and audio playback events to Adobe Analytics. Each page method maps to a Screen,
 * whose template ScreenData is copied, filled with any supplied strings and wrapped in a
 * PageViewEvent. Audio start and end build the same ActionEvent from an STTrack and STContent, and
 * differ only in the state name sent.
 */
package com.valdavio.podiumpodcast.tracking

import android.content.Context
import com.adobe.mobile.Analytics
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import java.util.HashMap

class Tracking {

    companion object {

        /**
         * Screen names using %1$s or %2$s need that many strings passed through trackPageView; the
         * others are sent verbatim. CATEGORY has no wrapper method, so it must be sent through
         * trackPageView directly.
         */
        val trackingScreenData: HashMap<Screen, ScreenData> = hashMapOf(
            Screen.PRIVACY_POLICY to ScreenData("Política de Privacidad", "Ajustes : Portada Política de Privacidad"),
            Screen.SETTINGS to ScreenData("Ajustes", "Ajustes : Portada Ajustes"),
            Screen.PLAYER to ScreenData("Player", "Player : %1\$s - %2\$s"),
            Screen.EPISODE to ScreenData("Episodio", "Episodio : %1\$s"),
            Screen.PODCAST to ScreenData("Podcast", "Podcast - %1\$s"),
            Screen.SEARCH_RESULT to ScreenData("Búsqueda Textual", "Búsqueda Textual : Portada Búsqueda Textual"),
            Screen.CATEGORY to ScreenData("Categorías", "Categorías : Portada Categorías"),
            Screen.SEARCH to ScreenData("Búsqueda", "Búsqueda : Portada Búsqueda"),
            Screen.LIBRARY to ScreenData("Biblioteca", "Biblioteca: Portada Biblioteca"),
            Screen.HOME to ScreenData("Home", "Home - Man cover")
        )

        fun trackPagePrivacyPolicy(context: Context) {
            trackPageView(context, Screen.PRIVACY_POLICY)
        }

        fun trackPageSettings(context: Context) {
            trackPageView(context, Screen.SETTINGS)
        }

        fun trackPagePlayer(context: Context, podcast: String, episode: String) {
            trackPageView(context, Screen.PLAYER, podcast, episode)
        }

        fun trackPagePodcast(context: Context, podcast: String) {
            trackPageView(context, Screen.PODCAST, podcast)
        }

        fun trackPageEpisode(context: Context, episode: String) {
            trackPageView(context, Screen.EPISODE, episode)
        }

        fun trackPageSearchResult(context: Context) {
            trackPageView(context, Screen.SEARCH_RESULT)
        }

        fun trackPageSearch(context: Context) {
            trackPageView(context, Screen.SEARCH)
        }

        fun trackPageLibrary(context: Context) {
            trackPageView(context, Screen.LIBRARY)
        }

        fun trackPageHome(context: Context) {
            trackPageView(context, Screen.HOME)
        }

        /**
         * A screen missing from trackingScreenData makes this a no-op, and with no data the
         * template text is sent unchanged.
         */
        fun trackPageView(context: Context, screen: Screen, vararg data: String) {
            // Format a copy so the templates in trackingScreenData stay reusable
            val screenData = trackingScreenData[screen]?.let { ScreenData(it.part, it.screenName) }
            // For PLAYER with data ("Show", "Ep 3") the name becomes "Player : Show - Ep 3"; extra
            // strings are ignored, while too few throw MissingFormatArgumentException.
            screenData?.let { if (data.isNotEmpty()) screenData.screenName = String.format(screenData.screenName, *data) }
            screenData?.let {
                Analytics.trackState("nordetor.paginavista", PageViewEvent(context, screenData).hashMap)
            }
        }

        /**
         * Start and end send identical payloads; only the state name tells them apart.
         */
        fun trackAudioStart(context: Context, track: STTrack, content: STContent) {
            Analytics.trackState("nordetor.audioinicio", getActionEvent(context, track, content).hashMap)
        }

        fun trackAudioEnd(context: Context, track: STTrack, content: STContent) {
            Analytics.trackState("nordetor.audiofin", getActionEvent(context, track, content).hashMap)
        }

        /**
         * Fills gaps from the models: a null duration becomes 0 and a null author becomes an empty
         * author string. The season goes through string interpolation, so it is sent as text, with
         * null rendered as "null" if the type allows it.
         */
        private fun getActionEvent(context: Context, track: STTrack, content: STContent): ActionEvent {
            return ActionEvent(
                track.title,
                track.audioDuration ?: 0,
                content.author ?: "",
                content.title,
                "${track.season}",
                context
            )
        }
    }

    enum class Screen {
        PRIVACY_POLICY,
        SETTINGS,
        PLAYER,
        EPISODE,
        PODCAST,
        SEARCH_RESULT,
        CATEGORY,
        SEARCH,
        LIBRARY,
        HOME
    }
}
