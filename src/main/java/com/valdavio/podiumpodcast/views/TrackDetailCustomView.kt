/*
 * A compound view whose two buttons act on the episode given to updateTrack. The owner sets the
 * episode with updateTrack and passes the offline download list with setOfflineItems. Neither
 * setter redraws anything, so updateView must run after either one to refresh the labels, the
 * progress and the enabled state. Download state comes from STOffline and the offline items,
 * library state comes from SavedTracksService, and network state comes from NetworkHelper.
 */
package com.valdavio.podiumpodcast.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.features.isTrackDownloaded
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.offline.STOfflineState
import com.zenterix.sdk.models.offline.STTrackOfflineItem

/**
 * The app's actions on the episode screen: download or remove the download, add to or remove from
 * the library, as the episode row and its options menu do. Dimmed without a network unless the
 * episode is downloaded.
 */
class TrackDetailCustomView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Null until updateTrack runs; both click listeners and updateView return early while it is
     * null.
     */
    private var track: STTrack? = null
    private var offlineItems: List<STTrackOfflineItem> = listOf()

    private val download: View
    private val downloadIcon: ImageView
    private val downloadProgress: ProgressBar
    private val downloadText: TextView
    private val library: View
    private val libraryText: TextView

    init {
        inflate(context, R.layout.track_detail_custom_view, this)
        download = findViewById(R.id.track_detail_download)
        downloadIcon = findViewById(R.id.track_detail_download_icon)
        downloadProgress = findViewById(R.id.track_detail_download_progress)
        downloadText = findViewById(R.id.track_detail_download_text)
        library = findViewById(R.id.track_detail_library)
        libraryText = findViewById(R.id.track_detail_library_text)

        download.setOnClickListener {
            val episode = track ?: return@setOnClickListener
            // The click chooses its branch by the downloaded state alone. An episode whose
            // download is still running counts as not downloaded and takes the add branch.
            if (STOffline.getInstance().isTrackDownloaded(episode.key)) {
                STOffline.getInstance().remove(context.applicationContext, episode)
            } else {
                STOffline.getInstance().add(context.applicationContext, episode)
            }
        }
        library.setOnClickListener {
            val episode = track ?: return@setOnClickListener
            if (SavedTracksService.isTrackInLibrary(episode)) {
                // As the menus do, out of the library goes its download too.
                STOffline.getInstance().remove(context.applicationContext, episode)
                SavedTracksService.removeFromLibrary(episode)
                Toast.makeText(context, R.string.sdk_zenterix_episode_removed_from_library_text, Toast.LENGTH_LONG).show()
            } else {
                // The toast is passed as a lambda, so it appears only if and when addToLibrary
                // invokes it.
                SavedTracksService.addToLibrary(episode) {
                    Toast.makeText(context, R.string.sdk_zenterix_added_to_library, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    fun updateTrack(track: STTrack) {
        this.track = track
    }

    fun setOfflineItems(items: List<STTrackOfflineItem>) {
        offlineItems = items
    }

    fun updateView() {
        val episode = track ?: return
        val downloaded = STOffline.getInstance().isTrackDownloaded(episode.key)
        val downloading = currentDownload()
        // Progress and icon are shown exclusively: the bar only while a download is found, the
        // icon otherwise.
        downloadProgress.visibility = if (downloading != null) View.VISIBLE else View.GONE
        downloadIcon.visibility = if (downloading != null) View.GONE else View.VISIBLE
        // toInt truncates any fraction, and the bar reads 0 when no download is running.
        downloadProgress.progress = downloading?.progress?.toInt() ?: 0
        downloadText.setText(
            when {
                downloaded -> R.string.track_detail_remove_download_text
                downloading != null -> R.string.track_detail_downloading_text
                else -> R.string.track_detail_download_text
            }
        )
        libraryText.setText(
            if (SavedTracksService.isTrackInLibrary(episode)) R.string.track_detail_remove_from_library_text
            else R.string.track_detail_add_to_library_text
        )
        val online = NetworkHelper.isNetworkAvailable()
        // Offline, download stays enabled for a downloaded episode, so its download can still be
        // removed. library is disabled offline in every case. The view dims to 0.4 only when it is
        // offline and the episode is not downloaded.
        download.isEnabled = online || downloaded
        library.isEnabled = online
        alpha = if (online || downloaded) 1.0f else 0.4f
    }

    // A download not yet DOWNLOADED, as the episode row finds it.
    private fun currentDownload() = offlineItems.firstOrNull {
        // firstOrNull takes the earliest matching entry, so if the list holds several entries for
        // the key, only the first sets the progress.
        it.audioItem?.key == track?.key && it.state != STOfflineState.DOWNLOADED
    }
}
