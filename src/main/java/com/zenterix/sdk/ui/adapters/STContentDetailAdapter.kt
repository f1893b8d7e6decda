/*
 * Shows a content item as a header row followed by its tracks in a RecyclerView, with optional
 * season tabs that filter the track rows. The constructor sorts the content's tracks, collects the
 * season numbers, and fills the visible list. Header binding is done here. Track rows are created
 * and bound through the supplied track holder, which gets each track from the current list.
 * Selecting a tab rebuilds the list from the sorted tracks and refreshes every row.
 */
package com.zenterix.sdk.ui.adapters

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.zenterix.R
import com.zenterix.core.ui.STPlayerButton
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.models.STTrack

class STContentDetailAdapter(var content: STContent, var trackHolder: STContentDetailTrackHolder) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Season numbers offered as tabs, in ascending order after the leading 0 entry; tab index i
     * filters by seasons[i].
     */
    private var seasons:ArrayList<Int> = ArrayList()

    /**
     * Tracks currently shown below the header: either all tracks or those of one season.
     */
    var list :List<STTrack> = emptyList()
        private set

    init {
        // Replaces the content's own track list with a sorted copy: newest publication first, then
        // chapter and part ascending, then episode descending.
        content.elementList = content.elementList?.sortedWith(compareByDescending<STTrack> { it.formattedPublicationDate.time }
            .thenBy { t -> t.chapter }
            .thenBy { t -> t.chapterPart }
            .thenByDescending { t -> t.episode }
        )
        // The track holder receives this adapter before list is filled.
        trackHolder.onBind(this)
        list = content.elementList ?: ArrayList()
        // Distinct non-null seasons, sorted. For example, tracks in seasons 2, 1, 2 and null give
        // [1, 2], and then [0, 1, 2] after the insert below.
        seasons = ArrayList(content.elementList?.filter { it.season != null }?.groupBy { it.season ?: 0 }?.keys?.sortedBy { it } ?: listOf())
        // Entry 0 stands for "all seasons"
        seasons.add(0, 0)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when(viewType){
            0 -> HeaderViewHolder(inflater.inflate(R.layout.st_content_detail_header_item, parent, false))
            else -> {
                trackHolder.onCreateViewHolder(parent)
            }
        }
    }


    override fun getItemCount(): Int {
        // The extra row is the header at position 0.
        return this.list.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(position == 0){
            with(holder as HeaderViewHolder){
                Glide.with(stContentImage).load(content.imgSrc).into(stContentImage)
                stContentTitle.text = content.title
                stContentAuthor.text = content.author
                stContentText.text = Html.fromHtml(content.descriptionText ?: "")
                // Removing the line limit expands the description; nothing here limits it again.
                stContentMoreBtn.setOnClickListener {
                    stContentText.maxLines = Int.MAX_VALUE
                }
                stContentPlayBtn.setOnClickListener {
                    // The playlist always holds every track in sorted order, even when a season
                    // tab is filtering the rows.
                    STPlayer.instance?.play(STPlaylist(ArrayList<STTrack>(content.elementList ?: listOf())))
                }
                stContentPlayBtn.content = content

                // Size greater than 1 means at least one real season exists besides the "all"
                // entry.
                if(seasons.size > 1){
                    stContentDetailTab.visibility = View.VISIBLE
                    setupSeasons(this)
                }else{
                    stContentDetailTab.visibility = View.GONE
                }
            }
        }
        else {
            // Shifts by one to skip the header, so position 1 shows list[0].
            trackHolder.onBindViewHolder(holder, position, this.list[position - 1])
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if(position == 0) 0 else 1
    }

    private fun updateFilter(season: Int){
        list = when{
            season > 0 -> content.elementList?.filter { it.season == season } ?: listOf()
            else -> content.elementList ?: listOf()
        }
        // This refreshes the header too, which calls setupSeasons again.
        this.notifyDataSetChanged()
    }

    private fun setupSeasons(holder: HeaderViewHolder){
        with(holder.stContentDetailTab){
            // Skips the rebuild on later header binds so tabs and the listener are not added a
            // second time.
            if(tabCount > 0){
                return
            }
            seasons.forEachIndexed { index, season ->
                addTab(this, when{
                    season > 0 -> String.format(context.resources.getString(R.string.st_season), season)
                    else -> context.resources.getString(R.string.st_season_all)
                }, index, 50)
            }
            addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Maps the selected tab index back to its season; an index outside the list
                    // falls back to 0, which shows all tracks.
                    updateFilter(seasons.getOrElse(selectedTabPosition) { 0 })
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }
            })

        }
    }

    inner class HeaderViewHolder(view: View): RecyclerView.ViewHolder(view){
        val stContentImage: ImageView = view.findViewById<AppCompatImageView>(R.id.st_content_detail_imageview)
        val stContentTitle = view.findViewById<TextView>(R.id.st_content_detail_title)
        val stContentAuthor = view.findViewById<TextView>(R.id.st_content_detail_author)
        val stContentText = view.findViewById<TextView>(R.id.st_content_detail_text)
        val stContentMoreBtn = view.findViewById<TextView>(R.id.st_content_detail_see_more_button)
        val stContentPlayBtn = view.findViewById<STPlayerButton>(R.id.st_content_detail_play_button)
        val stContentDetailTab = view.findViewById<TabLayout>(R.id.st_content_detail_tab)
    }
}
