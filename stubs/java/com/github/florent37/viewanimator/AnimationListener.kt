// Stand-in for ViewAnimator's listeners (see ViewAnimator.kt), which are not served.
package com.github.florent37.viewanimator

interface AnimationListener {
    /** Called once the animation has ended. */
    fun interface Stop {
        fun onStop()
    }
}
