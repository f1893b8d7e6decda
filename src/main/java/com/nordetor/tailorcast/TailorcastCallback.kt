/*
 * Generic result channel: onResponse delivers the value, onError a TailorcastException.
 */
package com.nordetor.tailorcast

import com.nordetor.tailorcast.common.exception.TailorcastException

interface TailorcastCallback<T> {
    fun onResponse(response: T)
    fun onError(e: TailorcastException)
}
