/*
 * A mutable podcast record whose fields, season and episode included, all default to empty
 * strings.
 */
package com.valdavio.podiumpodcast.models

class Podcast{
    var title: String = ""
    var image: String = ""
    var subtitle: String = ""
    var season: String = ""
    var episode: String = ""
}
