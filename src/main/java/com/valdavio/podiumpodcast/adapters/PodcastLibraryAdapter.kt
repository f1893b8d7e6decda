/*
 * Lists podcast episodes, binding each one together with the full history and offline lists so
 * that its holder can look up that track in them. Each holder gets callbacks to open the episode
 * detail screen or to start playback of the whole list from that episode. Tracks, history and
 * offline items can be replaced independently, and history updates try to refresh just one row.
 */
package com.valdavio.podiumpodcast.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.adapters.holders.EpisodeHolder
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.history.STTrackHistoryItem
import com.zenterix.sdk.models.offline.STTrackOfflineItem

class PodcastLibraryAdapter(
    tracks: List<STTrack> = ArrayList(),
    historyItems: List<STTrackHistoryItem> = emptyList(),
    offlineFiles: List<STTrackOfflineItem>,
) : BaseAdapter<RecyclerView.ViewHolder>() {
    private var tracks: List<STTrack> = tracks
    private var historyItems: List<STTrackHistoryItem> = historyItems
    private var offlineFiles: List<STTrackOfflineItem> = offlineFiles

    var mustDisplayDownloadStatus: Boolean = true
    companion object {
        const val TYPE_ITEM = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.sdk_zenterix_episode_adapter_view, parent, false)

        // Uses the inflated row's own navigation controller and passes both the content key and
        // the track key to the detail screen.
        val nav = { content: com.zenterix.sdk.models.STContent, track: STTrack ->
            view.findNavController()
                .navigate(
                    R.id.action_to_episode_detail,
                    bundleOf(
                        "contentKey" to content.key, "trackKey" to track.key
                    )
                )
        }

        // Reads the adapter's tracks property at click time, so it plays a copy of whatever list
        // is held then, starting at the first index equal to the clicked track.
        val onPlayClick: (STTrack) -> Unit = { track: STTrack ->
            STPlayer.instance?.play(STPlaylist(ArrayList(tracks)), tracks.indexOf(track))
        }

        return EpisodeHolder(view, nav, onPlayClick)
    }

    override fun getItemCount(): Int {
        return tracks.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as EpisodeHolder).bindHolder(historyItems, offlineFiles, tracks[position])
    }

    fun updateList(list: List<STTrack>) {
        this.tracks = list
        notifyDataSetChanged()
    }

    fun updateHistory(list: List<STTrackHistoryItem>) {
        // Same size: only refresh the row of the track currently playing
        if (list.count() == this.historyItems.count()) {
            this.historyItems = list
            val index = this.tracks.indexOfFirst { it.key == STPlayer.instance?.currentTrack?.value?.key }
            if (index >= 0) {
                notifyItemChanged(index)
            }
        } else {
            this.historyItems = list
            notifyDataSetChanged()
        }
    }

    fun updateOffline(list: List<STTrackOfflineItem>) {
        this.offlineFiles = list
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return TYPE_ITEM
    }
}
