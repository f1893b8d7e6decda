// Stand-in for Google Analytics' Tracker (see GoogleAnalytics.kt): keeps every hit it is sent.
package com.google.android.gms.analytics

import java.util.Collections

class Tracker internal constructor(val trackingId: String) {

    val hits: MutableList<Map<String, String>> = Collections.synchronizedList(ArrayList())

    fun send(params: Map<String, String>) {
        hits.add(HashMap(params))
    }
}
