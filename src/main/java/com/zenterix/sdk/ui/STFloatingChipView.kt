package com.zenterix.sdk.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.annotation.VisibleForTesting
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator
import com.zenterix.R
import com.zenterix.core.ui.STLineBarVisualizer
import com.zenterix.sdk.features.STFloatingChip
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.options.STFloatingChipConfiguration

/**
 * Floating button displayed on the screen. Display the player state and
 * provide an [OnClickListener]
 * Instantiate with the [Context]
 * @property configuration - position, margins, size and animation of the button
 */
class STFloatingChipView : RelativeLayout {
    /**
     * When true, every current-time update hides the chip whatever the playback state; it is set
     * through needToBeHide().
     */
    private var needToBeHide = false
    /**
     * Both this and yPosition are filled by updateScreenValues and give the slide distance in
     * popIn and popOut. They start at 0, so until measured, the distance is only the bottom
     * margin.
     */
    private var screenHeight = 0F
    private var yPosition = 0F
    /**
     * Read at click time, when a UI close arrives, and by the theme methods. A new value reaches
     * the layout only through setConfiguration.
     */
    private var configuration = STFloatingChip.defaultConfiguration

    init {
        //Inject view
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The layout is attached to this view as root, so the findViewById calls below find its
        // children.
        inflater.inflate(R.layout.st_floating_player_button, this, true)

        // ConstraintSet.connect addresses views by id, so the chip needs its own id before
        // setConstraintTheme can constrain it.
        id = ViewCompat.generateViewId()
        // Hidden until a current-time update shows playback time or loading.
        isVisible = false
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<FrameLayout>(R.id.st_btn_floating_player).setOnClickListener {
            // With animation on, positions are measured first so popOut knows how far to slide.
            // The player UI opens only when the slide-out animation stops. Without animation it
            // opens at once.
            if (configuration.animate) {
                updateScreenValues()
                popOut {
                    STPlayer.instance?.launchUI(context)
                }
            } else {
                STPlayer.instance?.launchUI(context)
            }
        }


    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        //Connect to observer
        STPlayer.instance?.currentTime?.observe(context as LifecycleOwner,  { handleCurrentTimeChange() })

        STPlayer.instance?.currentState?.observe(context as LifecycleOwner,  { handleStateChange() })

        STPlayer.instance?.currentTrack?.observe(context as LifecycleOwner,  { handleTrackChange() })


        // Slides the chip back in after the player UI closes, reversing the popOut done on click,
        // but only when animation is enabled.
        STPlayer.instance?.onUIClose?.observe(context as LifecycleOwner) {
            if (configuration.animate)
                popIn()
        }

        updateTheme()
        // This runs on every attach, even with animation off. If no measurement has been taken,
        // the offset equals the bottom margin alone: a margin of 16 slides the chip from 16 px
        // down to 0.
        popIn()
    }

    private fun handleCurrentTimeChange() {
        if (needToBeHide) {
            isVisible = false
            return
        }

        val player = STPlayer.instance
        // Progress is truncated to an Int and falls back to 0 when there is no player.
        findViewById<ProgressBar>(R.id.st_floating_button_progress).progress = player?.audioProgress?.toInt() ?: 0
        val audioCurrentTime = player?.audioCurrentTime ?: 0L

        // A time of 0 with no loading hides the chip, and a time of 1200 shows it. With no player
        // both checks fail, so it is hidden.
        isVisible = audioCurrentTime > 0 || player?.isLoading == true
    }

    private fun handleTrackChange() {
        // The progress bar is hidden only for a live track. A false or null flag, or no player,
        // shows it.
        STPlayer.instance?.isPlayingLiveTrack?.let {
            if (it) {
                findViewById<ProgressBar>(R.id.st_floating_button_progress).isVisible = false
            } else {
                findViewById<ProgressBar>(R.id.st_floating_button_progress).isVisible = true
            }
        } ?: run {
            findViewById<ProgressBar>(R.id.st_floating_button_progress).isVisible = true
        }
    }

    private fun handleStateChange() {
        val player = STPlayer.instance
        findViewById<STLineBarVisualizer>(R.id.st_floating_button_visualizer).isPlaying = player?.isPlaying == true
        // With no player, isLoading == false and isLoading == true are both false, so the
        // visualizer and the loader are both hidden.
        findViewById<STLineBarVisualizer>(R.id.st_floating_button_visualizer).isVisible = player?.isLoading == false
        findViewById<ProgressBar>(R.id.st_floating_button_loader).isVisible = player?.isLoading == true
    }

    /**
     * Set the theme and update the ui immediately
     */
    fun setConfiguration(config: STFloatingChipConfiguration) {
        this.configuration = config
        updateTheme()
    }

