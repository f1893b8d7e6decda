// Stand-in for comScore's analytics library: the served one does its work in Android native
// libraries, which cannot load on the JVM that hosts the app here. It keeps the publishers'
// configurations and records that it started and each hidden event, with the persistent labels of
// every publisher at that moment.
package com.comscore

import android.content.Context
import java.util.Collections

object Analytics {

    private val configuration = Configuration()

    var started = false
        private set

    val hiddenEvents: MutableList<Map<String, Map<String, String>>> = Collections.synchronizedList(ArrayList())

    @JvmStatic
    fun start(context: Context) {
        started = true
    }

    @JvmStatic
    fun getConfiguration(): Configuration = configuration

    @JvmStatic
    fun notifyHiddenEvent() {
        hiddenEvents.add(configuration.labels())
    }

    /** The user's activity only shapes the real library's own measurement, which the stand-in does not do. */
    @JvmStatic
    fun notifyUxActive() {
    }

    @JvmStatic
    fun notifyUxInactive() {
    }
}
