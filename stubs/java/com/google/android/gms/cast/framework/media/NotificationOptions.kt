// Stand-in for the Cast framework's NotificationOptions (play-services-cast-framework): the
// buttons and target activity of the notification a cast session would show. No session ever
// starts here, so the notification is never shown; the builder checks the actions as given.
package com.google.android.gms.cast.framework.media

class NotificationOptions private constructor(
        val actions: List<String>,
        val compatActionIndices: IntArray,
        val skipStepInMs: Long,
        val targetActivityClassName: String?
) {

    class Builder {
        private var actions: List<String> = listOf(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK, MediaIntentReceiver.ACTION_STOP_CASTING)
        private var compatActionIndices = intArrayOf(0, 1)
        private var skipStepMs = DEFAULT_SKIP_STEP_MS
        private var targetActivityClassName: String? = null

        /**
         * At most five actions; the compact view shows at most three of them, named by their
         * index in [actions].
         */
        fun setActions(actions: List<String>, compatActionIndices: IntArray): Builder {
            require(actions.size <= MAX_ACTIONS) { "At most $MAX_ACTIONS actions, got ${actions.size}" }
            require(compatActionIndices.size <= MAX_COMPAT_ACTIONS) {
                "At most $MAX_COMPAT_ACTIONS compact actions, got ${compatActionIndices.size}"
            }
            compatActionIndices.forEach {
                require(it in actions.indices) { "Compact action index $it is not an index of the actions" }
            }
            this.actions = ArrayList(actions)
            this.compatActionIndices = compatActionIndices.copyOf()
            return this
        }

        fun setSkipStepMs(skipStepMs: Long): Builder {
            require(skipStepMs > 0) { "The skip step must be positive" }
            this.skipStepMs = skipStepMs
            return this
        }

        fun setTargetActivityClassName(targetActivityClassName: String?): Builder {
            this.targetActivityClassName = targetActivityClassName
            return this
        }

        fun build() = NotificationOptions(actions, compatActionIndices, skipStepMs, targetActivityClassName)
    }

    companion object {
        private const val MAX_ACTIONS = 5
        private const val MAX_COMPAT_ACTIONS = 3
        private const val DEFAULT_SKIP_STEP_MS = 30000L
    }
}
