package com.valdavio.podiumpodcast

import android.content.pm.ProviderInfo
import androidx.startup.InitializationProvider
import com.zenterix.sdk.Zenterix
import stubs.Servers

/**
 * The app as the phone starts it, with Robolectric as the host (robolectric.properties names this
 * class): each test is a new process, so no SDK is left over from the previous one; the
 * replacement servers run and the settings point at them; and the manifest's startup provider runs
 * before App.onCreate, as Android runs content providers (Robolectric runs them after it).
 */
class HostApp : App() {
    override fun onCreate() {
        Servers.start()
        runCatching { Zenterix.getInstance().release() }
        InitializationProvider().attachInfo(this, ProviderInfo().apply {
            authority = "$packageName.androidx-startup"
            packageName = this@HostApp.packageName
            name = InitializationProvider::class.java.name
        })
        super.onCreate()
    }
}
