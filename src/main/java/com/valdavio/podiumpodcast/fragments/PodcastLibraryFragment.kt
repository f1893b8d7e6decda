/*
 * Shows the podcast library screen by merging four live sources: saved tracks, offline downloads,
 * network state and listening history. Each observer stores its list in a field and then calls
 * refreshView. refreshView sends the filtered history to the adapter and switches between the grid
 * and the empty-library layout. The history field is read by both the span lookup and refreshView,
 * so it must be updated before each refresh.
 */
package com.valdavio.podiumpodcast.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.adapters.LibraryAdapter
import com.valdavio.podiumpodcast.oldsdk.GridSpacingItemDecoration
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.valdavio.podiumpodcast.viewmodels.MainViewModel
import com.zenterix.sdk.features.STHistory
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.history.STTrackHistoryItem

class PodcastLibraryFragment : Fragment() {

    private lateinit var viewModel: MainViewModel
    lateinit var adapter: LibraryAdapter

    /**
     * All three lists start empty, so a refresh that runs before every source has emitted treats
     * the missing sources as empty.
     */
    private var saved: List<STTrack> = emptyList()
    private var history: List<STTrackHistoryItem> = emptyList()
    private var downloaded: List<STTrack> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v =
            inflater.inflate(R.layout.sdk_zenterix_podcast_episode_library_fragment, null)

        // The adapter gets the history field as it is now, which is still empty; later contents
        // reach it only through updateHistory in refreshView.
        adapter = LibraryAdapter(history)
        val gm = GridLayoutManager(v.context, 2)
        gm.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // The field is read at layout time. Position 0 always spans both columns, and
                // later positions take half a row only while history is non-empty. For example,
                // with 3 history items, position 0 has span 2 and positions 1 to 3 have span 1.
                return if (position != 0 && history.isNotEmpty()) {
                    1 // Half a row
                } else {
                    2 // Occupy full row
                }
            }
        }
        v.findViewById<RecyclerView>(R.id.libraryRecycler).layoutManager = gm
        v.findViewById<RecyclerView>(R.id.libraryRecycler).adapter = adapter
        v.findViewById<RecyclerView>(R.id.libraryRecycler).addItemDecoration(
            GridSpacingItemDecoration(
                1,
                2,
                resources.getDimensionPixelSize(R.dimen.st_size_27),
                true
            )
        )
        // A change duration of zero stops updated items from cross-fading when refreshView rebinds
        // them.
        v.findViewById<RecyclerView>(R.id.libraryRecycler).itemAnimator?.let { itemAnimator ->
            itemAnimator.changeDuration = 0
        }


        val layout = v.findViewById<View>(R.id.sdk_zenterix_full_empty_library_layout)
        val backToHome =
            layout.findViewById<Button>(R.id.sdk_zenterix_library_back_to_home)
        backToHome.setOnClickListener {
            findNavController().navigate(
                R.id.action_global_homeFragment
            )
        }


        SavedTracksService.library.observe(viewLifecycleOwner) {
            // The list is taken in reverse order, and the !! throws a NullPointerException if any
            // entry has a null item.
            this.saved = it.listItems.reversed().map { x -> x.item!! }
            refreshView()
        }

        // If getInstance() returns null, no observer is registered and downloaded stays empty.
        STOffline.getInstance()?.tracks?.observe(viewLifecycleOwner) { list ->
            this.downloaded = list.reversed().mapNotNull { x -> x.audioItem }
            refreshView()
        }

        // Only a refresh is triggered here; no connection state is stored.
        NetworkHelper.connectionLiveData.observe(viewLifecycleOwner) {
            refreshView()
        }

        STHistory.getInstance()?.tracks?.observe(viewLifecycleOwner) { data ->
            this.history = ArrayList(data).sortedWith(compareByDescending {
                it.updatedAt
            })
            refreshView()
        }

        return v
    }

    private fun refreshView() {
        // Only episodes listened to less than 95% are shown in the history
        adapter.updateHistory(history.filter { it.time.toFloat() / (it.audioItem.audioDuration ?: 1) < 0.95 }.toCollection(arrayListOf<STTrackHistoryItem>()))

        // This check uses the unfiltered history, so a history holding only finished episodes
        // still hides the empty layout.
        if (history.isEmpty() && downloaded.isEmpty() && saved.isEmpty()) {
            // requireView is only reached from observers tied to viewLifecycleOwner, so the view
            // exists whenever this runs.
            val layout = requireView().findViewById<View>(R.id.sdk_zenterix_full_empty_library_layout)
            layout.visibility = View.VISIBLE
            val rv = requireView().findViewById<RecyclerView>(R.id.libraryRecycler)
            rv.visibility = View.GONE
        } else {
            val layout = requireView().findViewById<View>(R.id.sdk_zenterix_full_empty_library_layout)
            layout.visibility = View.GONE
            val rv = requireView().findViewById<RecyclerView>(R.id.libraryRecycler)
            rv.visibility = View.VISIBLE
        }
    }
}
