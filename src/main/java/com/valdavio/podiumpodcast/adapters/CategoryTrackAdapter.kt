/*
 * Lists the tracks linked to one section, and each row shows the track image, the track title and
 * the title of its parent content. A tap hands the track to the callback passed in the
 * constructor. Every row uses one layout, and the section is read by index on each bind.
 */
package com.valdavio.podiumpodcast.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valdavio.podiumpodcast.R
import com.zenterix.sdk.models.STSection
import com.zenterix.sdk.models.STTrack

class CategoryTrackAdapter(
    private var section: STSection,
    private var onTrackClick: (STTrack) -> Unit
) : BaseAdapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.category_track_item, parent, false)

        return ViewHolder(view)
    }

    /**
     * When the section has no linked elements list, the count is zero.
     */
    override fun getItemCount() = section.linkedElements?.size ?: 0


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // The not-null assertion is reached only after getItemCount reported rows, which requires
        // the list to be present.
        val track = section.linkedElements!![position]

        viewHolder.categoryTrackWrapper.setOnClickListener {
            onTrackClick(track)
        }

        // Clears any pending load for the recycled view before loading this track's image.
        Glide.with(viewHolder.categoryTrackImage).clear(viewHolder.categoryTrackImage)
        Glide.with(viewHolder.categoryTrackImage)
            .load(track.imgSrc)
            .into(viewHolder.categoryTrackImage)
        viewHolder.categoryTrackTitle.text = track.title
        // The subtitle shows the title of the content the track belongs to, not a property of the
        // track itself.
        viewHolder.categoryTrackSubTitle.text = track.contentTitle
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val categoryTrackWrapper: LinearLayout = v.findViewById(R.id.categoryTrackWrapper)
        val categoryTrackImage: ImageView = v.findViewById(R.id.category_track_image)
        val categoryTrackTitle: TextView = v.findViewById(R.id.category_track_title)
        val categoryTrackSubTitle: TextView = v.findViewById(R.id.category_track_subtitle)
    }
}
