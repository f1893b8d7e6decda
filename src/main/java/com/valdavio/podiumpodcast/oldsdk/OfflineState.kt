/*
 * Holds offline element and content records as two lists, both empty initially.
 */
package com.valdavio.podiumpodcast.oldsdk

@Deprecated("Deprecated from old SDK, usage only for migration")
class OfflineState {
    var offlineElements = listOf<OfflineElement>()
    var offlineContents = listOf<OfflineContent>()
}
