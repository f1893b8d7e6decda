/*
 * Shows a fixed list of STContentLight podcasts as rows with a cover image and a title.
 * onCreateViewHolder inflates a row, and its ViewHolder looks up the three child views once;
 * onBindViewHolder then fills those views for the given position. Tapping a row calls the
 * navigateToDetail extension on that podcast with the tapped view.
 */
package com.valdavio.podiumpodcast.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.utils.navigateToDetail
import com.zenterix.sdk.models.STContentLight

class SearchCategoryPodcastsAdapter(
    private var podcastsList: List<STContentLight>
) : BaseAdapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        // Inflate layout
        val layout: View =
            inflater.inflate(R.layout.search_category_podcast_item_view, parent, false)
        return ViewHolder(layout)
    }

    override fun getItemCount(): Int = podcastsList.size

    /**
     * The cast assumes every holder was made by onCreateViewHolder above; any other holder type
     * throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding data
        val holderView: ViewHolder = holder as ViewHolder

        val podcastContent: STContentLight = podcastsList[position]

        // set image
        Glide.with(holderView.searchCategoryPodcastImage)
            .load(podcastContent.imgSrc)
            .into(holderView.searchCategoryPodcastImage)

        holderView.searchCategoryPodcastTitle.text = podcastContent.title

        // The listener is reset on every bind, so a recycled row always navigates to the podcast
        // now at its position, not the one it showed before.
        holderView.searchCategoryPodcastLayout.setOnClickListener { view ->
            podcastContent.navigateToDetail(view)
        }
    }

    // Holds references to the item's child views
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val searchCategoryPodcastImage: ImageView = v.findViewById(R.id.search_category_podcast_image)
        val searchCategoryPodcastTitle: TextView = v.findViewById(R.id.search_category_podcast_title)
        val searchCategoryPodcastLayout: ConstraintLayout = v.findViewById(R.id.search_category_podcast_layout)
    }
}
