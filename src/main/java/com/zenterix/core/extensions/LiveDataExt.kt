/*
 * Extension that delivers a LiveData value to an observer exactly once, tied to a lifecycle owner.
 */
package com.zenterix.core.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

fun<T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(t: T) {
            observer.onChanged(t)
            // Unregisters the wrapper after the first delivery, so later changes never reach the
            // observer.
            removeObserver(this)
        }
    })
}
