/*
 * Builds a popup of podcast and episode actions from a menu resource. show sets which items are
 * visible from whether a content or episode is passed, whether the episode is downloaded and
 * whether it is in the library. It then installs a listener that sends each tap to navigation, the
 * offline service, the saved-tracks service or sharing, and it closes the expanded player after
 * navigating. All visibility is set before the final show() call displays the menu.
 */
package com.valdavio.podiumpodcast.oldsdk

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.navigation.NavController

import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.features.isTrackDownloaded
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.valdavio.podiumpodcast.utils.ShareHelper
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack

class PlayerOptionsMenu(val context: Context, val view: View, private val navController: NavController? = null) :
    PopupMenu(context, view) {
    /**
     * The menu is inflated once per instance, so each show call only toggles items that already
     * exist.
     */
    init {
        menuInflater.inflate(R.menu.sdk_zenterix_player_options_menu, menu)
    }

    fun show(content: STContent?, episode: STTrack?) {
        menu.findItem(R.id.open_podcast).isVisible = content != null
        menu.findItem(R.id.open_episod).isVisible = episode != null
        // If the offline instance is null, the episode counts as not downloaded and the download
        // item is offered instead of its removal.
        if (episode != null && STOffline.getInstance()?.isTrackDownloaded(episode.key) == true) {
            menu.findItem(R.id.download_episod).isVisible = false
            menu.findItem(R.id.remove_download_episod).isVisible = true
        } else {
            menu.findItem(R.id.download_episod).isVisible = episode != null
            menu.findItem(R.id.remove_download_episod).isVisible = false
        }
        menu.findItem(R.id.share_episod).isVisible = episode != null

        // The listener captures this call's content and episode, so a later show call with other
        // values replaces it.
        setOnMenuItemClickListener {
            when (it.itemId) {
                // The podcast key comes from content first, else from the episode's contentKey;
                // with neither, the tap does nothing.
                R.id.open_podcast -> {
                    (content?.key ?: episode?.contentKey)?.let { contentKey ->
                        navController?.navigate(R.id.action_global_podcastDetailFragment, bundleOf("contentKey" to contentKey))
                        STPlayer.getInstance()?.dismissExpandView()
                    } ?: return@setOnMenuItemClickListener true
                }
                R.id.open_episod -> {
                    episode?.let {
                        // Content may still be null inside this let, so the episode's own
                        // contentKey is the fallback.
                        val contentKey = content?.key ?: episode.contentKey
                        navController?.navigate(R.id.action_to_episode_detail, bundleOf("contentKey" to contentKey, "trackKey" to it.key))
                        STPlayer.getInstance()?.dismissExpandView()
                    } ?: return@setOnMenuItemClickListener true
                }
                R.id.download_episod -> {
                    episode?.let { track ->
                        download(track)
                    } ?: return@setOnMenuItemClickListener true
                }
                R.id.remove_download_episod -> {
                    episode?.let { track ->
                        removeDownload(track)
                    } ?: return@setOnMenuItemClickListener true
                }
                R.id.add_episod -> {
                    episode?.let { track ->
                        add(track)
                    }
                }
                R.id.remove_episod -> {
                    episode?.let { track ->
                        delete(track)
                    } ?: return@setOnMenuItemClickListener true
                }
                R.id.share_episod -> {
                    // Sharing needs both values because the link uses both keys; otherwise the tap
                    // is ignored.
                    if (content != null && episode != null) {
                        share(content, episode)
                    }
                }
            }
            // Every tap is reported as handled, whether or not an action ran.
            return@setOnMenuItemClickListener true
        }

        // Only the action that applies is shown.
        if (episode != null) {
            if (SavedTracksService.isTrackInLibrary(episode)) {
                menu.findItem(R.id.add_episod).isVisible = false
                menu.findItem(R.id.remove_episod).isVisible = true
            } else {
                menu.findItem(R.id.add_episod).isVisible = true
                menu.findItem(R.id.remove_episod).isVisible = false
            }
        } else {
            menu.findItem(R.id.add_episod).isVisible = false
            menu.findItem(R.id.remove_episod).isVisible = false
        }

        show()
    }

    private fun download(episode: STTrack) {
        STOffline.getInstance()?.add(context.applicationContext, episode)
    }

    private fun removeDownload(episode: STTrack) {
        STOffline.getInstance()?.remove(context.applicationContext, episode)
    }

    private fun add(episode: STTrack) = addToLibrary(episode)

    /**
     * Removing from the library also removes any download of the episode, then shows a long toast.
     */
    private fun delete(episode: STTrack) {
        STOffline.getInstance()?.remove(context.applicationContext, episode)
        SavedTracksService.removeFromLibrary(episode)
        Toast.makeText(context, context.getString(R.string.sdk_zenterix_episode_removed_from_library_text), Toast.LENGTH_LONG).show()
    }

    private fun addToLibrary(episode: STTrack) {
        // The toast runs inside the callback handed to the service, so it appears only if the
        // service invokes that callback.
        SavedTracksService.addToLibrary(episode) {
            Toast.makeText(context, context.getString(R.string.sdk_zenterix_added_to_library), Toast.LENGTH_SHORT).show()
        }
    }

    private fun share(content: STContent, track: STTrack) {
        // The share link is filled from a string resource, with the content key and then the track
        // key as format arguments.
        val link = context.getString(R.string.audio_share_link, content.key, track.key)
        // A missing track image is passed as an empty string.
        ShareHelper.share(context, content, link, track.title, content.title, track.imgSrc ?: "")
    }
}
