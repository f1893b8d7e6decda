/*
 * Declares a synchronous getter for a Token and a way to reset it.
 */
package com.nordetor.tailorcast.data.repository

import com.nordetor.tailorcast.entity.Token

interface TokenRepository {

    fun getToken(): Token

    fun resetToken()
}