    /**
     * Set the floating button visible or not, according to the current state of the player
     */
    fun needToBeHide(newNeedToBeHide: Boolean) {
        this.needToBeHide = newNeedToBeHide
        // Re-checks visibility at once instead of waiting for the next time update.
        handleCurrentTimeChange()
    }

    private fun updateTheme() {
        setConstraintTheme()
        setSizeTheme()
    }

    /**
     * Retrieve the vertical position of the view and the bottom of the parent
     * Needed to calculate the position when we reposition the view
     * Should be call before the [popOut] method
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    internal fun updateScreenValues() {
        val location = IntArray(2)
        val parentLocation = IntArray(2)
        val parent = parent as View
        this.getLocationOnScreen(location)
        parent.getLocationOnScreen(parentLocation)
        yPosition = location[1].toFloat()
        // yPosition is the chip's top on screen, and screenHeight is the parent's bottom on
        // screen. For example, a parent at 100 with height 1900 and a chip at 1800 gives 2000 −
        // 1800 = 200, plus the bottom margin, as the slide distance.
        screenHeight = parentLocation[1] + parent.height.toFloat()
    }

    /**
     * Every position maps to BOTTOM.
     */
    private fun getVerticalConstraint() = when (configuration.position) {
        STFloatingChipConfiguration.Position.BottomRight -> ConstraintSet.BOTTOM
        STFloatingChipConfiguration.Position.BottomLeft -> ConstraintSet.BOTTOM
        else -> ConstraintSet.BOTTOM
    }

    /**
     * Positions other than the two listed fall back to RIGHT.
     */
    private fun getHorizontalConstraint() = when (configuration.position) {
        STFloatingChipConfiguration.Position.BottomRight -> ConstraintSet.RIGHT
        STFloatingChipConfiguration.Position.BottomLeft -> ConstraintSet.LEFT
        else -> ConstraintSet.RIGHT
    }

    private fun setSizeTheme() {

        // size.value and size.padding are dimension resource ids, converted here to pixels.
        val size = resources.getDimensionPixelSize(configuration.size.value)
        val padding = resources.getDimensionPixelSize(configuration.size.padding)

        // The chip is kept square; init guarantees that layout params exist.
        val params = this.layoutParams
        params.width = size
        params.height = size
        this.layoutParams = params

        (findViewById<RelativeLayout?>(R.id.st_floating_button_sub_wrapper))?.let { view ->
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            // The same padding on all four sides insets the inner wrapper within the square chip.
            layoutParams.setMargins(padding, padding, padding, padding)
            view.layoutParams = layoutParams
            view.requestLayout()
        }
    }

    private fun setConstraintTheme() {
        val container = this.parent
        val verticalMargin = configuration.verticalMargin
        val horizontalMargin = configuration.horizontalMargin

        if (container is ConstraintLayout) {
            val constraintSet = ConstraintSet()
            // Cloning keeps the container's existing constraints for other children, so applyTo
            // changes only the two connections made here.
            constraintSet.clone(container)
            constraintSet.connect(
                this.id,
                getHorizontalConstraint(),
                ConstraintSet.PARENT_ID,
                getHorizontalConstraint(),
                horizontalMargin
            )
            constraintSet.connect(
                this.id,
                getVerticalConstraint(),
                ConstraintSet.PARENT_ID,
                getVerticalConstraint(),
                verticalMargin
            )
            constraintSet.applyTo(container)
        } else if (container is RelativeLayout) {

            (this.layoutParams as LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            // Other positions get only bottom alignment, with no horizontal rule.
            if (configuration.position == STFloatingChipConfiguration.Position.BottomRight)
                (this.layoutParams as LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
            else if (configuration.position == STFloatingChipConfiguration.Position.BottomLeft)
                (this.layoutParams as LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_LEFT)
            (this.layoutParams as LayoutParams).setMargins(
                horizontalMargin,
                verticalMargin,
                horizontalMargin,
                verticalMargin
            )
        }
    }

    //Todo move to themer
    private fun popIn(callback: () -> Unit = {}) {
        // Slides from the measured offset back to its resting place over 200 ms, slowing near the
        // end, and calls callback when the animation stops.
        ViewAnimator.animate(this)
            .translationY(screenHeight - yPosition + ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0), 0f)
            .duration(200)
            .onStop(AnimationListener.Stop {
                callback()
            })
            .decelerate()
            .start()
    }

    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    internal fun popOut(callback: () -> Unit = {}) {
        // The reverse of popIn, over 300 ms and speeding up. updateScreenValues must run first,
        // otherwise the offset is only the bottom margin.
        ViewAnimator.animate(this)
            .translationY(0f, screenHeight - yPosition + ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0))
            .duration(300)
            .onStop(AnimationListener.Stop {
                callback()
            })
            .accelerate()
            .start()
    }
}
