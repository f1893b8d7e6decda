/*
 * Hosts the player screen by adding the player fragment and then swapping content-detail and
 * track-detail fragments onto a back stack. Drag dismissal, back press on the player and
 * STPlayer's dismiss() call all go through the overridden finish. That finish slides the screen
 * out, notifies STPlayer and only then really closes the activity.
 */
package com.zenterix.sdk.ui

import android.graphics.Point
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.github.florent37.viewanimator.ViewAnimator
import com.zenterix.R
import com.zenterix.core.ui.STSwippableView
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.ui.adapters.STContentDetailTrackHolderZenteRixImpl

internal class STPlayerActivity : AppCompatActivity(), PlayerActivityInterface {
    /**
     * Display height read once in onCreate; finish slides the view to 1.05 times this value, e.g.
     * 2000 gives 2100, so it ends fully below the screen.
     */
    private var screenHeight: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.st_player_activity)

        val wm = this.windowManager
        val display = wm.defaultDisplay
        val size = Point()
        display.getSize(size)
        this.screenHeight = size.y

        val swippableView = findViewById<STSwippableView>(R.id.st_swippable_view)

        // This listener calls the overridden finish, so drag dismissal gets the same animation and
        // close notice as the back button.
        swippableView.setOnDragDismissedListener {
            this.finish()
        }

        openPlayerFragment()
        STPlayer.instance?.dismissInterface = this
    }

    /**
     * The real super.finish runs only after the 300 ms slide-out ends, while the background fades
     * from half to zero opacity alongside it.
     */
    override fun finish() {
        ViewAnimator.animate(this.findViewById<View>(R.id.st_player_background))
            .alpha(0.5f, 0f)
            .duration(300)
            .decelerate()
            .start()

        ViewAnimator.animate(this.findViewById<STSwippableView>(R.id.st_swippable_view))
            .translationY(this.findViewById<STSwippableView>(R.id.st_swippable_view).top.toFloat(), this.screenHeight * 1.05f)
            .duration(300)
            .decelerate()
            .onStop {
                // Tells STPlayer the UI closed, then uses empty transitions so no system animation
                // plays after the slide-out.
                STPlayer.instance?.onUIClose?.postValue(true)
                super.finish()
                overridePendingTransition(R.anim.st_anim_nothing, R.anim.st_anim_nothing)
            }
            .start()
    }

    private fun openPlayerFragment() {
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // The root fragment gets no back stack entry, so onBackPressed finds STPlayerFragment and
        // closes the activity.
        fragmentTransaction.add(R.id.st_player_fragment_container, STPlayerFragment(), "stPlayerFragment")
        fragmentTransaction.commit()
    }

    internal fun openContentDetail() {
        // Does nothing without current content; the track holder's click callback opens the track
        // detail on top.
        STPlayer.instance?.currentContent?.value?.let { content ->
            val fragmentManager: FragmentManager = supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            animateEnter(fragmentTransaction)

            val fragment = STContentDetailFragment()
            fragment.content = content

            fragment.trackHolder = STContentDetailTrackHolderZenteRixImpl(this) { content, track ->
                openTrackDetail(content, track)
            }

            // This entry lets a pop return to the previous fragment, using the reverse slides set
            // by animateEnter.
            fragmentTransaction.addToBackStack("stPlayerFragment")
            fragmentTransaction.replace(R.id.st_player_fragment_container, fragment, "stPlayerFragment")
            fragmentTransaction.commit()
        }
    }

    private fun openTrackDetail(content: STContent, track: STTrack) {
        val fragmentManager: FragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        animateEnter(fragmentTransaction)

        val fragment = STTrackDetailFragment.withContentAndTrack(
            content = content,
            track = track
        )

        fragmentTransaction.addToBackStack("stPlayerFragment")
        fragmentTransaction.replace(R.id.st_player_fragment_container, fragment, "stPlayerFragment")
        fragmentTransaction.commit()
    }

    override fun onBackPressed() {
        // The choice depends on the fragment in the container: the player closes the activity,
        // either detail pops one level, and anything else ignores back presses.
        val currentFragment = supportFragmentManager.findFragmentById(R.id.st_player_fragment_container)
        when (currentFragment) {
            is STPlayerFragment -> {
                this.finish()
            }
            is STContentDetailFragment -> {
                supportFragmentManager.popBackStack()
            }
            is STTrackDetailFragment -> {
                supportFragmentManager.popBackStack()
            }
            else -> {
                // nothing
            }
        }
    }

    /**
     * This must run before replace, since custom animations apply only to operations added after
     * the call; the last two are used on pop.
     */
    private fun animateEnter(fragmentTransaction: FragmentTransaction) {
        fragmentTransaction.setCustomAnimations(
            R.anim.st_slide_in_right_to_left,
            R.anim.st_slide_out_right_to_left,
            R.anim.st_slide_in_left_to_right,
            R.anim.st_slide_out_left_to_right
        )
    }

    override fun dismiss() {
        finish()
    }
}
