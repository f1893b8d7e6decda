/*
 * A search hit with a title, a content key and a track key that defaults to null.
 */
package com.valdavio.podiumpodcast.models

class SearchResult(var title : String = "", var contentKey : String = "", var trackKey : String? = null)
