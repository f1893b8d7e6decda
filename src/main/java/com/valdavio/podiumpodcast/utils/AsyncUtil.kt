/*
 * Runs one block on an Anko background worker, then posts a second block to the UI thread after it
 * returns.
 */
package com.valdavio.podiumpodcast.utils

import android.content.Context
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.runOnUiThread

fun Context.doAsyncThen(first: () -> Unit,
                        second: () -> Unit) {
    doAsync {
        // On worker thread
        first()

        runOnUiThread {
            // On UI thread
            second()
        }
    }
}
