// Stand-in for comScore's configuration (see Analytics.kt): the publishers the app adds, one per
// publisher id.
package com.comscore

import java.util.concurrent.ConcurrentHashMap

class Configuration internal constructor() {

    private val clients = ConcurrentHashMap<String, PublisherConfiguration>()

    var autoUpdateMode = 0
        private set

    fun addClient(client: PublisherConfiguration) {
        clients[client.publisherId] = client
    }

    /** Throws, as the library's null would in the Kotlin caller, when no publisher has this id. */
    fun getPublisherConfiguration(publisherId: String): PublisherConfiguration =
        clients[publisherId] ?: throw NullPointerException("no publisher $publisherId")

    internal fun publisherIds(): Set<String> = clients.keys

    fun setUsagePropertiesAutoUpdateMode(mode: Int) {
        autoUpdateMode = mode
    }
}
