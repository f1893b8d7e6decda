// Stand-in for the Didomi consent SDK (io.didomi.sdk), which is not served. initialize() reads the
// consent config from the app asset it names (format in DidomiConfig.kt; an absent asset gives the
// defaults: purposes content_personalization, ad_delivery and analytics) and becomes ready on the main
// thread, running the onReady callbacks and sending ReadyEvent.
// Consent state is the stand-in's own, kept on the device in the SharedPreferences file "didomi_consent"
// (the purpose ids the user enabled and those they disabled). Default choice: a purpose the user has not
// chosen on takes the config's "preferences.defaultConsent", which is true unless the config says false,
// so consent is given by default (Tailorcast needs content_personalization and analytics). No consent
// notice is shown; showPreferences() opens a plain dialog with a switch per purpose, whose choices are
// kept and sent to the listeners (ConsentChangedEvent when the enabled purposes change). A vendor's
// consent is true when every purpose the config lists for it is enabled; a vendor the config does not
// list answers null.
// One instance per running application, so that each Robolectric application starts afresh.
package io.didomi.sdk

import android.app.ActivityThread
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.FragmentActivity
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.ReadyEvent
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.functionalinterfaces.DidomiEventListener
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

class Didomi private constructor(private var application: Application?) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<DidomiEventListener>()
    private val readyCallbacks = ArrayList<DidomiCallable>()
    private var ready = false
    private var activity: WeakReference<FragmentActivity>? = null

    @Volatile
    internal var config: DidomiConfig? = null
        private set

    fun initialize(
        application: Application,
        apiKey: String,
        localConfigurationPath: String?,
        remoteConfigurationUrl: String?,
        providerId: String?,
        disableDidomiRemoteConfig: Boolean
    ) {
        if (config != null) return
        this.application = application
        var error: String? = null
        config = try {
            DidomiConfig.load(application, localConfigurationPath)
        } catch (e: Exception) {
            error = "Cannot read the consent config $localConfigurationPath: ${e.message}"
            Log.w(TAG, error, e)
            DidomiConfig.DEFAULT
        }
        mainHandler.post { becomeReady(error) }
    }

    /** Runs [callable] once the SDK is ready: now if it is, else on the main thread when it becomes so. */
    fun onReady(callable: DidomiCallable) {
        val runNow = synchronized(readyCallbacks) {
            if (!ready) readyCallbacks.add(callable)
            ready
        }
        if (runNow) callable.call()
    }

    fun addEventListener(listener: DidomiEventListener) {
        listeners.add(listener)
    }

    /** Remembers the activity that showPreferences(null) shows its dialog over. */
    fun setupUI(activity: FragmentActivity?) {
        this.activity = activity?.let { WeakReference(it) }
    }

    val enabledPurposes: Set<Purpose>
        get() = readyConfig().purposes.filter { isPurposeEnabled(it.id) }.toSet()

    fun getUserConsentStatusForVendor(vendorId: String): Boolean? {
        val vendor = readyConfig().vendors.find { it.id == vendorId } ?: return null
        return vendor.purposeIds.all { isPurposeEnabled(it) }
    }

    /** Shows the preferences dialog over [activity], or over the activity given to setupUI. */
    fun showPreferences(activity: FragmentActivity?) {
        val target = activity ?: this.activity?.get() ?: return
        onReady {
            mainHandler.post {
                if (!target.isFinishing && !target.isDestroyed) PreferencesDialog(this, target).show()
            }
        }
    }

    internal fun isPurposeEnabled(purposeId: String): Boolean {
        val store = store() ?: return readyConfig().defaultConsent
        return when (purposeId) {
            in store.getStringSet(ENABLED_KEY, emptySet()).orEmpty() -> true
            in store.getStringSet(DISABLED_KEY, emptySet()).orEmpty() -> false
            else -> readyConfig().defaultConsent
        }
    }

    /** Keeps the user's choice for every purpose; ConsentChangedEvent when the enabled purposes change. */
    internal fun saveChoices(enabledPurposeIds: Set<String>) {
        val purposeIds = readyConfig().purposes.map { it.id }
        val before = purposeIds.filter { isPurposeEnabled(it) }.toSet()
        val enabled = purposeIds.filter { it in enabledPurposeIds }.toSet()
        store()?.edit()
            ?.putStringSet(ENABLED_KEY, enabled)
            ?.putStringSet(DISABLED_KEY, purposeIds.toSet() - enabled)
            ?.apply()
        if (before != enabled) dispatch { it.consentChanged(ConsentChangedEvent()) }
    }

    internal fun dispatch(send: (DidomiEventListener) -> Unit) {
        listeners.forEach(send)
    }

    private fun becomeReady(error: String?) {
        error?.let { message -> dispatch { it.error(ErrorEvent(message)) } }
        val callbacks = synchronized(readyCallbacks) {
            ready = true
            ArrayList(readyCallbacks).also { readyCallbacks.clear() }
        }
        callbacks.forEach { it.call() }
        dispatch { it.ready(ReadyEvent()) }
    }

    private fun readyConfig(): DidomiConfig =
        config ?: throw IllegalStateException("Didomi is not initialized: call initialize() first")

    private fun store(): SharedPreferences? =
        application?.getSharedPreferences(STORE_FILE, Context.MODE_PRIVATE)

    companion object {
        private const val TAG = "Didomi"
        private const val STORE_FILE = "didomi_consent"
        private const val ENABLED_KEY = "enabled_purposes"
        private const val DISABLED_KEY = "disabled_purposes"
        private var instance: Didomi? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): Didomi {
            val application: Application? = ActivityThread.currentApplication()
            val current = instance
            if (current != null && (application == null || current.application == null || current.application === application)) {
                if (current.application == null) current.application = application
                return current
            }
            return Didomi(application).also { instance = it }
        }
    }
}
