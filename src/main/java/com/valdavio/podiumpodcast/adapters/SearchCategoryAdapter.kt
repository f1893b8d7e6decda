/*
 * Binds a fixed list of STSection categories to inflated grid cards, one card per entry. Each bind
 * sets the card title, starts a Glide load of the category image and wires a tap on the card to
 * the onSelectCategory callback with that category. The list is set only at construction, so the
 * item count never changes afterwards.
 */
package com.valdavio.podiumpodcast.adapters

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valdavio.podiumpodcast.R
import com.zenterix.sdk.models.STSection

class SearchCategoryAdapter(private var searchCategoryList: List<STSection>) :
    BaseAdapter<RecyclerView.ViewHolder>() {

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val gridCategoryTitle: TextView = v.findViewById(R.id.grid_category_title)
        val gridCategoryImage: ImageView = v.findViewById(R.id.grid_category_image)
        val gridCategoryLayout: CardView = v.findViewById(R.id.grid_category_layout)
    }

    /**
     * Defaults to a no-op, so taps do nothing until a caller assigns it. The click lambda reads
     * this property at tap time, so assigning it after binding still takes effect.
     */
    var onSelectCategory: (STSection) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val layout = inflater.inflate(R.layout.search_grid_item, parent, false)
        return ViewHolder(layout)
    }

    override fun getItemCount(): Int = searchCategoryList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).apply {
            val category = searchCategoryList[position]

            gridCategoryTitle.text = category.name
            // Loading image
            Glide.with(this.gridCategoryImage.context)
                .load(category.imgSrc)
                .placeholder(ColorDrawable(this.gridCategoryImage.resources.getColor(R.color.textDefault)))
                .into(this.gridCategoryImage)

            gridCategoryLayout.setOnClickListener {
                onSelectCategory(category)
            }
        }
    }
}
