/*
 * Holds callbacks until setReady is called, then runs them once in order; callbacks added after
 * that run immediately on the caller's thread.
 */
package com.valdavio.podiumpodcast.tailorcast

object TailorcastServiceHelper {


    var onReadyCallbacks = ArrayList<() -> Unit>()

    var isReady = false


    fun onReady(callback: () -> Unit) {
        if (isReady) {
            callback.invoke()
        } else {
            onReadyCallbacks.add(callback)
        }
    }

    fun setReady() {
        isReady = true;
        for (callback in onReadyCallbacks) {
            callback.invoke()
        }
        onReadyCallbacks = ArrayList()
    }
}
