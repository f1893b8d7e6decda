/*
 * Renders a play button for one piece of content, and optionally one track, and keeps it in step
 * with the shared STPlayer. Setting content, state or track calls refreshPodcastFromState. That
 * refresh first decides whether the button is enabled, from network state and the offline list. It
 * then shows one of three looks: a loader while this content is loading, a resume or playing label
 * when this content is current, or the default label otherwise. A click either toggles pause and
 * resume on the current content or starts a new playlist, then redraws. Setting progress only
 * updates the bar.
 */
package com.zenterix.core.ui

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zenterix.R
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STPlayerState
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.models.STTrack

class STPlayerButton (context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Holds the android:text attribute; an empty value makes the refresh show the default
     * start-audio string instead.
     */
    private var text: CharSequence = ""
    var content: STContent? = null
        set(value) { field = value; refreshPodcastFromState() }
    var progress: Float? = null
        set(value) { field = value; refreshProgress() }
    var state: STPlayerState? = null
        set(value) { field = value; refreshPodcastFromState() }
    var track: STTrack? = null
        set(value) { field = value; refreshPodcastFromState() }

    init {
        setPadding(0, 0, 0, 0)

        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.textColor,
            android.R.attr.text,
            android.R.attr.progressBackgroundTint
        ))

        // Position 1 of the requested array is android:text; the textColor and
        // progressBackgroundTint entries are requested but never read.
        text = a.getText(1)

        a.recycle()
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is inflated with attachToRoot true, so its views become children of this view
        // and the later findViewById calls on this view resolve them.
        inflater.inflate(R.layout.st_content_play_button, this, true)
        clipToPadding = false

        // Runs before the click listener exists, so the first enabled state and label already
        // reflect the player.
        refreshPodcastFromState()


        // On the current content, a playing player is paused and an idle one is resumed; any other
        // content starts a new playlist. A disabled button skips the action, but the refresh below
        // still runs in every case.
        findViewById<CardView>(R.id.st_player_button_wrapper).setOnClickListener {
            if (isEnabled) {
                if (isCurrentPlayingContent()) {
                    if (STPlayer.instance?.isPlaying == true) {
                        requestPauseTrack()
                    } else
                        requestPlayTrack()
                } else {
                    playTrack()
                }
            }
            refreshPodcastFromState()
        }

    }

    /**
     * Online, the button is always enabled. Offline, it is enabled only when isDownloaded finds
     * the content; otherwise it is dimmed to half alpha.
     */
    private fun refreshPodcastFromState() {
        // disable play button when there is no connection and track is not offline
        if (NetworkHelper.isNetworkAvailable()) {
            isEnabled = true
            alpha = 1f
        } else {
            isEnabled = isDownloaded()
            alpha = if (isEnabled) 1f else 0.5f
        }
        val white = resources.getColor(android.R.color.white)
        val blue = ColorStateList.valueOf(resources.getColor(R.color.colorPrimary))
        val lightGray = ColorStateList.valueOf(resources.getColor(R.color.stGrayLight))
        val darkGrayLight = ColorStateList.valueOf(Color.parseColor("#11000000"))
        val darkGrayDark = ColorStateList.valueOf(Color.parseColor("#22000000"))
        // These default tints are set first; only the playing branch below replaces them.
        findViewById<ProgressBar>(R.id.st_player_button_progress).apply{
            progressBackgroundTintList = blue
            progressTintList = darkGrayDark
        }
        refreshProgress()
        findViewById<TextView>(R.id.st_player_button_text).apply {
            setTextColor(white)
        }
        // The label resets to the attribute text on every refresh, so a resume or playing label
        // disappears once this content stops being current.
        findViewById<TextView>(R.id.st_player_button_text).apply {
            setText(this@STPlayerButton.text)
            if (this@STPlayerButton.text.isEmpty()) setText(context.getString(R.string.st_start_audio))
        }

        // Loading takes priority only when the loading content's key equals this button's key: the
        // bar and label are hidden and the loader is shown.
        if (STPlayer.instance?.isLoading == true && STPlayer.instance?.currentContent?.value?.key == content?.key ){
            findViewById<ProgressBar>(R.id.st_player_button_progress).visibility = View.GONE
            findViewById<TextView>(R.id.st_player_button_text).visibility = View.GONE
            findViewById<ProgressBar>(R.id.st_player_button_loader).visibility = View.VISIBLE


        } else if (isCurrentPlayingContent()) {
            findViewById<ProgressBar>(R.id.st_player_button_progress).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.st_player_button_loader).visibility = View.GONE
            findViewById<TextView>(R.id.st_player_button_text).visibility = View.VISIBLE
            // When paused, the button shows the resume label with the default blue tints; while
            // playing, it shows the playing label with light gray tints and light text.
            if (STPlayer.instance?.isPaused == true ) {
                findViewById<TextView>(R.id.st_player_button_text).apply{
                    setText(context.getString(R.string.st_resume_episode_text))
                }
                findViewById<ProgressBar>(R.id.st_player_button_progress).apply{
                    progressBackgroundTintList = blue
                    progressTintList = darkGrayDark
                }
                findViewById<TextView>(R.id.st_player_button_text).apply{
                    setTextColor(white)
                }
            } else {
                findViewById<TextView>(R.id.st_player_button_text).apply{
                    setText(context.getString(R.string.st_episode_is_playing_text))
                }
                findViewById<ProgressBar>(R.id.st_player_button_progress).apply {
                    progressBackgroundTintList = lightGray
                    progressTintList = darkGrayLight
                }
                findViewById<TextView>(R.id.st_player_button_text).apply{
                    setTextColor(resources.getColor(R.color.stTextLight))
                }
            }
        } else {
            // For content that is not current, the button shows the default label and tints.
            findViewById<ProgressBar>(R.id.st_player_button_progress).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.st_player_button_loader).visibility = View.GONE
            findViewById<TextView>(R.id.st_player_button_text).visibility = View.VISIBLE

            findViewById<ProgressBar>(R.id.st_player_button_progress).apply{
                progressBackgroundTintList = blue
                progressTintList = darkGrayDark
            }
            findViewById<TextView>(R.id.st_player_button_text).apply{
                setTextColor(white)
            }
        }
    }
    private fun refreshProgress() {
        findViewById<ProgressBar>(R.id.st_player_button_progress).apply {
            // The float is truncated, so 42.9 becomes 42, and a null progress becomes 0.
            this.progress = this@STPlayerButton.progress?.toInt() ?: 0
        }
    }

    /**
     * Starts at the last element of elementList whose key equals the track's key, so matches at 2
     * and 5 give index 5. With no match, or a null elementList, it starts at 0.
     */
    private fun playTrack() {
        if (content != null) {
            var index = 0
            if (content?.elementList != null) {
                val newIndex = content?.elementList!!.indexOfLast { track?.key == it.key }
                if (newIndex >= 0) index = newIndex
            }
            STPlayer.instance?.play(STPlaylist.fromContent(content!!), index)
        }
    }
    private fun requestPlayTrack() {
        STPlayer.instance?.resume()
    }
    private fun requestPauseTrack() {
        // Pausing is requested through stop(); requestPlayTrack later continues playback with
        // resume().
        STPlayer.instance?.stop()
    }

    /**
     * This is true when the player's current content key equals this content key and, if a track
     * is set, the current track key also matches. Two null keys compare equal, so with no content
     * set and nothing playing, it returns true.
     */
    private fun isCurrentPlayingContent() : Boolean {
        val currentPlayingContent = STPlayer.instance?.currentContent?.value
        val currentPlayingTrack = STPlayer.instance?.currentTrack?.value
        return (currentPlayingContent?.key == content?.key)
                && (this.track == null || currentPlayingTrack?.key == this.track?.key)
    }

    /**
     * Only an offline entry whose audioItem key equals the content key counts; a missing STOffline
     * instance or contents list gives false.
     */
    private fun isDownloaded() : Boolean {
        return STOffline.instance?.contents?.value?.any {
            it.audioItem.key == content?.key
        } == true
    }
}
