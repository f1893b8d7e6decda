/*
 * Popup menu built from the track menu resource. showForEpisode binds a click listener to one
 * track, and choosing the remove-download item passes that track to STOffline.instance for
 * removal.
 */
package com.zenterix.core.ui

import android.content.Context
import android.view.View
import android.widget.PopupMenu
import com.zenterix.R
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.models.STTrack

class EpisodeOptionsMenu(val context: Context, val view: View) : PopupMenu(context, view) {

    init {
        this.menuInflater.inflate(R.menu.st_track_menu, this.menu)
    }

    fun showForEpisode(track: STTrack) {
        setOnMenuItemClickListener {
            if (it.itemId == R.id.st_remove_download_option) {
                remove(track)
            }
            // Every item click is reported as handled, including items other than the remove
            // option.
            true
        }
        this.show()
    }

    private fun remove(track: STTrack) {
        STOffline.instance?.remove(context, track)
    }
}
