/*
 * Shows a podcast track list limited to either saved tracks or downloaded tracks, chosen by an
 * integer argument read when the view is built. Two LiveData observers keep cached lists up to
 * date: saved tracks from SavedTracksService and offline tracks from STOffline. Each of those
 * observers, and every connection change, calls refreshView, which pushes the chosen list into the
 * adapter and switches the empty-state layouts. The adapter is built before any observer is
 * registered, because refreshView writes to it.
 */
package com.valdavio.podiumpodcast.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.adapters.PodcastLibraryAdapter
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.valdavio.podiumpodcast.viewmodels.MainViewModel
import com.zenterix.sdk.features.STHistory
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.history.STTrackHistoryItem
import com.zenterix.sdk.models.offline.STTrackOfflineItem

class PodcastLibraryDetailFragment : Fragment() {

    /**
     * Any filter value other than FILTER_DOWNLOADED shows the saved library.
     */
    companion object{
        const val FILTER_ALL = 0
        const val FILTER_DOWNLOADED = 1
    }

    /**
     * Bundle.getInt returns 0, which is FILTER_ALL, when the argument is missing.
     */
    var currentFilter = FILTER_ALL
    /**
     * Both cached lists are kept newest first, and refreshView picks one of them.
     */
    private var library: List<STTrack> = listOf()
    private var offlineLibrary: List<STTrack> = listOf()
    lateinit var adapter: PodcastLibraryAdapter

    private lateinit var viewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.sdk_zenterix_podcast_library_detail_fragment, null)

        arguments?.let {
            currentFilter = it.getInt("currentFilter")
        }

        // Setup Recycler View
        val tracks : List<STTrack> = listOf()
        val history : List<STTrackHistoryItem> = listOf()
        val offline : List<STTrackOfflineItem> = listOf()
        // Starts with empty lists; the observers below fill it in.
        adapter = PodcastLibraryAdapter(tracks, history, offline)
        val layoutManager = LinearLayoutManager(v.context)
        val recycler = v.findViewById<RecyclerView>(R.id.sdk_zenterix_podcast_library_detail_recycler)
        recycler.layoutManager = layoutManager
        v.findViewById<RecyclerView>(R.id.sdk_zenterix_podcast_library_detail_recycler).adapter = adapter

        // Both empty-state layouts start hidden, and refreshView reveals only the one for the
        // current filter.
        v.findViewById<RelativeLayout>(R.id.emptySavedLayout).visibility = View.GONE
        v.findViewById<RelativeLayout>(R.id.emptyDownloadedLayout).visibility = View.GONE

        // LiveData:
        // Listen for connection changes
        NetworkHelper.connectionLiveData.observe(viewLifecycleOwner) { model ->
            refreshView()
        }

        // Because of the safe calls, no observer is registered when STOffline.instance or its
        // tracks is null.
        STOffline.instance?.tracks?.observe(viewLifecycleOwner){
            // Reversed so the latest download comes first, and items without an audioItem are
            // dropped.
            offlineLibrary = it.reversed().mapNotNull { item -> item.audioItem }
            refreshView()
            adapter.updateOffline(it)
        }

        // The map uses a non-null assertion, so a list item whose item is null throws.
        SavedTracksService.library.observe(viewLifecycleOwner) { tracks ->
            library = tracks.listItems.reversed().map { item -> item.item!! }
            refreshView()
        }

        // History only annotates rows in the adapter, so the list is not refreshed.
        STHistory.getInstance()?.tracks?.observe(viewLifecycleOwner){
            adapter.updateHistory(it)
        }


        // CLICKS
        v.findViewById<Button>(R.id.sdk_zenterix_library_saved_back_to_home).setOnClickListener {
            findNavController().navigate(R.id.action_global_homeFragment)
        }

        v.findViewById<Button>(R.id.sdk_zenterix_library_download_back_to_home).setOnClickListener {
            findNavController().navigate(R.id.action_global_homeFragment)
        }

        return v
    }

    private fun refreshView(){
        // For example, a filter of 1 shows offlineLibrary, while 0 shows library; toList passes
        // the adapter a new list rather than the cached one.
        val newList = if (currentFilter == FILTER_DOWNLOADED){
            offlineLibrary
        } else {
            library
        }.toList()

        adapter.updateList(newList)

        // When the list is empty, only the current filter's layout is changed, so the other one
        // keeps its visibility.
        if(newList.isEmpty()){
            if(currentFilter == FILTER_DOWNLOADED){
                requireView().findViewById<RelativeLayout>(R.id.emptyDownloadedLayout).visibility = View.VISIBLE
            } else
                requireView().findViewById<RelativeLayout>(R.id.emptySavedLayout).visibility = View.VISIBLE
        }
        else {
            requireView().findViewById<RelativeLayout>(R.id.emptyDownloadedLayout).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.emptySavedLayout).visibility = View.GONE
        }
    }

}
