/*
 * Mutable holder of a key and a single current time value.
 */
package com.valdavio.podiumpodcast.oldsdk

@Deprecated("Deprecated from old SDK, usage only for migration")
class HistoryElement {

    var key: String = ""
    var currentTime: Float = 0F
}
