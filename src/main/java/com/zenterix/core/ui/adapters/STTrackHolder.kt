/*
 * Binds one episode row of a RecyclerView. bindHolder fills the date, title, content subtitle and
 * artwork from an STTrack and its STContent, then wires the row's click targets. A row tap hands
 * the content's element list to STPlayer as a playlist, the see-more text calls the onEpisodeClick
 * callback, the download icon queues the track with STOffline, and the options button opens an
 * EpisodeOptionsMenu. checkDownloadButtonState runs last and sets the download look from the
 * offline list passed to each bind and the current network state. Because it runs last, it can
 * override visibility and the row tap set earlier.
 */
package com.zenterix.core.ui.adapters

import android.content.Context
import android.text.format.DateFormat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenterix.R
import com.zenterix.core.ui.EpisodeOptionsMenu
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.offline.STOfflineState
import com.zenterix.sdk.models.offline.STTrackOfflineItem

/**
 * Row views are looked up once, when the holder is built; onEpisodeClick is called only from the
 * see-more text.
 */
class STTrackHolder(v: View, private val onEpisodeClick: (content: STContent, track: STTrack) -> Unit) : RecyclerView.ViewHolder(v) {

    private val episodeLayout: ConstraintLayout = v.findViewById(R.id.episode_layout)
    private val episodeDate: TextView = v.findViewById(R.id.st_content_detail_date)
    private val episodeTitle: TextView = v.findViewById(R.id.st_content_detail_title)
    private val episodeSubtitle: TextView = v.findViewById(R.id.st_content_detail_subtitle)
    private val episodeImage: ImageView = v.findViewById(R.id.st_content_detail_image)
    private val episodeSeeMore: TextView = v.findViewById(R.id.st_content_detail_see_more)
    private val episodeDownloadImage: ImageView = v.findViewById(R.id.st_content_detail_download_button)
    private val episodeDownloadProgress: ProgressBar = v.findViewById(R.id.st_content_detail_download_progress)
    private val episodeOptionsButton: FrameLayout = v.findViewById(R.id.st_content_detail_options)
    private val episodeOptionsButtonImage: ImageView = v.findViewById(R.id.st_content_detail_options_button)
    private val episodeDownloadedIcon: ImageView = v.findViewById(R.id.st_content_detail_downloaded_icon)

    /**
     * Runs on every bind, including when a recycled holder is reused, so every listener and
     * visibility is set again here rather than once.
     */
    fun bindHolder(offlineFiles: List<STTrackOfflineItem>, content: STContent, track: STTrack) {
        // If formatting fails, the date view is left empty.
        try {
            episodeDate.text = DateFormat.format("dd MMMM yyyy", track.formattedPublicationDate)
        } catch (e: Exception) {
            episodeDate.text = ""
        }
        episodeTitle.text = track.title.trim()
        if (content.title != "") {
            episodeSubtitle.text = content.title
            episodeSubtitle.visibility = View.VISIBLE
        } else {
            episodeSubtitle.visibility = View.GONE
        }

        // Glide ties the request to the image view, so a later bind into the same view replaces
        // this load instead of racing it.
        Glide.with(episodeImage).load(track.imgSrc).into(episodeImage)

        episodeLayout.setOnClickListener {
            if (STPlayer.instance != null) {
                // The whole content is the playlist, started at the tapped track's place in it (the
                // rows may show one season only). A null elementList plays an empty playlist.
                STPlayer.instance?.play(
                    STPlaylist(ArrayList(content.elementList ?: ArrayList())), content.elementList?.indexOf(track) ?: 0
                )
            }
        }

        episodeSeeMore.setOnClickListener {
            onEpisodeClick(content, track)
        }

        episodeDownloadImage.setOnClickListener {
            // Nothing happens on tap while STOffline has no instance; this listener does not
            // change the row's icons itself.
            if (STOffline.instance != null) {
                STOffline.instance!!.add(it.context, track)
            }
        }

        episodeOptionsButton.setOnClickListener {
            displayPopupMenu(track, it)
        }
        // Must stay after the listeners are set, because without network it may replace the row
        // tap listener with a no-op.
        checkDownloadButtonState(offlineFiles, track)
    }

    private fun displayPopupMenu(track: STTrack, bound: View) {
        val context: Context = episodeOptionsButtonImage.context
        val menu = EpisodeOptionsMenu(context, bound)
        menu.showForEpisode(track)
    }

    /**
     * Opacity is reset first so a recycled row faded by an earlier no-network bind shows at full
     * opacity again.
     */
    private fun checkDownloadButtonState(offlineFiles: List<STTrackOfflineItem>, track: STTrack) {
        episodeLayout.alpha = 1.0f
        episodeLayout.isEnabled = true
        // When several offline entries share the track key, lastOrNull makes the last one in the
        // list decide; an entry whose audioItem is null never matches.
        val downloadItem = offlineFiles.lastOrNull { it.audioItem?.key == track.key }
        // True for any matching entry, whatever its state; the branches below separate finished
        // entries from pending ones.
        val isDownloaded = downloadItem != null
        val isDownloading = isDownloaded && downloadItem?.state == STOfflineState.DOWNLOADING

        // Example: a DOWNLOADING entry takes this branch with the progress bar shown, an entry in
        // another non-DOWNLOADED state takes it with the bar hidden, and a DOWNLOADED entry falls
        // to the next branch.
        if (isDownloaded && downloadItem?.state != STOfflineState.DOWNLOADED) {
            // In the download list but not finished yet
            episodeDownloadedIcon.setImageResource(R.drawable.st_ic_downloading)
            episodeDownloadImage.visibility = View.GONE
            episodeOptionsButton.visibility = View.VISIBLE
            episodeDownloadedIcon.visibility = View.VISIBLE
            if (isDownloading) {
                episodeDownloadProgress.visibility = View.VISIBLE
            } else {
                episodeDownloadProgress.visibility = View.GONE
            }
        } else if (isDownloaded) {
            // Is downloaded
            episodeDownloadImage.visibility = View.GONE
            episodeOptionsButton.visibility = View.VISIBLE
            episodeDownloadedIcon.visibility = View.VISIBLE
            episodeDownloadProgress.visibility = View.GONE
            // The value is cleared so a reused bar does not keep an old progress.
            episodeDownloadProgress.progress = 0
            episodeDownloadedIcon.setImageResource(R.drawable.st_ic_circle_downloaded)
        } else {
            // Is not downloaded
            episodeDownloadImage.visibility = View.VISIBLE
            episodeDownloadProgress.visibility = View.GONE
            episodeOptionsButton.visibility = View.GONE
            episodeDownloadedIcon.visibility = View.GONE
        }

        // No network
        if (!NetworkHelper.isNetworkAvailable()) {
            episodeDownloadImage.visibility = View.GONE
            episodeDownloadProgress.visibility = View.GONE
            episodeOptionsButton.visibility = View.GONE
            if (isDownloaded) {
                episodeDownloadedIcon.visibility = View.VISIBLE
                // A row with any offline entry, even a pending one, stays at full opacity and
                // keeps its play tap.
                episodeLayout.alpha = 1.0f
            } else {
                episodeDownloadedIcon.visibility = View.GONE
                episodeLayout.alpha = 0.4f
                // A row with no offline entry is faded to 0.4, and its tap is replaced by a no-op
                // so playback cannot start; the next bindHolder sets the play listener again.
                episodeLayout.setOnClickListener {
                    // NOP
                }
            }
        }
    }
}
