// Starts the replacement servers of stubs/ once per process, on 127.0.0.1, and points the app's
// URL settings at them. The tests and the start command share it.
package stubs

import stubs.tailorcast.TailorcastServer
import stubs.zenterix.ZenterixServer

object Servers {

    val tailorcast: TailorcastServer by lazy {
        TailorcastServer().apply {
            start()
            System.setProperty("tailorcast.api.url", apiUrl)
            System.setProperty("tailorcast.adserver.url", adServerUrl)
        }
    }

    val zenterix: ZenterixServer by lazy {
        ZenterixServer().apply {
            start()
            System.setProperty("zenterix.api.url", apiUrl)
            System.setProperty("zenterix.probe.url", probeUrl)
        }
    }

    fun start() {
        tailorcast
        zenterix
    }
}
