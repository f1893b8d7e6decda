/*
 * Drives the full-screen player UI for the STPlayer singleton. It inflates st_player_fragment,
 * observes LiveData from STPlayerViewModel and STPlayer, and sends button taps straight to
 * STPlayer.instance. The observers copy the track, content, content title and ad flag into fields
 * and then call refreshView. refreshView rebuilds the cover, the titles and the enabled state of
 * the controls from those fields plus STPlayer's live-track and queue flags. All wiring happens in
 * onActivityCreated once the view exists; onResume repeats the refresh, and onStop cancels the
 * Glide image loads.
 */
package com.zenterix.sdk.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.PopupMenu
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.mediarouter.app.MediaRouteButton
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.cast.framework.CastButtonFactory
import com.zenterix.R
import com.zenterix.core.audioplayer.STThemeableMediaRouteDialogFactory
import com.zenterix.core.ui.STPlayerProgressBar
import com.zenterix.core.utils.TimeUtil
import com.zenterix.sdk.features.STExpandConfiguration
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STAudioQualityEnum
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STPlayerState
import com.zenterix.sdk.models.STTrack
import jp.wasabeef.glide.transformations.BlurTransformation

// The views of st_player_fragment, by id.
private val View.st_player_progress: STPlayerProgressBar get() = findViewById(R.id.st_player_progress)
private val View.st_player_previous: View get() = findViewById(R.id.st_player_previous)
private val View.st_player_next: View get() = findViewById(R.id.st_player_next)
private val View.st_player_back_btn: View get() = findViewById(R.id.st_player_back_btn)
private val View.st_player_forward_btn: View get() = findViewById(R.id.st_player_forward_btn)
private val View.st_player_sleep_timer_btn: View get() = findViewById(R.id.st_player_sleep_timer_btn)
/**
 * Typed nullable, unlike the other getters, so every use goes through a safe call.
 */
private val View.iv_player_options: View? get() = findViewById(R.id.iv_player_options)
private val View.st_player_content_wrapper: ViewGroup get() = findViewById(R.id.st_player_content_wrapper)
private val View.st_player_content_title: TextView get() = findViewById(R.id.st_player_content_title)
private val View.st_player_content_author: TextView get() = findViewById(R.id.st_player_content_author)
private val View.st_player_title: TextView get() = findViewById(R.id.st_player_title)
private val View.st_player_subtitle: TextView get() = findViewById(R.id.st_player_subtitle)
private val View.st_player_speed: TextView get() = findViewById(R.id.st_player_speed)
private val View.st_player_timer_text: TextView get() = findViewById(R.id.st_player_timer_text)
private val View.st_player_content_image: ImageView get() = findViewById(R.id.st_player_content_image)
private val View.st_player_image: ImageView get() = findViewById(R.id.st_player_image)
private val View.st_player_image_bg: ImageView get() = findViewById(R.id.st_player_image_bg)
private val View.st_player_play_toggle: ImageView get() = findViewById(R.id.st_player_play_toggle)
private val View.st_player_play_progress: ProgressBar get() = findViewById(R.id.st_player_play_progress)
private val View.st_media_route_button: MediaRouteButton get() = findViewById(R.id.st_media_route_button)

/**
 * The fragment holds no playback state of its own: it mirrors what the view model and STPlayer
 * publish and issues commands back to STPlayer.
 */
