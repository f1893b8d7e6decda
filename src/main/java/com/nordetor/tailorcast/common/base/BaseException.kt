/*
 * Serializable exception base pairing a BaseError with an optional message and cause.
 */
package com.nordetor.tailorcast.common.base

import java.io.Serializable

abstract class BaseException(
    val error: BaseError,
    message: String? = null, cause: Throwable? = null
) : Exception(message, cause), Serializable
