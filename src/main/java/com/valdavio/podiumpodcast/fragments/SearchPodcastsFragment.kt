/*
 * Shows the podcasts of the search category selected in the shared view model as a two-column grid
 * sorted by title, and connects a search bar to a separate results fragment. Each category update
 * from the view model rebuilds the grid's adapter. Result lists reported by SearchBarUtil are
 * forwarded to the SearchResultsFragment. A two-position toggle switches the helper between
 * podcast and episode filtering.
 */
package com.valdavio.podiumpodcast.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.llollox.androidtoggleswitch.widgets.ToggleSwitch
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.adapters.SearchCategoryPodcastsAdapter
import com.valdavio.podiumpodcast.oldsdk.ItemOffsetDecoration
import com.valdavio.podiumpodcast.utils.SearchBarUtil
import com.valdavio.podiumpodcast.viewmodels.MainViewModel
import com.zenterix.sdk.models.STContentLight

class SearchPodcastsFragment : Fragment() {
    /**
     * Obtained from the activity's ViewModelProvider in onCreate, so it is shared with the other
     * fragments of that activity and is ready before onCreateView observes it.
     */
    private lateinit var viewModel: MainViewModel
    /**
     * Created once along with this fragment and handed to the search bar helper; it receives every
     * result list, even while its own view does not exist.
     */
    private val searchFragment = SearchResultsFragment()
    var categoryName = ""

    private var contents = listOf<STContentLight>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search_home, null)

        viewModel.selectedSearchCategory.observe(viewLifecycleOwner, {
            categoryName = it.name
            // A category with no linked contents gives an empty grid instead of a null failure.
            contents = it.linkedContents?.toList() ?: arrayListOf()

            // Each update installs a fresh adapter rather than changing the old one, so the grid
            // always shows the latest category, sorted by title.
            view.findViewById<RecyclerView>(R.id.search_home_recycler).adapter =
                SearchCategoryPodcastsAdapter(contents.sortedBy { it.title })
        })

        val util = SearchBarUtil().apply {
            onResultChange = {
                searchFragment.setResults(it)
            }
        }
        /* RECYCLER VIEW */
        view.findViewById<RecyclerView>(R.id.search_home_recycler).apply {
            // Built from whatever contents holds at this point; the observer above replaces it
            // whenever a category is delivered.
            adapter = SearchCategoryPodcastsAdapter(contents.sortedBy { it.title })
            layoutManager = GridLayoutManager(this@SearchPodcastsFragment.context, 2)
            addItemDecoration(ItemOffsetDecoration(36, 2))
        }

        /* BOTONERAS */
        view.findViewById<ToggleSwitch>(R.id.sdk_zenterix_search_home_detail_filter_btn).apply {
            // Set before the listener is attached, so this initial position does not call any
            // filter method.
            setCheckedPosition(0)
            setOnChangeListener(object : ToggleSwitch.OnChangeListener {
                override fun onToggleSwitchChanged(position: Int) {
                    // Positions other than 0 and 1 are ignored.
                    when(position) {
                        0 -> util.setPodcastFilter()
                        1 -> util.setEpisodeFilter()
                    }
                }
            })
        }

        util.setSearchBarListeners(view, parentFragmentManager, searchFragment,this)

        return view
    }
}
