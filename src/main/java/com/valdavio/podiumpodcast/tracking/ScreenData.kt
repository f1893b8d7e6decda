/*
 * Pairs a section label with a screen name that may hold format placeholders.
 */
package com.valdavio.podiumpodcast.tracking

class ScreenData(var part: String, var screenName: String)
