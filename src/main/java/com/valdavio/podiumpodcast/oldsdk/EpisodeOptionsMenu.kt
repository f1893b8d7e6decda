/*
 * Shows a popup menu of actions for one episode of a content item, using a menu resource inflated
 * once at construction. showForEpisode wires each item to a private action and shows or hides
 * items by the episode's offline-download and library state. It then displays the menu. Actions go
 * to STOffline, SavedTracksService and ShareHelper, and some are followed by a toast.
 */
package com.valdavio.podiumpodcast.oldsdk

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.features.isTrackDownloaded
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.valdavio.podiumpodcast.utils.ShareHelper
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack

@Suppress("DEPRECATION")
class EpisodeOptionsMenu(
    val context: Context,
    val view: View
) : PopupMenu(context, view)  {

    /**
     * Must be set before showForEpisode, because a null value at that moment hides the description
     * item.
     */
    var onSeeDescriptionClick: (() -> Unit)? = null

    init {
        menuInflater.inflate(R.menu.sdk_zenterix_episode_options_menu, this.menu)
    }

    fun showForEpisode(
        content: STContent,
        episode: STTrack
    ) {
        setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.sdk_zenterix_episode_options_add -> {
                    add(episode)
                }
                R.id.sdk_zenterix_episode_options_download -> {
                    download(episode)
                }

                R.id.sdk_zenterix_episode_options_remove_download -> {
                    removeDownload(episode)
                }

                R.id.sdk_zenterix_episode_options_delete_download -> {
                    delete(episode)
                }

                R.id.sdk_zenterix_episode_options_share -> {
                    share(content, episode)
                }

                R.id.sdk_zenterix_see_description_menu -> {
                    onSeeDescriptionClick?.invoke()
                }
            }
            // Every click is reported as handled, including ids not listed above.
            true
        }

        // Download and remove-download are shown one at a time. If STOffline.instance is null, the
        // comparison with true fails, so the download item shows and selecting it does nothing.
        if (STOffline.instance?.isTrackDownloaded(episode.key) == true) {
            menu.findItem(R.id.sdk_zenterix_episode_options_download).isVisible = false
            menu.findItem(R.id.sdk_zenterix_episode_options_remove_download).isVisible = true
        } else {
            menu.findItem(R.id.sdk_zenterix_episode_options_download).isVisible = true
            menu.findItem(R.id.sdk_zenterix_episode_options_remove_download).isVisible = false
        }

        // Library membership chooses between add and delete, so delete, which also removes the
        // offline copy, appears only for saved episodes.
        if (SavedTracksService.isTrackInLibrary(episode)) {
            menu.findItem(R.id.sdk_zenterix_episode_options_add).isVisible = false
            menu.findItem(R.id.sdk_zenterix_episode_options_delete_download).isVisible = true
        } else {
            menu.findItem(R.id.sdk_zenterix_episode_options_add).isVisible = true
            menu.findItem(R.id.sdk_zenterix_episode_options_delete_download).isVisible = false
        }

        if (onSeeDescriptionClick == null) {
            menu.findItem(R.id.sdk_zenterix_see_description_menu).isVisible = false
        }

        show()
    }

    private fun download(episode: STTrack) {
        STOffline.instance?.add(context.applicationContext, episode)
    }

    private fun removeDownload(episode: STTrack) {
        STOffline.instance?.remove(context.applicationContext, episode)
    }

    private fun add(episode: STTrack) {
        addToLibrary(episode)
    }

    /**
     * Removes the offline copy and the library entry, then always shows a long confirmation toast.
     */
    private fun delete(episode: STTrack) {
        STOffline.instance?.remove(context.applicationContext, episode)
        SavedTracksService.removeFromLibrary(episode)
        Toast.makeText(
            context,
            context.getString(R.string.sdk_zenterix_episode_removed_from_library_text),
            Toast.LENGTH_LONG
        ).show()
    }

    private fun addToLibrary(episode: STTrack) {
        // The toast is shown from the lambda passed to addToLibrary, so when it appears depends on
        // when SavedTracksService calls that lambda.
        SavedTracksService.addToLibrary(episode) {
            Toast.makeText(
                context,
                context.getString(R.string.sdk_zenterix_added_to_library),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun share(content: STContent, track: STTrack) {
        // Formats the share link resource with the content key first and the track key second; a
        // missing track image is passed as an empty string.
        val shareLink = context.getString(
            R.string.audio_share_link, content.key,
                track.key
        )
        ShareHelper.share(
            context, content, shareLink, track.title, content.title,
            track.imgSrc ?: ""
        )
    }
}
