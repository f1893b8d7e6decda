/*
 * Shows SearchResult items as title rows for a SearchResultsFragment, using the
 * search_fragment_result_item layout. A tap on a row hides the soft keyboard through the
 * fragment's window token and then calls navigateToDetail on that result with the tapped view. The
 * caller replaces the data with setResults.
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
import com.valdavio.podiumpodcast.models.SearchResult
import com.valdavio.podiumpodcast.utils.navigateToDetail

class SearchResultsAdapter(private var parent: SearchResultsFragment, private var results: List<SearchResult>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val layout: View =
            LayoutInflater.from(parent.context).inflate(R.layout.search_fragment_result_item, parent, false)
        return ViewHolder(layout)
    }

    override fun getItemCount(): Int = results.size


    /**
     * RecyclerView passes a position in 0 until results.size, so the list index stays in range as
     * long as the list and the reported count agree.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder: ViewHolder = holder as ViewHolder

        val currentResult = results[position]

        itemHolder.searchFragmentResultText.text = currentResult.title

        itemHolder.searchResultLayout.setOnClickListener { view ->
            val imm =
                parent.requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(parent.requireView().windowToken, 0)

            currentResult.navigateToDetail(view)
        }

    }

    /**
     * notifyDataSetChanged gives no per-item diff, so every visible row is rebound even when only
     * a few results changed. An empty list leaves the view with no rows.
     */
    fun setResults(list: List<SearchResult>) {
        results = list
        notifyDataSetChanged()
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val searchFragmentResultText: TextView = v.findViewById(R.id.search_fragment_result_text)
        val searchResultLayout: LinearLayout = v.findViewById(R.id.search_result_layout)
    }

}
