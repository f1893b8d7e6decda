/*
 * Binds one listening-history entry to a library list row: title, subtitle and cover image, a
 * progress bar filled from the played time, and download, in-library and network indicators.
 * bindViewHolder reads everything from the history item's audioItem. It sets each indicator in
 * both branches, because the same row views are reused for other entries. Tapping the row opens
 * the episode detail destination with the content and track keys.
 */
package com.valdavio.podiumpodcast.adapters.holders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.features.isTrackDownloaded
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.models.history.STTrackHistoryItem

/**
 * Looks up every child view once, when the row is created. The nullable fields are only touched
 * with safe calls, so layouts that lack those views still bind.
 */
class PodcastLibraryItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
    val title : TextView = v.findViewById(R.id.sdk_zenterix_podcast_library_item_title)
    val library_progress = v.findViewById<ProgressBar>(R.id.sdk_zenterix_podcast_library_progress)
    private val subtitle : TextView = v.findViewById(R.id.sdk_zenterix_podcast_library_item_subtitle)
    val downloadStatus : TextView? = v.findViewById(R.id.sdk_zenterix_podcast_library_item_download_status)
    private val download_check : AppCompatImageView? = v.findViewById(R.id.sdk_zenterix_podcast_library_item_download_status_check)
    val image = v.findViewById<ImageView>(R.id.sdk_zenterix_podcast_library_item_image)
    val select_wrapper = v.findViewById<RelativeLayout>(R.id.sdk_zenterix_podcast_library_select_wrapper)
    val sdk_zenterix_library_item_wrapper = v.findViewById<ConstraintLayout>(R.id.sdk_zenterix_library_item_wrapper)
    val sdk_zenterix_podcast_library_item_download_wrapper = v.findViewById<LinearLayout>(R.id.sdk_zenterix_podcast_library_item_download_wrapper)
    val itemDownloadedStatus: AppCompatImageView? = v.findViewById(R.id.sdk_zenterix_podcast_library_item_downloaded_status)
    val itemInLibraryStatus: AppCompatImageView? = v.findViewById(R.id.sdk_zenterix_podcast_library_item_in_library_status)

    fun bindViewHolder(historyItem: STTrackHistoryItem, ){
        val audioItem = historyItem.audioItem

        title.text = audioItem.title
        subtitle.text = audioItem.contentTitle

        Glide.with(image).load(audioItem.imgSrc).into(image)

        // Progress is the played share in percent, so time and audioDuration must be in the same
        // unit. A null or non-positive duration gives 0, which also avoids dividing by zero.
        if (audioItem.audioDuration != null) {
            if (audioItem.audioDuration!! > 0) {
                //set progress on library progress bar
                library_progress.progress = (historyItem.time.toFloat() / audioItem.audioDuration!! * 100).toInt()
                library_progress.visibility = View.VISIBLE
            } else {
                library_progress.progress = 0
            }
        } else {
            library_progress.progress = 0
        }

        //check if file downloaded
        if (STOffline.getInstance()?.isTrackDownloaded(audioItem.key) == true) {
            itemDownloadedStatus?.visibility = View.VISIBLE
            download_check?.visibility = View.VISIBLE
            downloadStatus?.text = title.context.getString(R.string.sdk_zenterix_library_downloaded)
            downloadStatus?.setTextColor(title.context.getColor(R.color.colorPrimary))
            itemInLibraryStatus?.visibility = View.GONE
            image.setAlpha(1f)
            library_progress?.setAlpha(1f)
        } else {
            itemDownloadedStatus?.visibility = View.GONE
            download_check?.visibility = View.GONE
            downloadStatus?.text = title.context.getString(R.string.sdk_zenterix_library_not_downloaded)
            downloadStatus?.setTextColor(title.context.getColor(R.color.textLight))

            // The in-library badge is only shown for rows that are not downloaded.
            if (SavedTracksService.isTrackInLibrary(audioItem)) {
                itemInLibraryStatus?.visibility = View.VISIBLE
            } else {
                itemInLibraryStatus?.visibility = View.GONE
            }

            // Without a network, rows that are not downloaded are dimmed to a quarter opacity.
            if (NetworkHelper.isNetworkAvailable()) {
                image.setAlpha(1f)
                library_progress?.setAlpha(1f)
            } else {
                image.setAlpha(0.25f)
                library_progress?.setAlpha(0.25f)
            }
        }


        // The listener is replaced on every bind, so it captures this row's current audioItem. The
        // keys travel as arguments named contentKey and trackKey.
        sdk_zenterix_library_item_wrapper.setOnClickListener{
            val bundle = bundleOf(
                Pair("contentKey", audioItem.contentKey),
                Pair("trackKey", audioItem.key)

            )
            it.findNavController().navigate(R.id.action_to_episode_detail, bundle)
        }

    }

}
