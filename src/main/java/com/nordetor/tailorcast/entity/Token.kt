/*
 * Wraps a token string that may be absent, defaulting to null.
 */
package com.nordetor.tailorcast.entity

import com.nordetor.tailorcast.entity.base.BaseEntity

data class Token(val token : String? = null) : BaseEntity()
