/*
 * Receives the ready Tailorcast on success, or a TailorcastException on failure.
 */
package com.nordetor.tailorcast

import com.nordetor.tailorcast.common.exception.TailorcastException

interface TailorcastCallbackInit {
    fun onSuccess(tailorcast : Tailorcast)
    fun onError(e: TailorcastException)
}
