/*
 * Mutable holder of a key with current and maximum time values.
 */
package com.valdavio.podiumpodcast.oldsdk

@Deprecated("Deprecated from old SDK, usage only for migration")
class HistoryContent{

    var key: String = ""
    var currentTime: Float = 0F
    var maxCurrentTime: Float = 0F
}
