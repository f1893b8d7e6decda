package com.zenterix.sdk.http

/**
 * Result of an SDK call that goes through the network: exactly one of the two is called.
 */
interface STHttpCallback<in T> {
    fun onSuccess(data: T)
    fun onError(t: Throwable)
}
