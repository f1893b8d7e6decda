/*
 * Lists sections as tappable cards, each showing the section's landscape image and name, and
 * passes the tapped section to the callback given at construction. Every row uses a single layout.
 * The list is read by index on each bind, so the row count and positions follow the list exactly
 * as it was passed in.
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

class CategorySectionAdapter(
        private var sectionList: List<STSection>,
        private var onSectionClick: (STSection) -> Unit
) : BaseAdapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.category_section_item, parent, false)

        return ViewHolder(view)
    }

    /**
     * The count comes straight from the list, so an empty list shows no rows.
     */
    override fun getItemCount() = sectionList.count()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val section = sectionList[position]

        // The listener captures this bind's section; rebinding the holder replaces it with the new
        // one.
        viewHolder.categorySectionWrapper.setOnClickListener {
            onSectionClick(section)
        }

        // Clearing cancels an image load left over from the holder's previous section before the
        // new image is requested.
        Glide.with(viewHolder.categorySectionImage).clear(viewHolder.categorySectionImage)
        Glide.with(viewHolder.categorySectionImage)
                .load(section.landscapeImgSrc)
                .into(viewHolder.categorySectionImage)
        viewHolder.categorySectionTitle.text = section.name
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val categorySectionWrapper: LinearLayout = v.findViewById(R.id.category_section_Wrapper)
        val categorySectionImage: ImageView = v.findViewById(R.id.category_section_image)
        val categorySectionTitle: TextView = v.findViewById(R.id.category_section_title)
    }
}
