// Stand-in for comScore's publisher configuration (see Analytics.kt): an id and its persistent labels.
package com.comscore

import java.util.concurrent.ConcurrentHashMap

/**
 * Holds only a publisher id and its labels, read as copies.
 */
class PublisherConfiguration private constructor(val publisherId: String, labels: Map<String, String>) {

    private val labels = ConcurrentHashMap(labels)

    val persistentLabels: Map<String, String> get() = HashMap(labels)

    fun setPersistentLabel(name: String, value: String) {
        labels[name] = value
    }

    class Builder {
        private var publisherId = ""
        private var labels: Map<String, String> = emptyMap()

        fun persistentLabels(labels: Map<String, String>) = apply { this.labels = labels }

        fun publisherId(publisherId: String) = apply { this.publisherId = publisherId }

        fun build() = PublisherConfiguration(publisherId, labels)
    }
}
