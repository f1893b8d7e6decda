/*
 * Shows the home screen's highlighted podcast sections in a RecyclerView and switches between that
 * list, a loading spinner and a no-connection panel. The MainViewModel is scoped to the activity,
 * so section data and the selected search category are shared with other screens of the same
 * activity. Two observers, one on network state and one on the section list, both end in
 * checkListVisibility, which decides what is shown from the connection flag and the adapter's
 * current list. Tapping a section stores it in the view model and navigates to the podcast search
 * screen.
 */
package com.valdavio.podiumpodcast.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.adapters.HomeCategoryAdapter
import com.valdavio.podiumpodcast.tailorcast.TailorcastServiceHelper
import com.valdavio.podiumpodcast.viewmodels.MainViewModel
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.helpers.NetworkHelper

class HomeFragment : Fragment() {
    private lateinit var viewModel: MainViewModel
    /**
     * Starts as true, so until the first network update arrives the fragment behaves as if online.
     */
    private var isConnected = true
    private lateinit var categoriesAdapter: HomeCategoryAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_home, null)
        // The click callback publishes the chosen section through the view model and also passes
        // its name as "category_name" in the navigation arguments.
        categoriesAdapter = HomeCategoryAdapter(arrayListOf()) { section ->

            val bundle =
                bundleOf("category_name" to section.name )
                viewModel.selectedSearchCategory.postValue(section)
            findNavController().navigate(
                R.id.action_searchHomeFragment_to_searchPodcastsFragment,
                bundle
            )

        }

        val connectionLiveData = NetworkHelper.connectionLiveData
        connectionLiveData.observe(viewLifecycleOwner) {
            isConnected = it.isConnected
            checkListVisibility()
        }

        rootView.findViewById<RecyclerView>(R.id.categories_recyclerview).layoutManager =
            LinearLayoutManager(requireContext())
        rootView.findViewById<RecyclerView>(R.id.categories_recyclerview).adapter =
            categoriesAdapter
        // Initial state before any sections arrive: list hidden, spinner visible.
        rootView.findViewById<RecyclerView>(R.id.categories_recyclerview).visibility =
            View.GONE
        rootView.findViewById<ProgressBar>(R.id.home_no_book).visibility = View.VISIBLE

        // Lets an offline user go to the podcast library instead.
        rootView.findViewById<Button>(R.id.home_no_connection_btn).setOnClickListener {
           findNavController().navigate(R.id.action_global_podcastLibraryFragment)
        }

        // Only sections whose highlighted value is exactly true are kept; the adapter receives a
        // new ArrayList copy of the filtered result.
        viewModel.sections.observe(viewLifecycleOwner) { sections ->
            val filterHighlighted = sections.filter { it.highlighted == true }
           (rootView.findViewById<RecyclerView>(R.id.categories_recyclerview).adapter as HomeCategoryAdapter).setSectionsList(
                ArrayList(filterHighlighted)
            )
            // Re-evaluated after each update so a non-empty list replaces the spinner.
            checkListVisibility()

        }

        // Runs once the helper is ready, and only calls handleTaylorCast when the remote config
        // flag "isTailorcastActivatedLatest" is true.
        TailorcastServiceHelper.onReady {
            if (FirebaseRemoteConfig.getInstance()
                    .getBoolean("isTailorcastActivatedLatest")
            ) viewModel.handleTaylorCast(requireContext())
        }
        // If no player instance exists, no observer is registered; otherwise every track change
        // makes the adapter refresh its trailer state.
        STPlayer.instance?.currentTrack?.observe(viewLifecycleOwner, Observer { track ->
            categoriesAdapter.notifyChangedForTrailer()
        })

        return rootView
    }

    /**
     * Three outcomes: online with sections shows the list, online with an empty list keeps the
     * spinner, offline hides both and shows only the no-connection panel.
     */
    private fun checkListVisibility() {
        if (isConnected) {
            requireView()
                .findViewById<LinearLayout>(R.id.home_no_connection).visibility = View.GONE
            if ((requireView()
                    .findViewById<RecyclerView>(R.id.categories_recyclerview).adapter as HomeCategoryAdapter).sectionList.isNotEmpty()
            ) {
                requireView().findViewById<RecyclerView>(R.id.categories_recyclerview).visibility =
                    View.VISIBLE
                requireView().findViewById<ProgressBar>(R.id.home_no_book).visibility =
                    View.GONE
            } else {
                requireView().findViewById<RecyclerView>(R.id.categories_recyclerview).visibility =
                    View.GONE
                requireView().findViewById<ProgressBar>(R.id.home_no_book).visibility =
                    View.VISIBLE
            }
        } else {
            requireView().findViewById<RecyclerView>(R.id.categories_recyclerview).visibility =
                View.GONE
            requireView().findViewById<ProgressBar>(R.id.home_no_book).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.home_no_connection).visibility =
                View.VISIBLE
        }
    }



}
