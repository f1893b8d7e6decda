// Stand-in for ViewAnimator (com.github.florent37.viewanimator), which is not served: a builder over the
// platform's animators. Each property call adds an ObjectAnimator (alpha, translationY) or a ValueAnimator
// that sets the layout height; start() plays them together in an AnimatorSet with the chosen duration
// (300 ms unless set) and interpolator, and calls the onStop listener when the set ends.
package com.github.florent37.viewanimator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

/**
 * Builds one AnimatorSet over the given views with one animator per view for each property call.
 * Duration, interpolator and onStop are held on the ViewAnimator, so the last call of each applies
 * to every property. Animators added after start() are not played.
 */
class ViewAnimator private constructor(private val views: List<View>) {
    private val builder = AnimationBuilder(this, views)

    internal var duration: Long = DEFAULT_DURATION
    internal var interpolator: Interpolator? = null
    internal var stopListener: AnimationListener.Stop? = null

    internal fun start(animators: List<Animator>): ViewAnimator {
        val set = AnimatorSet()
        set.playTogether(animators)
        set.duration = duration
        interpolator?.let { set.interpolator = it }
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                stopListener?.onStop()
            }
        })
        set.start()
        return this
    }

    companion object {
        private const val DEFAULT_DURATION = 300L

        @JvmStatic
        fun animate(vararg views: View): AnimationBuilder = ViewAnimator(views.toList()).builder
    }
}

class AnimationBuilder internal constructor(private val viewAnimator: ViewAnimator, private val views: List<View>) {
    private val animators = ArrayList<Animator>()

    fun alpha(vararg values: Float): AnimationBuilder = property(View.ALPHA, values)

    fun translationY(vararg values: Float): AnimationBuilder = property(View.TRANSLATION_Y, values)

    /** Animates the layout height in pixels. */
    fun height(vararg values: Float): AnimationBuilder {
        views.forEach { view ->
            animators.add(ValueAnimator.ofFloat(*values).apply {
                addUpdateListener { animation ->
                    view.layoutParams?.let { params ->
                        params.height = (animation.animatedValue as Float).toInt()
                        view.layoutParams = params
                    }
                }
            })
        }
        return this
    }

    fun duration(duration: Long): AnimationBuilder {
        viewAnimator.duration = duration
        return this
    }

    fun decelerate(): AnimationBuilder {
        viewAnimator.interpolator = DecelerateInterpolator()
        return this
    }

    fun accelerate(): AnimationBuilder {
        viewAnimator.interpolator = AccelerateInterpolator()
        return this
    }

    fun onStop(listener: AnimationListener.Stop): AnimationBuilder {
        viewAnimator.stopListener = listener
        return this
    }

    fun start(): ViewAnimator = viewAnimator.start(animators)

    private fun property(property: android.util.Property<View, Float>, values: FloatArray): AnimationBuilder {
        views.forEach { animators.add(ObjectAnimator.ofFloat(it, property, *values)) }
        return this
    }
}
