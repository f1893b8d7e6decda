/*
 * Shows one track of a content item: its image, title, content title, HTML description, a play
 * button and, unless a custom view takes over that area, a download toggle. onCreateView inflates
 * the layout and subscribes to the player's current track and state and to the offline track list.
 * Each emission calls updateView, which rebinds every field from content, track and the latest
 * offlineItems. The offline list is cached in offlineItems so updateView can find the track's
 * download entry without reading the LiveData. content, track and customView are read when the
 * view is created and again on every update.
 */
package com.zenterix.sdk.ui

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.zenterix.R
import com.zenterix.core.ui.STPlayerButton
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STPlayerState
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.offline.STOfflineState
import com.zenterix.sdk.models.offline.STTrackOfflineItem

class STTrackDetailFragment : Fragment() {
    // The views of st_fragment_track_detail, by id.
    private val View.st_track_detail_download_wrapper: View get() = findViewById(R.id.st_track_detail_download_wrapper)
    private val View.st_track_default_view_wrapper: View get() = findViewById(R.id.st_track_default_view_wrapper)
    private val View.st_track_detail_custom_view_wrapper: ViewGroup get() = findViewById(R.id.st_track_detail_custom_view_wrapper)
    private val View.st_track_detail_title: TextView get() = findViewById(R.id.st_track_detail_title)
    private val View.st_track_detail_author: TextView get() = findViewById(R.id.st_track_detail_author)
    private val View.st_track_detail_text: TextView get() = findViewById(R.id.st_track_detail_text)
    private val View.st_track_detail_download_text: TextView get() = findViewById(R.id.st_track_detail_download_text)
    private val View.st_track_detail_play_button: STPlayerButton get() = findViewById(R.id.st_track_detail_play_button)


    /**
     * Set directly on the instance, as withContentAndTrack does. If it is null, the author text is
     * empty and the play button does nothing.
     */
    var content: STContent? = null
    /**
     * If it is null, the title is cleared, the description is empty and the whole download section
     * is skipped.
     */
    var track: STTrack? = null
    /**
     * When it is non-null, it is moved into the custom wrapper and the default area is hidden. No
     * download listener or download state is then bound.
     */
    var customView: View? = null

