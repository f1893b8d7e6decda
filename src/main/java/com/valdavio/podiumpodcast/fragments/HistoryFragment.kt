/*
 * Shows the listening history newest first through a PodcastLibraryAdapter that also receives
 * offline track state. onCreateView sets up the recycler, then observes network changes, history
 * and offline tracks with the view lifecycle owner. Each history emission stores the list, calls
 * refreshView and passes the items to the adapter. refreshView toggles the empty layout and pushes
 * the audio items sorted by updatedAt. Network changes rerun refreshView with the stored list, and
 * the back button navigates to the home destination.
 */
package com.valdavio.podiumpodcast.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.adapters.PodcastLibraryAdapter
import com.zenterix.sdk.features.STHistory
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.helpers.ConnectionModel
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.models.history.STTrackHistoryItem
import com.zenterix.sdk.models.offline.STTrackOfflineItem

class HistoryFragment : Fragment() {
    lateinit var historyAdapter: PodcastLibraryAdapter
    /**
     * Last history emission, which starts empty, so a refresh before the first emission shows the
     * empty layout.
     */
    private var history: List<STTrackHistoryItem> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.sdk_zenterix_history_fragment, null)

        // Init the adapter
        historyAdapter =
            PodcastLibraryAdapter(emptyList(), emptyList(), emptyList())
        // Download indicators are hidden here, although offline items are still passed to the
        // adapter below.
        historyAdapter.mustDisplayDownloadStatus = false

        // Init the recycler view
        val layoutManager = LinearLayoutManager(this.getContext())
        root.findViewById<RecyclerView>(R.id.sdk_zenterix_history_recycler).layoutManager =
            layoutManager
        root.findViewById<RecyclerView>(R.id.sdk_zenterix_history_recycler).adapter =
            historyAdapter
        // LiveData delivers only while viewLifecycleOwner is started, so the view that requireView
        // in refreshView looks up exists by then.
        NetworkHelper.connectionLiveData.observe(viewLifecycleOwner, Observer<ConnectionModel> {
            this.refreshView()
        })
        root.findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.GONE

        STHistory.getInstance()?.tracks?.observe(viewLifecycleOwner, Observer { historyItems ->
            this.history = historyItems
            this.refreshView()
            historyAdapter.updateHistory(historyItems)
        })

        // Update the offline items
        STOffline.instance?.tracks?.observe(viewLifecycleOwner, Observer<List<STTrackOfflineItem>> { items ->
            historyAdapter.updateOffline(items)
        })

        root.findViewById<Button>(R.id.sdk_zenterix_library_history_back_to_home).let { button ->
            button.setOnClickListener {
                this.findNavController().navigate(R.id.action_global_homeFragment)
            }
        }

        return root;
    }

    private fun refreshView() {
        if (this.history.isEmpty()) {
            requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.emptyLayout).visibility = View.GONE
        }
        // Sorting by updatedAt descending puts items updated at 9 before those at 5, and audioItem
        // is passed through as it is.
        historyAdapter.updateList(history.sortedByDescending { it.updatedAt }.map {
            it.audioItem
        })
    }
}
