// Stand-in for Didomi's purpose (see Didomi.kt), as the consent SDK is not served: one purpose of the
// consent config, e.g. "analytics".
package io.didomi.sdk

class Purpose(val id: String, val name: String, val description: String) {
    override fun equals(other: Any?): Boolean = other is Purpose && other.id == id
    override fun hashCode(): Int = id.hashCode()
    override fun toString(): String = "Purpose($id)"
}