class STPlayerFragment : Fragment() {
    // Keeps the last non-null track, so the track observer can tell playback ending (null after a
    // track) from an initial null (null before any track).
    private var currentTrack: STTrack? = null
    // Only ever replaced by non-null content, so the options callback still receives the last
    // known content after the content LiveData turns null.
    private var currentContent: STContent? = null
    private lateinit var viewModel: STPlayerViewModel
    // Mirrors STPlayer.isPlayingAd; while true, refreshView dims and disables the navigation,
    // seek, speed, progress and timer controls.
    private var isPlayingAd = false
    // Unlike currentContent, this is set to null when content goes away, so the subtitle shown by
    // refreshView clears as well.
    private var contentTitle: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.st_player_fragment, container, false)
    }

    // Runs after onCreateView, so requireView() returns the inflated layout for all of the setup
    // below.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the same view model instance is returned across
        // configuration changes.
        viewModel = ViewModelProvider(this).get(STPlayerViewModel::class.java)

        // A null track that follows a real one closes the hosting activity. A null that arrives
        // before any track is ignored, so the screen does not close while the first track is still
        // loading.
        viewModel.currentTrack.observe(viewLifecycleOwner, Observer { t ->
            if (t != null) {
                currentTrack = t
                refreshView()
            } else if (currentTrack != null) {
                currentTrack = t
                activity?.finish()
            }
        })
        viewModel.currentQuality.observe(viewLifecycleOwner)
        {
            requireView().st_player_progress.setHD(it == STAudioQualityEnum.HD)
        }

        requireView().st_player_previous.setOnClickListener {
            STPlayer.instance?.previous()
        }

        requireView().st_player_next.setOnClickListener {
            STPlayer.instance?.next()
        }

        // The options button is visible only when a context callback is configured. A tap passes
        // the button, the current track and the current content, and either of the last two may be
        // null.
        requireView().iv_player_options?.isVisible =
            (STExpandConfiguration.getInstance().onContextButtonClick != null)
        requireView().iv_player_options?.setOnClickListener {
            STExpandConfiguration.getInstance().onContextButtonClick?.invoke(
                it,
                currentTrack,
                currentContent
            )
        }

        viewModel.currentContent.observe(viewLifecycleOwner, Observer { c ->
            contentTitle = c?.title
            if (c != null) {
                currentContent = c
            }
            val configuration = STPlayer.instance?.configuration
            // The content cell shows only when there is content and the player configuration
            // enables it. With no STPlayer instance, the cell is hidden.
            if (c != null && configuration != null && configuration.isContentCellVisible) {
                requireView().st_player_content_wrapper?.visibility = View.VISIBLE
                requireView().st_player_content_title?.text = c.title
                requireView().st_player_content_author?.text = c.author
                Glide.with(requireContext()).load(c.imgSrc)
                    .into(requireView().st_player_content_image)

            } else {
                requireView().st_player_content_wrapper?.visibility = View.GONE
                requireView().st_player_title?.text = null
            }
            // Refreshes so that the subtitle picks up the new contentTitle.
            refreshView()
        })

        // If no STPlayer instance exists at this point, nothing is observed and isPlayingAd stays
        // false.
        STPlayer.instance?.isPlayingAd?.observe(viewLifecycleOwner) {
            isPlayingAd = it
            refreshView()
        }

        // Reads STPlayer's content at the moment of the click rather than the cached field. The
        // cast throws ClassCastException if the host activity is not an STPlayerActivity.
        requireView().st_player_content_wrapper.setOnClickListener {
            val activity = activity
            if (activity != null) {
                val currentContentValue = STPlayer.instance?.currentContent?.value

                if (currentContentValue != null) {
                    STPlayer.instance?.configuration?.onContentCellClick?.invoke(activity as STPlayerActivity,
                        currentContentValue)
                }
            }
        }

        // The emitted time itself is not used; each tick only tells the progress bar to redraw its
        // own state.
        viewModel.currentTime.observe(viewLifecycleOwner, Observer {
            requireView().st_player_progress.refreshProgressState()
        })

        // Loading swaps the toggle for a spinner and leaves the icon and the progress bar's
        // playing flag as they were. Any state other than Playing or Loading shows the play icon
        // and marks the bar as not playing.
        viewModel.currentState.observe(viewLifecycleOwner, Observer {
            when {
                it == STPlayerState.Playing && it != STPlayerState.Loading -> {
                    requireView().st_player_play_toggle.visibility = View.VISIBLE
                    requireView().st_player_play_progress.visibility = View.GONE
                    requireView().st_player_play_toggle.setImageResource(R.drawable.st_ic_pause)
                    requireView().st_player_progress.isPlaying = true
                }
                it == STPlayerState.Loading -> {
                    requireView().st_player_play_toggle.visibility = View.GONE
                    requireView().st_player_play_progress.visibility = View.VISIBLE
                }
                else -> {
                    requireView().st_player_play_toggle.visibility = View.VISIBLE
                    requireView().st_player_play_progress.visibility = View.GONE
                    requireView().st_player_play_toggle.setImageResource(R.drawable.st_ic_play)
                    requireView().st_player_progress.isPlaying = false
                }
            }

        })

        viewModel.currentSpeed.observe(
            viewLifecycleOwner,
            {
                // The label is the value's string form followed by "x".
                requireView().st_player_speed?.text = "${it}x"
            })

        viewModel.timerStopIn.observe(
            viewLifecycleOwner,
            {
                // Zero means no sleep timer is set, so the timer button shows. Any other value
                // hides the button and shows the remaining time, formatted by TimeUtil, in its
                // place.
                if (it == 0L) {
                    requireView().st_player_sleep_timer_btn.visibility = View.VISIBLE
                    requireView().st_player_timer_text.visibility = View.GONE
                    requireView().st_player_timer_text.text = null
                }
                else
                {
                    requireView().st_player_sleep_timer_btn.visibility = View.GONE
                    requireView().st_player_timer_text.visibility = View.VISIBLE
                    requireView().st_player_timer_text.text = TimeUtil.milliSecondsToTimer(it)
                }
            })
        //mount MediaRouteButton
        val applicationContext = requireContext().applicationContext
        // The Cast button is set up against the application context.
        CastButtonFactory.setUpMediaRouteButton(applicationContext, requireView().st_media_route_button)
        // Replaces the default route dialogs with the SDK's themeable factory.
        requireView().st_media_route_button.dialogFactory = STThemeableMediaRouteDialogFactory()


        requireView().st_player_speed.setOnClickListener { viewModel.upSpeed() }

        // The button and the countdown text open the same menu, so a running timer can be changed
        // or removed from either one.
        requireView().st_player_sleep_timer_btn.setOnClickListener {
            openTimerMenu(it)
        }

        requireView().st_player_timer_text.setOnClickListener {
            openTimerMenu(it)
        }

        requireView().st_player_play_toggle.setOnClickListener {
            // The choice comes from STPlayer.isPlaying at the moment of the tap, not from the last
            // observed state. With no player instance, the tap calls resume on null and has no
            // effect.
            val playerIsPlaying = STPlayer.instance?.isPlaying ?: false
            if (playerIsPlaying)
            {
                STPlayer.instance?.stop()
            }
            else
            {
                STPlayer.instance?.resume()
            }
        }

        requireView().st_player_back_btn.setOnClickListener{
            STPlayer.instance?.rewind()
        }

        requireView().st_player_forward_btn.setOnClickListener{
            STPlayer.instance?.fastForward()
        }
    }

    override fun onStop() {
        // Cancels pending or running Glide loads into both images; the view still exists during
        // onStop.
        Glide.with(requireContext()).clear(requireView().st_player_image)
        Glide.with(requireContext()).clear(requireView().st_player_content_image)
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on return because the live-track flag and hasPrevious/hasNext are read
        // directly rather than observed.
        refreshView()
    }

    // Builds the sleep-timer popup; the end-of-chapter option is hidden for live tracks. The
    // listener returns true for every item, marking every click as handled.
    private fun openTimerMenu(view: View) {
        val menu = PopupMenu(requireContext(), view)
        menu.menuInflater.inflate(R.menu.sdk_zenterix_timer_menu, menu.menu)
        val isPlayingLiveTrack = STPlayer.instance?.isPlayingLiveTrack ?: false
        if (isPlayingLiveTrack)
            menu.menu.findItem(R.id.timerEndChapter).isVisible =
                false
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.timerNo -> STPlayer.instance?.removeStopTimer()
                R.id.timer10 -> STPlayer.instance?.playerTimer?.stopInMinutes(10)
                R.id.timer20 -> STPlayer.instance?.playerTimer?.stopInMinutes(20)
                R.id.timer30 -> STPlayer.instance?.playerTimer?.stopInMinutes(30)
                R.id.timer45 -> STPlayer.instance?.playerTimer?.stopInMinutes(45)
                R.id.timer60 -> STPlayer.instance?.playerTimer?.stopInMinutes(60)
                R.id.timerEndChapter -> STPlayer.instance?.playerTimer?.stopAtEndOfChapter()
            }
            true
        }
        menu.show()
    }

    // Does nothing until a track has arrived. It combines the cached fields with flags read
    // directly from STPlayer, so it can be called again at any time to bring the whole screen up
    // to date.
    private fun refreshView() {
        (currentTrack)?.let { track ->
            // The cover is asked for at the image's width, so a track shown before the first
            // layout waits for it.
            requireView().st_player_image.doOnLayout { image ->
                val imgSrc = track.imgSrc?.replace(
                    "resize=400",
                    "resize=${image.width}"
                )?.replace(
                    "resize=800",
                    "resize=${image.width}"
                )
                // The blurred background uses the unmodified URL with a blur radius of 25 and
                // sampling 3. The resize substitution above is meant for the foreground cover: at
                // an image width of 600, "resize=400" or "resize=800" in the URL becomes
                // "resize=600", and URLs without either token are left unchanged.
                Glide.with(requireContext()).load(track.imgSrc)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                    .into(requireView().st_player_image_bg)
                Glide.with(requireContext()).load(imgSrc)
                    .into(image as ImageView)
            }
            requireView().st_player_title?.text = track.title
            requireView().st_player_title?.isSelected = true

            // During an ad, the subtitle shows a fixed string and all navigation, seek, speed,
            // progress and timer controls are disabled at 0.3 alpha.
            if (isPlayingAd) {
                requireView().st_player_subtitle.visibility = View.VISIBLE
                requireView().st_player_subtitle?.text = requireContext().getString(R.string.add_in_progress)
                requireView().st_player_previous.isEnabled = false
                requireView().st_player_back_btn.isEnabled = false
                requireView().st_player_forward_btn.isEnabled = false
                requireView().st_player_next.isEnabled = false
                requireView().st_player_speed.isEnabled = false
                requireView().st_player_progress.isEnabled = false
                requireView().st_player_sleep_timer_btn.isEnabled = false

                requireView().st_player_previous.alpha = 0.3f
                requireView().st_player_back_btn.alpha = 0.3f
                requireView().st_player_forward_btn.alpha = 0.3f
                requireView().st_player_next.alpha = 0.3f
                requireView().st_player_speed.alpha = 0.3f
                requireView().st_player_sleep_timer_btn.alpha = 0.3f
            } else {
                // A live track has no seeking, skipping or speed control, but the sleep timer
                // stays usable and the subtitle is hidden.
                if (STPlayer.instance?.isPlayingLiveTrack == true) {
                    requireView().st_player_subtitle.visibility = View.GONE
                    requireView().st_player_previous.isEnabled = false
                    requireView().st_player_back_btn.isEnabled = false
                    requireView().st_player_forward_btn.isEnabled = false
                    requireView().st_player_next.isEnabled = false
                    requireView().st_player_speed.isEnabled = false
                    requireView().st_player_progress.isEnabled = false

                    requireView().st_player_sleep_timer_btn.alpha = 1f
                    requireView().st_player_sleep_timer_btn.isEnabled = true

                    requireView().st_player_previous.alpha = 0.3f
                    requireView().st_player_back_btn.alpha = 0.3f
                    requireView().st_player_forward_btn.alpha = 0.3f
                    requireView().st_player_next.alpha = 0.3f
                    requireView().st_player_speed.alpha = 0.3f
                } else {
                    // Regular playback: the subtitle shows the content title and every control is
                    // enabled at full opacity.
                    requireView().st_player_subtitle?.text = contentTitle
                    requireView().st_player_subtitle.visibility = View.VISIBLE
                    requireView().st_player_previous.isEnabled = true
                    requireView().st_player_back_btn.isEnabled = true
                    requireView().st_player_forward_btn.isEnabled = true
                    requireView().st_player_next.isEnabled = true
                    requireView().st_player_speed.isEnabled = true
                    requireView().st_player_progress.isEnabled = true
                    requireView().st_player_sleep_timer_btn.isEnabled = true

                    requireView().st_player_sleep_timer_btn.alpha = 1f

                    requireView().st_player_previous.alpha = 1f
                    requireView().st_player_back_btn.alpha = 1f
                    requireView().st_player_forward_btn.alpha = 1f
                    requireView().st_player_next.alpha = 1f
                    requireView().st_player_speed.alpha = 1f
                }
            }
            // Outside ads, the queue position decides previous and next last. This overrides the
            // branch above, so on a live track these two buttons are re-enabled when neighbours
            // exist.
            if (!isPlayingAd) {
                if (STPlayer.instance?.hasPrevious() == true) {
                    requireView().st_player_previous.isEnabled = true
                    requireView().st_player_previous.alpha = 1f
                } else {
                    requireView().st_player_previous.isEnabled = false
                    requireView().st_player_previous.alpha = 0.3f
                }
                if (STPlayer.instance?.hasNext() == true) {
                    requireView().st_player_next.isEnabled = true
                    requireView().st_player_next.alpha = 1f
                } else {
                    requireView().st_player_next.isEnabled = false
                    requireView().st_player_next.alpha = 0.3f
                }
            }
            // Reloaded on every refresh from STPlayer's current content, whether or not the
            // content cell is visible.
            Glide.with(requireContext())
                .load(STPlayer.instance?.currentContent?.value?.imgSrc)
                .into(requireView().st_player_content_image)
        }
    }

    companion object {
        /**
         * Takes no arguments; all data reaches the fragment through the view model and STPlayer.
         */
        fun newInstance() =
            STPlayerFragment()
    }
}
