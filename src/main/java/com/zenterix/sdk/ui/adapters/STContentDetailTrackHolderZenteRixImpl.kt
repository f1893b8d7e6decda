/*
 * Makes each track row of a content's detail screen by inflating st_content_detail_track_item into
 * an STTrackHolder, and binds it with the latest offline track list and the adapter's content.
 * onBind must run before any row is bound, since it sets the lateinit adapter, and it starts
 * observing STOffline's tracks for the activity's lifecycle. Each list the observer delivers
 * replaces offlineFiles and redraws every row of the adapter.
 */
package com.zenterix.sdk.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.zenterix.R
import com.zenterix.core.ui.adapters.STTrackHolder
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.offline.STTrackOfflineItem

/**
 * The SDK's own track rows (STTrackHolder), refreshed when the offline state of the tracks changes.
 */
class STContentDetailTrackHolderZenteRixImpl(
    private val activity: AppCompatActivity,
    private val onEpisodeClick: (STContent, STTrack) -> Unit
) : STContentDetailTrackHolder() {

    private lateinit var adapter: STContentDetailAdapter
    /**
     * Empty until the observer delivers its first list.
     */
    private var offlineFiles: List<STTrackOfflineItem> = listOf()

    override fun onBind(adapter: STContentDetailAdapter) {
        this.adapter = adapter
        STOffline.instance.tracks.observe(activity) {
            offlineFiles = it
            adapter.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.st_content_detail_track_item, parent, false)
        return STTrackHolder(view, onEpisodeClick)
    }

    /**
     * The cast holds because onCreateViewHolder only ever makes STTrackHolder rows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, track: STTrack) {
        (holder as STTrackHolder).bindHolder(offlineFiles, adapter.content, track)
    }
}
