/*
 * Mutable pairing of an element key with a downloading flag.
 */
package com.valdavio.podiumpodcast.oldsdk

@Deprecated("Deprecated from old SDK, usage only for migration")
class OfflineElement {
    var key: String = ""
    var downloading: Boolean = false
}
