/*
 * Shows a library screen as a list whose first row is a fixed header of navigation buttons and
 * whose remaining rows are track history entries. Row positions are offset by one for the header,
 * so getItemCount, getItemViewType and onBindViewHolder must all apply the same shift.
 * updateHistory swaps the list and rebinds every row, which also refreshes the header's
 * empty-history placeholder.
 */
package com.valdavio.podiumpodcast.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.adapters.holders.PodcastLibraryItemViewHolder
import com.valdavio.podiumpodcast.fragments.PodcastLibraryDetailFragment
import com.zenterix.sdk.models.history.STTrackHistoryItem

class LibraryAdapter(
    historyItems: List<STTrackHistoryItem> = emptyList(),
) : BaseAdapter<RecyclerView.ViewHolder>() {

    private var historyItems: List<STTrackHistoryItem> = historyItems
    var layout = R.layout.sdk_zenterix_library_item

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }

    /**
     * Header row holding the three navigation buttons and the placeholder shown when the history
     * list is empty.
     */
    inner class LibraryHeaderHolder(v: View) : RecyclerView.ViewHolder(v) {
        val librarySavedBtn: TextView = v.findViewById(R.id.librarySavedBtn)
        val libraryDownloadedBtn: TextView = v.findViewById(R.id.libraryDownloadedBtn)
        val libraryHistoryBtn: TextView = v.findViewById(R.id.libraryHistoryBtn)
        val historyNoData: RelativeLayout = v.findViewById(R.id.historyNoData)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than TYPE_ITEM gets the header layout, and getItemViewType returns
        // TYPE_HEADER only for position 0.
        return if (viewType == TYPE_ITEM) {
            val v = inflater.inflate(R.layout.sdk_zenterix_podcast_library_item, parent, false)
            PodcastLibraryItemViewHolder(v)
        } else {
            val v = inflater.inflate(R.layout.sdk_zenterix_home_library_header, parent, false)
            LibraryHeaderHolder(v)
        }
    }

    // One extra row for the header at position 0
    override fun getItemCount(): Int {
        return historyItems.count() + 1
    }

    fun updateHistory(nHistory: List<STTrackHistoryItem>) {
        this.historyItems = nHistory
        // A full rebind is needed because the header's placeholder visibility depends on whether
        // the new list is empty.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LibraryHeaderHolder) {
            holder.libraryHistoryBtn.setOnClickListener {
                it.findNavController().navigate(R.id.action_podcastLibraryFragment_to_historyFragment)
            }
            // Downloaded and saved open the same detail screen; only downloaded passes a filter
            // under "currentFilter", while saved passes no arguments.
            holder.libraryDownloadedBtn.setOnClickListener {
                it.findNavController().navigate(
                    R.id.action_podcastLibraryFragment_to_podcastLibraryDetailFragment, bundleOf(
                        "currentFilter" to PodcastLibraryDetailFragment.FILTER_DOWNLOADED
                    )
                )
            }
            holder.librarySavedBtn.setOnClickListener {
                it.findNavController()
                    .navigate(R.id.action_podcastLibraryFragment_to_podcastLibraryDetailFragment)
            }
            holder.historyNoData.visibility = if (this.historyItems.isEmpty()) View.VISIBLE else View.GONE
        } else if (holder is PodcastLibraryItemViewHolder) {
            // Position 0 is the header, so with three history items position 3 binds
            // historyItems[2].
            holder.bindViewHolder(this.historyItems[position-1])
            // History rows never show the download control; the wrapper is nullable, hence the
            // safe call.
            holder.sdk_zenterix_podcast_library_item_download_wrapper?.visibility = View.GONE
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_ITEM
    }
}
