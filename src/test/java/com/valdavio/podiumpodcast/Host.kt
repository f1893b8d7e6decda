package com.valdavio.podiumpodcast

import android.app.Activity
import android.app.ActivityManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/**
 * The phone's part, which Robolectric leaves to the test: start the launcher activity, run the
 * main thread frame by frame while background work goes on in real time, and start the activities
 * and services that the app asks the system for. The app's own code does the rest.
 */
object Host {

    /** The activities started so far, the last one on top. */
    val activities = ArrayList<Activity>()
    private val services = LinkedHashMap<Class<*>, Service>()

    val top: Activity get() = activities.last { !it.isFinishing }

    /** Starts the app from its launcher icon. */
    fun launch(): Activity {
        val application = RuntimeEnvironment.getApplication()
        val intent = application.packageManager.getLaunchIntentForPackage(application.packageName)!!
        return start(intent)
    }

    /** Lets [millis] of the main thread's time pass, in frames, with the background running. */
    fun run(millis: Long = 1000) {
        val frames = (millis / FRAME).coerceAtLeast(1)
        repeat(frames.toInt()) {
            ShadowLooper.idleMainLooper(FRAME, java.util.concurrent.TimeUnit.MILLISECONDS)
            startRequested()
            Thread.sleep(2)
        }
    }

    /** Runs frames until [done] holds, for up to [timeoutMillis] of real time. */
    fun until(timeoutMillis: Long = 20_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < deadline) {
            run(FRAME * 4)
            if (done()) return true
        }
        return done()
    }

    /** The phone's connection, which reaches the internet: mobile data (metered) or Wi-Fi. */
    fun network(wifi: Boolean, context: Context = RuntimeEnvironment.getApplication()) {
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            if (wifi) ConnectivityManager.TYPE_WIFI else ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        val network = connectivity.activeNetwork!!
        val capabilities = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(if (wifi) NetworkCapabilities.TRANSPORT_WIFI else NetworkCapabilities.TRANSPORT_CELLULAR)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network); it.onCapabilitiesChanged(network, capabilities) }
    }

    /** The running service of [type], if the app has started one. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Service> service(type: Class<T>): T? = services[type] as T?

    /** A new process: nothing that the previous test's app started runs on (its player stops). */
    fun forget() {
        activities.clear()
        services.values.forEach { runCatching { it.onDestroy() } }
        services.clear()
    }

    private fun startRequested() {
        val application = shadowOf(RuntimeEnvironment.getApplication())
        // A service that stopped itself is destroyed, as the phone does; a later start creates it anew.
        services.values.filter { shadowOf(it).isStoppedBySelf }.forEach {
            services.values.remove(it)
            it.onDestroy()
        }
        while (true) {
            val intent = application.nextStartedActivity ?: break
            // An intent for another app (the share sheet) is the system's, not this app's.
            if (intent.component?.packageName == RuntimeEnvironment.getApplication().packageName) start(intent)
        }
        while (true) {
            val intent = application.nextStartedService ?: break
            val type = Class.forName(intent.component!!.className)
            val running = services[type]
            if (running == null) {
                @Suppress("UNCHECKED_CAST")
                val controller = Robolectric.buildService(type as Class<Service>, intent).create()
                services[type] = controller.get()
                controller.startCommand(0, services.size)
            } else {
                running.onStartCommand(intent, 0, services.size)
            }
        }
    }

    private fun start(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(type as Class<Activity>, intent).setup().get()
        activities.add(activity)
        // The phone's task list, with the started activity on top (ActivityManager.getRunningTasks).
        shadowOf(activity.getSystemService(ActivityManager::class.java)).setTasks(listOf(
            ActivityManager.RunningTaskInfo().apply { topActivity = activity.componentName }))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ZERO)
        return activity
    }

    private const val FRAME = 16L
}
