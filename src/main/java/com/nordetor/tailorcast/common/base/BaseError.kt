/*
 * Serializable error base carrying a string code fixed at construction.
 */
package com.nordetor.tailorcast.common.base

import java.io.Serializable

abstract class BaseError(val code: String) : Serializable
