/*
 * List types, each carrying a string value; Custom, valued "custom", is the only one.
 */
package com.zenterix.sdk.models.lists

enum class STListType(val value: String) {
    Custom("custom")
}