    private var currentTrack: STTrack? = null
    /**
     * Holds the latest list emitted by STOffline tracks. It is empty until the first emission, so
     * until then the track shows as not downloaded.
     */
    private var offlineItems: List<STTrackOfflineItem> = listOf()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.st_fragment_track_detail, container, false)

        // Observers are tied to viewLifecycleOwner, so LiveData drops them when the view is
        // destroyed and root is never updated after that.
        STPlayer.instance?.currentTrack?.observe(viewLifecycleOwner,
            object : Observer<STTrack?> {
                override fun onChanged(track: STTrack?) {
                    currentTrack = track
                    updateView(root)
                }
            }
        )

        STPlayer.instance?.currentState?.observe(viewLifecycleOwner,
            object : Observer<STPlayerState?> {
                override fun onChanged(state: STPlayerState?) {
                    updateView(root)
                }
            }
        )

        // Renders once right away, so the fields are filled even when STPlayer or STOffline has no
        // instance and no observer ever fires.
        updateView(root)

        STOffline.instance?.tracks?.observe(viewLifecycleOwner,
            object : Observer<List<STTrackOfflineItem>> {
                override fun onChanged(trackList: List<STTrackOfflineItem>) {
                    offlineItems = trackList
                    updateView(root)
                }
            }
        )

        if(customView == null) {
            root.st_track_detail_download_wrapper.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Works as a toggle: a track with a DOWNLOADED entry is removed, and any other
                    // track is added, including one with no entry or one still downloading.
                    track?.let { item ->
                        STOffline.instance?.run {
                            if (isTrackDownloaded(item.key)) {
                                remove(requireContext(), item)
                            } else {
                                add(requireContext(), item)
                            }
                        }
                    }
                }
            })
        }else{
            // A view re-created from the back stack takes the custom view from the old one.
            (customView?.parent as? ViewGroup)?.removeView(customView)
            root.st_track_detail_custom_view_wrapper.addView(customView)
            root.st_track_default_view_wrapper.visibility = View.GONE
        }

        return root
    }

    private fun updateView(root: View) {
        Glide.with(root.findViewById<AppCompatImageView>(R.id.st_track_detail_imageview))
            .load(track?.imgSrc)
            .into(root.findViewById<AppCompatImageView>(R.id.st_track_detail_imageview))
        root.st_track_detail_title.text = track?.title
        root.st_track_detail_author.text = content?.title
        val text = track?.descriptionText ?: ""
        root.st_track_detail_text.text = Html.fromHtml(text)
        // The listener is replaced on every update, so a click always uses the current content and
        // track.
        root.st_track_detail_play_button.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                content?.let { item ->
                    // Index of the last element matching the displayed track, -1 if absent
                    val index = item.elementList?.let { tracks ->
                        tracks.listIterator(tracks.size).run {
                            while(hasPrevious()) {
                                if(previous().key == track?.key) {
                                    return@run nextIndex()
                                }
                            }
                            return@run -1
                        }
                    } ?: 0
                    // Plays the whole content as a playlist, starting at the found index.
                    STPlayer.instance?.play(
                        STPlaylist.fromContent(item),
                        index
                    )
                }
            }
        })
        root.st_track_detail_play_button.content = content
        root.st_track_detail_play_button.track = track

        track?.let { item ->
            if(customView == null) {
                // Last offline entry belonging to the displayed track, if any
                val offlineItem = offlineItems.run {
                    listIterator(size).run search@{
                        while(hasPrevious()) {
                            previous().run {
                                if (audioItem?.key == item.key ) {
                                    return@search this
                                }
                            }
                        }
                        return@search null
                    }
                }
                // offlineItem is the matching entry or null, so an entry in any state counts
                // as present.
                val isDownloading = offlineItem?.state == STOfflineState.DOWNLOADING
                // Any entry shows the downloaded icon and label. The DOWNLOADING branch below must
                // run after this, because it overwrites the label and swaps the icon for the
                // progress bar; for example, a DOWNLOADING entry first gets the downloaded icon
                // here, which is then hidden.
                if (offlineItem != null) {
                    root.findViewById<AppCompatImageView>(R.id.st_track_detail_download_img)
                        .setImageResource(R.drawable.st_ic_downloaded)
                    root.st_track_detail_download_text.text =
                        resources.getText(R.string.st_downloaded)
                } else {
                    root.findViewById<AppCompatImageView>(R.id.st_track_detail_download_img)
                        .setImageResource(R.drawable.st_ic_download)
                    root.st_track_detail_download_text.text = resources.getText(R.string.st_download)
                }
                if (isDownloading) {
                    root.findViewById<ProgressBar>(R.id.st_track_detail_context_progress).visibility =
                        View.VISIBLE
                    root.findViewById<AppCompatImageView>(R.id.st_track_detail_download_img).visibility =
                        View.GONE
                    root.st_track_detail_download_text.text = resources.getText(R.string.st_downloading)
                } else {
                    // Restores the icon and hides the progress bar, since the same views are
                    // reused across updates.
                    root.findViewById<ProgressBar>(R.id.st_track_detail_context_progress).visibility =
                        View.GONE
                    root.findViewById<AppCompatImageView>(R.id.st_track_detail_download_img).visibility =
                        View.VISIBLE
                }
            }
        }
    }

    companion object {
        /**
         * Builds the fragment with both properties set on the instance. customView stays null, so
         * the default download area is used.
         */
        fun withContentAndTrack(content: STContent, track: STTrack): STTrackDetailFragment {
            return STTrackDetailFragment().apply {
                this.content = content
                this.track = track
            }
        }
    }

}
