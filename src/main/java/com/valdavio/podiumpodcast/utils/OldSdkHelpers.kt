/*
 * Extension functions open detail screens through the Navigation component, passing the keys as
 * Bundle arguments to the destination.
 */
package com.valdavio.podiumpodcast.utils

import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.models.SearchResult
import com.zenterix.sdk.models.STContentLight

fun STContentLight.navigateToDetail(view: View) {
    val args = bundleOf("contentKey" to key)
    view.findNavController().navigate(R.id.action_global_podcastDetailFragment, args)
}

fun SearchResult.navigateToDetail(view: View) {
    // A result with a trackKey sends both keys through the episode detail action; otherwise only
    // contentKey goes to the podcast detail destination.
    if (this.trackKey != null) {
        val args = bundleOf("contentKey" to this.contentKey, "trackKey" to trackKey)
        view.findNavController().navigate(R.id.action_to_episode_detail, args)
    } else {
        val args = bundleOf("contentKey" to this.contentKey)
        view.findNavController().navigate(R.id.action_global_podcastDetailFragment, args)
    }
}
