/*
 * Displays search results in a vertical list with dividers, or a no-results image when the list is
 * empty. Results may arrive through setResults before or after the view exists. They are always
 * kept in result and in the single adapter, and onCreateView applies whatever was stored.
 * setLoading and setNotLoading swap a progress bar with the not-loading layout and need a live
 * view.
 */
package com.valdavio.podiumpodcast.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.adapters.SearchResultsAdapter
import com.valdavio.podiumpodcast.models.SearchResult

/**
 * A simple [Fragment] subclass.
 */
class SearchResultsFragment : Fragment() {
    /**
     * The last list passed to setResults; it starts empty, so a view created before any search
     * shows the placeholder.
     */
    private var result : List<SearchResult> = listOf()
    /**
     * One adapter for the fragment's whole life, so data given to it survives the view being
     * destroyed and recreated.
     */
    private var adapterPodcasts = SearchResultsAdapter(this, arrayListOf())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_search_results, null)

        val dividerDecoration = DividerItemDecoration(context, LinearLayoutManager.VERTICAL)
        // Added to the RecyclerView of each newly inflated view, so every view gets exactly one
        // divider decoration.
        view.findViewById<RecyclerView>(R.id.search_fragment_results_recyclerview).addItemDecoration(dividerDecoration)
        // Picks the initial state from data stored earlier, for example results delivered while
        // the fragment was not on screen.
        if (result.isNotEmpty()) {
            showResults(view, adapterPodcasts)
        } else {
            showNoResultsPlaceholder(view)
        }

        return view
    }

    private fun showNoResultsPlaceholder(view: View) {
        view.findViewById<RecyclerView>(R.id.search_fragment_results_recyclerview).visibility = View.GONE

        view.findViewById<AppCompatImageView>(R.id.search_fragment_no_results_image).visibility = View.VISIBLE
    }

    /**
     * Sets the adapter and a new LinearLayoutManager on every call, then shows the list and hides
     * the placeholder image; the placeholder path changes only the two visibilities.
     */
    private fun showResults(view: View, adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>) {

        view.findViewById<RecyclerView>(R.id.search_fragment_results_recyclerview).adapter = adapter
        view.findViewById<RecyclerView>(R.id.search_fragment_results_recyclerview).layoutManager = LinearLayoutManager(context)

        view.findViewById<RecyclerView>(R.id.search_fragment_results_recyclerview).visibility = View.VISIBLE
        view.findViewById<AppCompatImageView>(R.id.search_fragment_no_results_image).visibility = View.GONE
    }

    fun setLoading(){
        // view!! throws if this is called while the fragment has no view; the safe call only
        // covers a layout that lacks the id.
        view!!.findViewById<ProgressBar>(R.id.searchLoader)?.visibility = View.VISIBLE
        view!!.findViewById<RelativeLayout>(R.id.searchNotLoading)?.visibility = View.GONE
    }

    fun setNotLoading(){
        // Reverse of setLoading: hides the loader and shows the not-loading layout.
        view!!.findViewById<ProgressBar>(R.id.searchLoader)?.visibility = View.GONE
        view!!.findViewById<RelativeLayout>(R.id.searchNotLoading)?.visibility = View.VISIBLE
    }

    /**
     * Without a view, the data is only stored, in the adapter too. An empty list hides the list and
     * shows the no-results image.
     */
    fun setResults(data: List<SearchResult>){
        result = data
        adapterPodcasts.setResults(result)
        if (view != null) {
            // With a view present, the visible state switches at once, so a non-empty list
            // arriving after an empty one hides the image again.
            if(result.isNotEmpty()){
                requireView().findViewById<RecyclerView>(R.id.search_fragment_results_recyclerview).adapter = adapterPodcasts
                showResults(requireView(), adapterPodcasts)
            } else {
                showNoResultsPlaceholder(requireView())
            }
        }
    }
}
