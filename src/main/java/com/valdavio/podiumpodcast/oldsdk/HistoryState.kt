/*
 * Groups content and element time records in two mutable array lists.
 */
package com.valdavio.podiumpodcast.oldsdk

@Deprecated("Deprecated from old SDK, usage only for migration")
class HistoryState {

    var contentHistory = ArrayList<HistoryContent>()
    var elementHistory = ArrayList<HistoryElement>()
}
