/*
 * Lists STContentLight search results by title inside a SearchResultsFragment. Tapping a row first
 * hides the soft keyboard and then opens the item's detail through navigateToDetail. setResults
 * swaps in a new list and redraws every row.
 */
package com.valdavio.podiumpodcast.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.fragments.SearchResultsFragment
import com.valdavio.podiumpodcast.utils.navigateToDetail
import com.zenterix.sdk.models.STContentLight

/**
 * Inside onCreateViewHolder the name parent means the RecyclerView's ViewGroup, which shadows this
 * fragment property; everywhere else it refers to the fragment.
 */
class SearchEpisodeResultsAdapter(
    private var parent: SearchResultsFragment,
    private var results: ArrayList<STContentLight>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout =
            LayoutInflater.from(parent.context).inflate(R.layout.search_fragment_result_item, parent, false)
        return ViewHolder(layout)
    }

    override fun getItemCount(): Int = results.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder: ViewHolder = holder as ViewHolder

        val currentResult = results[position]

        itemHolder.searchFragmentResultText.text = currentResult.title

        // requireActivity and requireView throw IllegalStateException if the fragment is detached
        // or has no view when the tap arrives. The keyboard is closed before navigation starts.
        itemHolder.searchResultLayout.setOnClickListener { view ->
            val imm =
                parent.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(parent.requireView().windowToken, 0)

            currentResult.navigateToDetail(view)
        }
    }

    /**
     * The given list reference is stored as is, not copied.
     */
    fun setResults(list: ArrayList<STContentLight>) {
        results = list
        notifyDataSetChanged()
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val searchFragmentResultText: TextView = v.findViewById(R.id.search_fragment_result_text)
        val searchResultLayout: LinearLayout = v.findViewById(R.id.search_result_layout)
    }
}
