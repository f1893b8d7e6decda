/*
 * Shows the search home screen: a two-column grid of searchable categories taken from the shared
 * view model, a toggle that switches the search bar between podcast and episode filtering, and an
 * offline panel that replaces the search area when the network drops. Search bar results are
 * forwarded to one results fragment owned by this screen. Category and connection state are kept
 * in fields, so the grid can be rebuilt on resume and after each sections update.
 */
package com.valdavio.podiumpodcast.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.adapters.SearchCategoryAdapter
import com.valdavio.podiumpodcast.oldsdk.ItemOffsetDecoration
import com.valdavio.podiumpodcast.utils.SearchBarUtil
import com.valdavio.podiumpodcast.viewmodels.MainViewModel
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.models.STSection

/**
 * A simple [Fragment] subclass.
 */
class SearchHomeFragment : Fragment() {
    /**
     * One results fragment instance lives as long as this fragment, so every result change goes to
     * the same object.
     */
    private val searchFragment = SearchResultsFragment()
    private var categoryList: List<STSection> = ArrayList()
    private lateinit var viewModel: MainViewModel
    private val searchBar = SearchBarUtil()
    /**
     * Written only by the connection observer and read by checkConnVisibility.
     */
    private var isConnected: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so sections and selectedSearchCategory are shared with other
        // fragments of that activity.
        viewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_search_home, null)

        // Each new search result is pushed straight into searchFragment.
        searchBar.onResultChange = { searchResult -> searchFragment.setResults(searchResult) }

        val btnNoconnection = view.findViewById<Button>(R.id.search_no_connection_btn)
        btnNoconnection.setOnClickListener {
            findNavController().navigate(R.id.action_global_podcastLibraryFragment)
        }
        // Observers tied to viewLifecycleOwner stop when the view is destroyed, so requireView()
        // in their callbacks finds a view.
        NetworkHelper.connectionLiveData.observe(viewLifecycleOwner, {
            isConnected = it.isConnected
            checkConnVisibility()
        })
        viewModel.sections.observe(viewLifecycleOwner, {
            // Keeps only sections whose type is exactly "category" and whose searchable is true; a
            // null searchable is dropped as well.
            categoryList = it.filter { it.type == "category" && it.searchable == true }
            setCategoryRecyclerView()
        })
        // Position 0 matches the podcast filter in the listener below, and it is set before that
        // listener is attached.
        view.findViewById<ToggleSwitch>(R.id.sdk_zenterix_search_home_detail_filter_btn)
            .setCheckedPosition(0)
        view.findViewById<ToggleSwitch>(R.id.sdk_zenterix_search_home_detail_filter_btn)
            .setOnChangeListener(object : ToggleSwitch.OnChangeListener {
                override fun onToggleSwitchChanged(position: Int) {
                    // Positions other than 0 and 1 leave the filter unchanged.
                    when (position) {
                        0 -> {
                            searchBar.setPodcastFilter()
                        }
                        1 -> {
                            searchBar.setEpisodeFilter()
                        }
                    }
                }
            })

        searchBar.setSearchBarListeners(view,parentFragmentManager, searchFragment, this)

        return view
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the grid from the last stored categoryList, which is still the empty initial
        // list if no sections have arrived yet.
        setCategoryRecyclerView()

    }

    /**
     * A new adapter is built on each call, so the grid always shows categoryList as it is at call
     * time.
     */
    private fun setCategoryRecyclerView() {
        val rcvCategories = requireView().findViewById<RecyclerView>(R.id.search_home_recycler)
        rcvCategories.isVerticalScrollBarEnabled = false
        val categoryAdapter = SearchCategoryAdapter(categoryList)
        rcvCategories.adapter = categoryAdapter
        // A selection first posts the category to the shared view model, then navigates with its
        // name under "category_name".
        categoryAdapter.onSelectCategory = {
            viewModel.selectedSearchCategory.postValue(it)
            findNavController().navigate(R.id.action_searchHomeFragment_to_searchPodcastsFragment,
                bundleOf("category_name" to it.name))
        }
        rcvCategories.layoutManager = GridLayoutManager(requireView().context, 2)
        // The old decoration is removed before a new one is added, so repeated rebuilds do not
        // stack offsets and widen the spacing.
        if (rcvCategories.itemDecorationCount > 0)
            rcvCategories.removeItemDecorationAt(0)
        val itemDecoration = resources.getDimensionPixelSize(R.dimen.extra_small_padding)
        rcvCategories.addItemDecoration(ItemOffsetDecoration(itemDecoration, 1))
    }

    /**
     * Exactly one of the online wrapper and the no-connection panel is left visible.
     */
    private fun checkConnVisibility() {
        if(isConnected){
            val searchWrapper: ConstraintLayout = requireView().findViewById(R.id.searchOnlineWrapper)
            searchWrapper.visibility = View.VISIBLE
            val searchNoConn: LinearLayout = requireView().findViewById(R.id.search_no_connection)
            searchNoConn.visibility = View.GONE
        }else{
            val searchWrapper: ConstraintLayout = requireView().findViewById(R.id.searchOnlineWrapper)
            searchWrapper.visibility = View.GONE
            val searchNoConn: LinearLayout = requireView().findViewById(R.id.search_no_connection)
            searchNoConn.visibility = View.VISIBLE
        }
    }

   companion object {
       const val SEARCH_RESULTS_KEY = "search_results"
    }
}
