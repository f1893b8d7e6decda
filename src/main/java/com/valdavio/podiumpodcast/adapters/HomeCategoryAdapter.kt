/*
 * Turns a list of STSection objects into the rows of a vertical RecyclerView: a header row with a
 * ViewPager2 carousel, horizontal rows of podcasts, trailers or tracks, and, when any section is
 * grouped, one extra row that lists the grouped sections. getItemViewType picks each row's type
 * from the section's type and linkedContents, and getSectionAt maps a row position back to a list
 * index around the inserted row. onBindViewHolder passes header rows to bindHeader and all other
 * rows to bindListItem. Every header row shares one carousel adapter, and the trailer row's
 * adapter stays cached until setSectionsList replaces the list.
 */
package com.valdavio.podiumpodcast.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.transformers.CarouselEffectTransformer
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.models.STSection

/**
 * sectionList can be reassigned directly, but only setSectionsList also clears the cached trailer
 * adapter and notifies the RecyclerView.
 */
class HomeCategoryAdapter(var sectionList: ArrayList<STSection>,
        private var onSectionClick: (STSection) -> Unit): BaseAdapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until the first trailer row is bound, and goes back to null in setSectionsList.
     */
    private var trailerAdapter: CategoryPodcastAdapter? = null

    /**
     * One instance serves every header pager; bindHeader overwrites its section and content on
     * each bind.
     */
    private var newsAdapter = MainPodcastAdapter()

    /**
     * Only ITEM_HEADER uses the header layout; every other type is shown with ViewHolder.
     */
    companion object {
        val ITEM_HIGHLIGHT = 0
        val ITEM_LIST = 1
        val ITEM_HEADER = 2
        val ITEM_TRAILER = 3
        val ITEM_SECTIONS = 4
        val ITEM_TRACKS = 5
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var categoryPodcastsRecyclerView: RecyclerView = v.findViewById(R.id.category_podcasts_recyclerview)
        var homeCategoryTitle: TextView = v.findViewById(R.id.home_category_title)
    }

    inner class HeaderViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var homeFragmentWrapper: ConstraintLayout = v.findViewById(R.id.homeItemWrapper)
        var activity_main_view_pager: ViewPager2 = v.findViewById(R.id.activity_main_view_pager)

    }

    /**
     * The header pager is set up once, when it is created: carousel transformer, one offscreen
     * page, the shared newsAdapter, then requestTransform so the transformer is applied to pages
     * already laid out.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ITEM_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.home_item_header, parent, false)
            view.findViewById<ViewPager2>(R.id.activity_main_view_pager)
                .setPageTransformer(CarouselEffectTransformer())
            view.findViewById<ViewPager2>(R.id.activity_main_view_pager).offscreenPageLimit = 1
            view.findViewById<ViewPager2>(R.id.activity_main_view_pager).adapter = newsAdapter
            view.findViewById<ViewPager2>(R.id.activity_main_view_pager).requestTransform()
            HeaderViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.category_podcasts_item_view, parent, false)
            ViewHolder(view)
        }
    }

    /**
     * Example: sections [new, highlight, grouped with contents] give row 0 ITEM_HEADER, row 1
     * ITEM_HIGHLIGHT, row 2 ITEM_SECTIONS and row 3 ITEM_LIST. An unknown type with null or empty
     * linkedContents gives ITEM_TRACKS.
     */
    override fun getItemViewType(position: Int): Int {
        // This check must run before getSectionAt, because position 2 (or the end of a shorter
        // list) is the synthetic row and has no section of its own.
        if (hasGrouped() && position == minOf(2, sectionList.size)) {
            return ITEM_SECTIONS
        }

        val section = getSectionAt(position)
        return when (section.type) {
            "trailer" -> ITEM_TRAILER
            "highlight" -> ITEM_HIGHLIGHT
            "new" -> ITEM_HEADER
            else -> section.linkedContents?.let { contents ->
                if (contents.isNotEmpty()) ITEM_LIST else ITEM_TRACKS
            } ?: ITEM_TRACKS
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // For the grouped-sections row this returns the section just before it, whose name
        // bindListItem overwrites with the fixed selection title.
        val section = getSectionAt(position)
        if (holder is ViewHolder) {
            bindListItem(holder, section, position)
        } else if (holder is HeaderViewHolder) {
            bindHeader(holder, section)
        }
    }

    override fun getItemCount(): Int {
        // Example: five sections, at least one of them grouped, give six rows.
        return sectionList.size + (if(hasGrouped()) 1 else 0 )
    }

    /**
     * Clearing the trailer cache makes the next trailer bind build an adapter for the new list's
     * trailer section.
     */
    fun setSectionsList(list: ArrayList<STSection>) {
        sectionList = list
        trailerAdapter = null
        notifyDataSetChanged()
    }

    /**
     * Does nothing if no trailer row has been bound since the last setSectionsList.
     */
    fun notifyChangedForTrailer() {
        trailerAdapter?.notifyDataSetChanged()
    }

    /**
     * A new horizontal layout manager is set on every bind. The adapter is chosen by calling
     * getItemViewType again for this position.
     */
    private fun bindListItem(holder: ViewHolder, category: STSection, position: Int) {
        holder.categoryPodcastsRecyclerView.layoutManager = LinearLayoutManager(
            holder.categoryPodcastsRecyclerView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        holder.apply {
            homeCategoryTitle.text = category.name
            val viewType = getItemViewType(position)
            if (viewType == ITEM_HIGHLIGHT) {
                categoryPodcastsRecyclerView.adapter = CategoryPodcastAdapter(category, CategoryPodcastAdapter.VIEW_TYPE_LARGE)
            } else if (viewType == ITEM_TRAILER) {
                // Only one trailer adapter is created per section list, so notifyChangedForTrailer
                // can refresh it. It keeps the category from its first bind until setSectionsList.
                val trailerAdapter = trailerAdapter ?: let {
                    val adapter =
                        CategoryPodcastAdapter(category, CategoryPodcastAdapter.VIEW_TYPE_TRAILER)
                    trailerAdapter = adapter
                    adapter
                }
                categoryPodcastsRecyclerView.adapter = trailerAdapter
            } else if (viewType == ITEM_SECTIONS) {
                homeCategoryTitle.text = homeCategoryTitle.context.getString(R.string.section_selection_title)
                categoryPodcastsRecyclerView.adapter = CategorySectionAdapter(getGroupedSections()){section ->
                    onSectionClick(section)
                }
            } else if (viewType == ITEM_TRACKS) {
                // For a "TPlaylist" section a click plays every linked element through STPlayer,
                // starting at the clicked one, or at 0 when linkedElements is null. No player
                // instance means no playback. Any other section type navigates to episode detail
                // with the clicked item's content and track keys.
                categoryPodcastsRecyclerView.adapter = CategoryTrackAdapter(category) {
                    if(category.type == "TPlaylist") {
                        STPlayer.instance?.let { player ->
                            player.play(STPlaylist(ArrayList(category.linkedElements?: emptyList())),category.linkedElements?.indexOf(it) ?: 0)
                        }
                    }else {
                        holder.itemView.findNavController().navigate(
                            R.id.action_to_episode_detail,
                            bundleOf("contentKey" to it.contentKey, "trackKey" to it.key)
                        )
                    }
                }
            }else {
                categoryPodcastsRecyclerView.adapter = CategoryPodcastAdapter(category, CategoryPodcastAdapter.VIEW_TYPE_REGULAR)
            }
        }
    }

    private fun bindHeader(holder: HeaderViewHolder, section: STSection) {

        // The wrapper is hidden when there is nothing to show, but the shared adapter is still
        // updated below.
        val contents = section.linkedContents?: emptyList()

        if(contents.isNotEmpty()) {
            holder.homeFragmentWrapper.visibility = View.VISIBLE
        } else {
            holder.homeFragmentWrapper.visibility = View.GONE
        }

        newsAdapter.section = section
        newsAdapter.setContentList(section.linkedContents?.toList() ?: emptyList())
        // Example: three contents while the pager is on page 0 move it to page 1 with animation,
        // and a single content keeps it on 0. A pager already off page 0 keeps its page on rebind.
        val offset = contents.size > 1
        val currentItem = holder.activity_main_view_pager.currentItem
        if(currentItem == 0 && contents.isNotEmpty()) {
            if (contents[0].key.isNotEmpty()) {
                holder.activity_main_view_pager.setCurrentItem(if(offset) 1 else 0, true)
            }
        }
    }

    // When grouped sections exist, position 2 (or the end of a shorter list) holds the extra sections row, so later positions shift by one
    private fun getSectionAt(position: Int): STSection {
        // Example: four sections with one grouped give rows 0 and 1 mapped to indexes 0 and 1, row
        // 2 as the extra row, and rows 3 and 4 mapped to indexes 2 and 3.
        return if(hasGrouped())
            if (position >= minOf(2, sectionList.size)) sectionList[position - 1]
            else sectionList[position]
        else
            sectionList[position]
    }

    private fun getGroupedSections(): List<STSection> {
        // Recomputed on every call, so a change to a section's grouped flag shows up at the next
        // notify without any cached state.
        return sectionList.filter { it.grouped }
    }

    private fun hasGrouped(): Boolean {
        return getGroupedSections().isNotEmpty()
    }
}
