/*
 * Shows a section's linked contents as cards, and the row layout comes from the image layout type
 * passed at construction, not from each item. onCreateViewHolder turns that type into one of three
 * layouts, and onBindViewHolder fills in the image and title and wires a tap to open the content's
 * detail screen. In the trailer layout, the play link fetches the full content, picks its first
 * trailer element and gives it to the shared player as a one-item playlist. Trailer rows also
 * compare the player's current track with the content key to choose between the play link and a
 * playing label.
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
import com.valdavio.podiumpodcast.utils.navigateToDetail
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STContentLight
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.models.STSection

class CategoryPodcastAdapter(
        private var section: STSection,
        private var imageLayoutType: Int
) : BaseAdapter<RecyclerView.ViewHolder>() {
    /**
     * View type values; onCreateViewHolder treats any value other than 0 or 1 as the trailer
     * layout.
     */
    companion object {
        const val VIEW_TYPE_REGULAR = 0
        const val VIEW_TYPE_LARGE = 1
        const val VIEW_TYPE_TRAILER = 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // For example, an imageLayoutType of 1 inflates the large item, while 2, or any unlisted
        // number such as 7, inflates the trailer item.
        val view = if (viewType == VIEW_TYPE_REGULAR) {
            inflater.inflate(R.layout.category_podcast_item, parent, false)
        } else if (viewType == VIEW_TYPE_LARGE) {
            inflater.inflate(R.layout.category_podcast_large_item, parent, false)
        } else {
            inflater.inflate(R.layout.category_podcast_trailer_item, parent, false)
        }
        return ViewHolder(view)
    }

    /**
     * A section with no linked contents list shows zero rows.
     */
    override fun getItemCount() = section.linkedContents?.size ?: 0

    /**
     * Every position returns the constructor value, so one adapter never mixes layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return imageLayoutType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // This is null only when the list is null, so taps then do nothing and the title is set to
        // null.
        val content = section.linkedContents?.get(position)

        viewHolder.categoryPodcastWrapper.setOnClickListener {
            if (content != null) content.navigateToDetail(it)
        }

        // Regular rows use the plain image; large and trailer rows prefer the landscape one.
        val img = if (getItemViewType(position) == VIEW_TYPE_REGULAR) {
            content?.imgSrc
        } else {
            content?.getImageWithFallback()
        }

        // Clearing first cancels any load still pending from the item this recycled holder showed
        // before, so a late image cannot land on the new row.
        Glide.with(viewHolder.categoryPodcastImage).clear(viewHolder.categoryPodcastImage)
        Glide.with(viewHolder.categoryPodcastImage)
                .load( img )
                .into(viewHolder.categoryPodcastImage)
        viewHolder.categoryPodcastTitle.text = content?.title

        if (getItemViewType(position) == VIEW_TYPE_TRAILER) {
            // The trailer layout must contain trailer_link_play, because the holder declares it
            // nullable and this line asserts it is present.
            viewHolder.trailerLinkPlay!!.setOnClickListener {
                STContents.instance?.getContent(content?.key ?: "",
                        object : STHttpCallback<STContent> {
                            override fun onError(t: Throwable) {
                                t.printStackTrace()
                            }
                            override fun onSuccess(data: STContent) {
                                // The match is case-sensitive, and only the first trailer element
                                // is played; if none matches, nothing happens.
                                val trailer = data.elementList?.firstOrNull {
                                    it.typeOfElement.equals("trailer")
                                }
                                trailer?.let {
                                    STPlayer.instance?.play(
                                            STPlaylist(arrayListOf(it))
                                    )
                                }
                            }
                        })
            }

            // The player state is read only at bind time, so the label changes only when the row
            // is bound again.
            val currentTrack = STPlayer.instance?.currentTrack?.value
            if (currentTrack?.contentKey == content?.key) {
                viewHolder.trailerLinkPlay.visibility = View.GONE
                viewHolder.trailerPlaying?.visibility = View.VISIBLE
            } else {
                viewHolder.trailerLinkPlay.visibility = View.VISIBLE
                viewHolder.trailerPlaying?.visibility = View.GONE
            }
        }
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val categoryPodcastWrapper: LinearLayout = v.findViewById(R.id.categoryPodcastWrapper)
        val categoryPodcastImage: ImageView = v.findViewById(R.id.category_podcast_image)
        val categoryPodcastTitle: TextView = v.findViewById(R.id.category_podcast_title)
        /**
         * These two views can be null because only the trailer layout is expected to include them.
         */
        val trailerLinkPlay: LinearLayout? = v.findViewById(R.id.trailer_link_play)
        val trailerPlaying: TextView? = v.findViewById(R.id.trailer_playing)
    }
}

// Prefers the landscape image, falling back to the regular one.
private fun STContentLight.getImageWithFallback(): String? {
    return landscapeImgSrc ?: imgSrc
}
