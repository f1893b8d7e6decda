package com.zenterix.sdk.helpers

/**
 * The listeners registered for one SDK event, called in the order they were added.
 */
class STListeners<T> {
    private val actions = ArrayList<T>()

    val listeners: List<T>
        get() = ArrayList(actions)

    fun add(action: T) {
        actions.add(action)
    }

    fun remove(action: T) {
        actions.remove(action)
    }
}
