/*
 * Counts skips in a five-minute window that opens at the first skip. The third skip inside one
 * window sets mustResetPlaylists, calls onSkipRequired and starts the count again, while reset
 * clears everything.
 */
package com.valdavio.podiumpodcast.services

import java.util.Date

object SkipService{
    private var lastSkip = 0L
    private var skipCount = 0L
    private val skipLimit = 2
    var mustResetPlaylists = false

    // Skips made within five minutes of the first one count toward the limit
    fun handleSkip(onSkipRequired: ()->Unit){
        if(Date().time - lastSkip < 5*60*1000){
            if (skipCount >= skipLimit){
                mustResetPlaylists = true
                onSkipRequired.invoke()
                // Zero makes the next skip open a fresh window with a count of one.
                lastSkip = 0
                skipCount = 0
            }
            else {
                skipCount++;
            }
        }
        else{
            lastSkip = Date().time
            skipCount = 1;
        }
    }

    fun reset(){
        mustResetPlaylists = false
        lastSkip = 0
        skipCount = 0
    }

}
