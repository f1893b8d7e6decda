package com.zenterix.sdk

import com.valdavio.podiumpodcast.Host
import com.zenterix.core.db.STDbCore
import com.zenterix.sdk.features.STAuth
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STAuthResponse
import com.zenterix.sdk.models.STContent
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import stubs.Servers
import java.net.ServerSocket

/** Waits, running the main thread, for the callback that [call] is handed: its value or its error. */
fun <T> result(call: (STHttpCallback<T>) -> Unit): Result<T> {
    var result: Result<T>? = null
    call(object : STHttpCallback<T> {
        override fun onSuccess(data: T) { result = Result.success(data) }
        override fun onError(t: Throwable) { result = Result.failure(t) }
    })
    assertTrue("no answer", Host.until { result != null })
    return result!!
}

fun <T> await(call: (STHttpCallback<T>) -> Unit): T = result(call).getOrThrow()

/** The app's sign-in (SplashscreenActivity): an anonymous user. */
fun signIn(): STAuthResponse = await { STAuth.getInstance().connectAnonymous(it) }

/**
 * The network as the SDK sees it after the check that MainActivity asks for (NetworkHelper probes
 * the server); without it the probe finds nothing listening.
 */
fun network(up: Boolean) {
    val probe = if (up) Servers.zenterix.probeUrl else "http://127.0.0.1:${ServerSocket(0).use { it.localPort }}/"
    System.setProperty("zenterix.probe.url", probe)
    NetworkHelper.forceCheck(RuntimeEnvironment.getApplication())
    assertTrue(Host.until { NetworkHelper.isNetworkAvailable() == up })
}

fun tracksOf(contentKey: String) = await<STContent> { STContents.getInstance().getContent(contentKey, it) }.elementList!!

/** The stored history, track key to seconds heard (the whole history, from Room). */
fun historyRows(): Map<String, Int> {
    val live = STDbCore.db.stTrackHistoryItemDao().getAll()
    live.observeForever {}
    assertTrue(Host.until { live.value != null })
    return live.value!!.associate { it.audioItem.key to it.time }
}
