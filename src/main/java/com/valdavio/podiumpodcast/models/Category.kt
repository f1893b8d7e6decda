/*
 * A mutable category record: a title, an image and an initially empty list of podcasts.
 */
package com.valdavio.podiumpodcast.models

class Category{
    var title: String = ""
    var image: String = ""
    var podcasts: ArrayList<Podcast> = ArrayList()
}
