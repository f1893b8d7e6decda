/*
 * Gives each entity an optional exception that marks it as failed. error stores the exception and
 * returns this same object cast to the caller's expected type.
 */
package com.nordetor.tailorcast.entity.base

import com.nordetor.tailorcast.common.base.BaseEvent
import com.nordetor.tailorcast.common.base.BaseException
import java.io.Serializable

abstract class BaseEntity : BaseEvent(), Serializable {

    var exception: BaseException? = null

    fun <T> error(error: BaseException): T {
        this.exception = error
        @Suppress("UNCHECKED_CAST")
        return this as T
    }

    val isSuccess: Boolean
        get() = exception == null

    val isError: Boolean
        get() = !this.isSuccess

}
