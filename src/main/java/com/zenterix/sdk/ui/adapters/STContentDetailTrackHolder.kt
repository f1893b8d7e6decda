package com.zenterix.sdk.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zenterix.sdk.models.STTrack

/**
 * Makes and binds the track rows of a content's detail screen; the app may give its own.
 */
abstract class STContentDetailTrackHolder {
    abstract fun onBind(adapter: STContentDetailAdapter)
    abstract fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    abstract fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, track: STTrack)
}

/**
 * Adds a tab with [text] at [position]. The last argument is the tab's horizontal padding in pixels.
 */
fun addTab(tabLayout: TabLayout, text: String, position: Int, padding: Int) {
    val tab = tabLayout.newTab().setText(text)
    tabLayout.addTab(tab, position)
    tab.view.setPadding(padding, tab.view.paddingTop, padding, tab.view.paddingBottom)
}
