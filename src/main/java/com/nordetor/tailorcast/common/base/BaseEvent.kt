/*
 * Serializable event base: getContentIfNotHandled returns a single-use event once and then null,
 * while a repeatable event always returns itself.
 */
package com.nordetor.tailorcast.common.base

import java.io.Serializable

abstract class BaseEvent(
    private val isSingleEvent: Boolean = true
)  : Serializable {

    private var hasBeenHandled = false

    fun getContentIfNotHandled(): BaseEvent? = if (!isSingleEvent) this else if (hasBeenHandled) null else this.also { hasBeenHandled = true }

    fun peekContent(): BaseEvent = this

}
