// Stand-in for comScore's configuration (see Analytics.kt): the publishers the app adds, one per
// publisher id.
package com.comscore

import java.util.concurrent.ConcurrentHashMap

class Configuration internal constructor() {

    private val clients = ConcurrentHashMap<String, PublisherConfiguration>()

    fun addClient(client: PublisherConfiguration) {
        clients[client.publisherId] = client
    }

    /** Throws, as the library's null would in the Kotlin caller, when no publisher has this id. */
    fun getPublisherConfiguration(publisherId: String): PublisherConfiguration =
        clients[publisherId] ?: throw NullPointerException("no publisher $publisherId")

    /** Each publisher's persistent labels, by publisher id. */
    internal fun labels(): Map<String, Map<String, String>> = clients.mapValues { it.value.persistentLabels }

    /** The stand-in sends no usage updates of its own, so the mode changes nothing. */
    fun setUsagePropertiesAutoUpdateMode(mode: Int) {
    }
}
