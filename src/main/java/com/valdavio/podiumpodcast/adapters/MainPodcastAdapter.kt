/*
 * Displays podcast cards, each with an image, the author and the title, and opens the item's
 * detail screen on tap. setContentList computes a DiffUtil diff between the held list and the
 * incoming one and dispatches only the resulting inserts, moves, removals and changes. Images are
 * loaded through Glide, sized from the screen width and a dimension resource.
 */
package com.valdavio.podiumpodcast.adapters

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.utils.navigateToDetail
import com.zenterix.sdk.models.STContentLight
import com.zenterix.sdk.models.STSection
import org.jetbrains.anko.windowManager

class MainPodcastAdapter : RecyclerView.Adapter<MainPodcastAdapter.ViewHolder>() {
    var section: STSection? = null
    private var isGoingToDetail: Boolean = false
    private var contentList: ArrayList<STContentLight> = ArrayList()
    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val podcast_item_text_wrapper: ConstraintLayout = v.findViewById(R.id.podcast_item_text_wrapper)
        val podcast_item_image: AppCompatImageView = v.findViewById(R.id.podcast_item_image)
        val podcast_item_title: TextView = v.findViewById(R.id.podcast_item_title)
        val podcast_item_subtitle: TextView = v.findViewById(R.id.podcast_item_subtitle)
        val podcastItemWrapper: ConstraintLayout = v.findViewById(R.id.podcastItemWrapper)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(
            R.layout.podcast_item_view,
            parent,
            false
        )
        return ViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return contentList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val content = contentList[position]
        holder.podcast_item_text_wrapper.visibility = View.VISIBLE
        val context = holder.podcast_item_title.context
        // The title view shows the author, and the subtitle view shows the content title.
        holder.podcast_item_title.text = content.author
        val metrics = DisplayMetrics()
        holder.podcast_item_title.context.windowManager.defaultDisplay.getMetrics(metrics)
        // Clearing first cancels any pending load on a recycled holder, so a previous row's image
        // does not appear in this one.
        Glide.with(context).clear(holder.podcast_item_image)
        Glide.with(context)
            .load(content.portraitImgSrc ?: content.imgSrc)
            .override(
                (metrics.widthPixels * 0.6f).toInt(),
                context.resources.getDimensionPixelSize(R.dimen.view_pager_image_height)
            )
            .centerCrop()
            .into(holder.podcast_item_image)
        holder.podcast_item_subtitle.text = content.title
        holder.podcastItemWrapper.setOnClickListener {
            // Ignore further clicks while a navigation is in progress
            if (isGoingToDetail) { return@setOnClickListener }
            isGoingToDetail = true
            content.navigateToDetail(it)
            isGoingToDetail = false
        }
    }

    fun setContentList(cList: List<STContentLight>) {
        // An empty list is ignored, so the current rows stay as they are.
        if (cList.isEmpty()) { return }
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            // Rows are matched by key, and contents count as equal when titles match, so a row
            // whose other fields change but whose title stays the same is not rebound.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return contentList[oldItemPosition].key == cList[newItemPosition].key
            }

            override fun getOldListSize(): Int {
                return contentList.size
            }

            override fun getNewListSize(): Int {
                return cList.size
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return contentList[oldItemPosition].title == cList[newItemPosition].title
            }
        })
        // The diff is calculated while contentList still holds the old items, because the callback
        // reads it. Only then is the list replaced and the updates dispatched, so the adapter
        // already reports the new size when RecyclerView applies them.
        contentList = ArrayList()
        contentList.addAll(cList)
        result.dispatchUpdatesTo(this)
    }
}
