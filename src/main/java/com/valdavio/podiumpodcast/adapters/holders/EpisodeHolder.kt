/*
 * Binds one podcast episode row in a RecyclerView, showing listening progress, publication date,
 * title, optional subtitle, cover image and download or library state. bindHolder fills the views
 * and sets click listeners, then calls checkDownloadButtonState last. That step picks which
 * download and options icons show, using network availability, the STOffline singleton and
 * SavedTracksService. Each click first fetches the episode's STContent asynchronously through
 * getContent. The callback or popup menu runs only when that fetch succeeds.
 */
package com.valdavio.podiumpodcast.adapters.holders

import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.features.isTrackDownloaded
import com.valdavio.podiumpodcast.oldsdk.EpisodeOptionsMenu
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.history.STTrackHistoryItem
import com.zenterix.sdk.models.offline.STOfflineState
import com.zenterix.sdk.models.offline.STTrackOfflineItem

/**
 * onPlay fires when the row itself is tapped, and onEpisodeClick fires from the see-more link once
 * the episode's content has loaded.
 */
class EpisodeHolder(v: View, val onEpisodeClick: (STContent, STTrack) -> Unit, val onPlay: (STTrack) -> Unit) :
    RecyclerView.ViewHolder(v) {
    private val episodeLayout: ConstraintLayout = v.findViewById(R.id.episode_layout)
    private val episodeDate: TextView = v.findViewById(R.id.sdk_zenterix_episode_date)
    private val episodeTitle: TextView = v.findViewById(R.id.sdk_zenterix_episode_title)
    private val episodeSubtitle: TextView = v.findViewById(R.id.sdk_zenterix_episode_subtitle)
    private val episodeImage: ImageView = v.findViewById(R.id.sdk_zenterix_episode_image)
    private val episodeSeeMore: TextView = v.findViewById(R.id.sdk_zenterix_episode_see_more)
    val episodeDownloadButton: RelativeLayout =
        v.findViewById(R.id.sdk_zenterix_episode_download)
    private val episodeDownloadImage: ImageView =
        v.findViewById(R.id.sdk_zenterix_episode_download_button)
    private val episodeDownloadProgress: ProgressBar =
        v.findViewById(R.id.sdk_zenterix_episode_download_progress)
    val episodeOptionsButton: RelativeLayout =
        v.findViewById(R.id.sdk_zenterix_episode_options)
    private val episodeOptionsButtonImage: ImageView =
        v.findViewById(R.id.sdk_zenterix_episode_options_button)
    private val episodeDownloadedIcon: ImageView =
        v.findViewById(R.id.sdk_zenterix_episode_downloaded_icon)
    private val episodeAddedToLibraryIcon: ImageView =
        v.findViewById(R.id.sdk_zenterix_episode_added_to_library_icon)
    private val episodeProgress: ProgressBar = v.findViewById(R.id.sdk_zenterix_episode_progress)

    fun bindHolder(history: List<STTrackHistoryItem>, offlineFiles: List<STTrackOfflineItem>, episode: STTrack) {
        // Holders are recycled, so progress and alpha are reset here or the previous row's values
        // would carry over.
        episodeProgress.progress = 0
        episodeProgress.alpha = 0.75f
        // Only the first history entry whose audio item key matches the episode is used.
        val lastReproduction = history.firstOrNull { item -> item.audioItem.key == episode.key }
        if (lastReproduction != null && lastReproduction.time != 0) {
            // Percentage of the episode already heard, for example time 30 against audioDuration
            // 120 gives 25, so the bar shows 25.
            val percentage =
                (lastReproduction.time.toFloat() / (episode.audioDuration?.toFloat() ?: 1f)) * 100
            episodeProgress.progress = percentage.toInt()
            episodeProgress.visibility = View.VISIBLE
            // Finished episodes at 100 percent or more are drawn fully opaque, while partly heard
            // ones stay at 0.75.
            if (percentage >= 100) {
                episodeProgress.alpha = 1f
            }
        } else {
            episodeProgress.progress = 0
            episodeProgress.visibility = View.GONE
        }
        try {
            // Formats as two-digit day, full month name and four-digit year.
            episodeDate.text = DateFormat.format(
                "dd MMMM yyyy",
                episode.formattedPublicationDate
            )
        } catch (e: Exception) {
            // The date text is cleared when the date cannot be formatted
            episodeDate.text = ""
        }

        // title must be non-null at this point, because the !! operator throws otherwise.
        episodeTitle.text = episode.title!!.trim()

        // The subtitle row is hidden only when contentTitle equals the empty string.
        if (episode.contentTitle != "") {
            episodeSubtitle.text = episode.contentTitle
            episodeSubtitle.visibility = View.VISIBLE
        } else {
            episodeSubtitle.visibility = View.GONE
        }

        Glide.with(episodeImage).load(episode.imgSrc)
            .into(episodeImage)

        // checkDownloadButtonState may later replace this listener when the device is offline.
        episodeLayout.setOnClickListener {
            onPlay(episode)
        }

        // The content lookup is asynchronous, and onEpisodeClick runs only if it succeeds.
        episodeSeeMore.setOnClickListener {
            getContent(episode.contentKey) { content ->
                onEpisodeClick(content, episode)
            }
        }

        // The download button and the options button open the same menu, anchored to whichever
        // view was tapped.
        episodeDownloadButton.setOnClickListener { view ->
            getContent(episode.contentKey) { content ->
                displayPopupMenu(content, episode, view)
            }
        }

        episodeOptionsButton.setOnClickListener { view ->
            getContent(episode.contentKey) { content ->
                displayPopupMenu(content, episode, view)
            }
        }

        // This call must come after the listeners above, so that its offline toast listener
        // replaces the play listener.
        checkDownloadButtonState(offlineFiles, episode)
    }

    private fun displayPopupMenu(content: STContent, episode: STTrack, anchor: View) {
        val context = episodeOptionsButtonImage.context
        val episodeOptionsMenu = EpisodeOptionsMenu(context, anchor)
        episodeOptionsMenu.showForEpisode(content, episode)
    }

    private fun checkDownloadButtonState(
        offlineFiles: List<STTrackOfflineItem>,
        episode: STTrack
    ) {

        // Undoes any dimming applied to a recycled holder while offline.
        episodeLayout.alpha = 1.0f
        episodeLayout.isEnabled = true

        if (NetworkHelper.isNetworkAvailable()) {
            // A matching offline entry that is not yet DOWNLOADED is treated as an active
            // download.
            var currentDownload = offlineFiles.firstOrNull { download ->
                download.audioItem?.key == episode.key && download.state != STOfflineState.DOWNLOADED
            }
            // Default online state: the download button is shown and every status icon is hidden.
            episodeDownloadImage.visibility = View.VISIBLE
            episodeDownloadProgress.visibility = View.GONE
            episodeDownloadButton.visibility = View.VISIBLE
            episodeOptionsButton.visibility = View.GONE
            episodeDownloadedIcon.visibility = View.GONE
            episodeAddedToLibraryIcon.visibility = View.GONE

            // A track saved to the library shows the library icon instead of any download
            // progress.
            if (SavedTracksService.isTrackInLibrary(episode)) {
                episodeDownloadedIcon.visibility = View.GONE
                episodeAddedToLibraryIcon.visibility = View.VISIBLE
                episodeDownloadProgress.visibility = View.GONE
                episodeDownloadProgress.progress = 0
            }

            // A completed download swaps the download button for the options button and the
            // downloaded icon. This step is skipped if there is no STOffline instance.
            STOffline.getInstance()?.let {
                if (it.isTrackDownloaded(episode.key)) {
                    episodeDownloadButton.visibility = View.GONE
                    episodeOptionsButton.visibility = View.VISIBLE
                    episodeDownloadedIcon.visibility = View.VISIBLE
                    episodeAddedToLibraryIcon.visibility = View.GONE
                    episodeDownloadProgress.visibility = View.GONE
                    episodeDownloadProgress.progress = 0
                }
            }

            // Runs last, so an active download overrides the states above. Its fractional progress
            // is truncated, for example 42.7 becomes 42.
            currentDownload?.let {
                episodeDownloadImage.visibility = View.GONE
                episodeDownloadProgress.visibility = View.VISIBLE
                episodeDownloadButton.visibility = View.VISIBLE
                episodeOptionsButton.visibility = View.VISIBLE
                episodeDownloadedIcon.visibility = View.GONE
                episodeDownloadProgress.isIndeterminate = false
                episodeDownloadProgress.progress = it.progress.toInt()
            }
        } else {
            // With no network, neither the download button nor the options button is offered.
            episodeDownloadImage.visibility = View.GONE
            episodeDownloadProgress.visibility = View.GONE
            episodeDownloadButton.visibility = View.GONE
            episodeOptionsButton.visibility = View.GONE

            val offline = STOffline.getInstance()
            // Downloaded episodes stay at full opacity and keep the play listener set in
            // bindHolder.
            if (offline != null && offline.isTrackDownloaded(episode.key)) {
                episodeDownloadedIcon.visibility = View.VISIBLE
                episodeAddedToLibraryIcon.visibility = View.GONE
                episodeLayout.alpha = 1.0f
            } else {
                episodeDownloadedIcon.visibility = View.GONE
                episodeAddedToLibraryIcon.visibility = View.GONE
                // Episodes that are not downloaded are dimmed, and a row tap shows a toast instead
                // of reaching onPlay.
                episodeLayout.alpha = 0.4f
                episodeLayout.setOnClickListener { view ->
                    val text =
                        view.context.getString(R.string.sdk_zenterix_not_available_network)
                    val toast = Toast.makeText(view.context, text, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }
        }
    }

    private fun getContent(key: String, callback: (STContent) -> Unit) {
        // If STContents has no instance, nothing is requested and the callback never runs.
        STContents.getInstance()?.getContent(key, object : STHttpCallback<STContent> {
            override fun onSuccess(data: STContent) {
                callback(data)
            }

            // On failure the error is only printed, so the click produces no visible response.
            override fun onError(t: Throwable) {
                t.printStackTrace()
            }
        })
    }

}
