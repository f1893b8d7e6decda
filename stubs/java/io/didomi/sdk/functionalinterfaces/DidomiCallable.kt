// Stand-in for Didomi's ready callback (see ../Didomi.kt), as the consent SDK is not served.
package io.didomi.sdk.functionalinterfaces

fun interface DidomiCallable {
    fun call()
}
