/*
 * Sets up the process at startup. It creates a persistent per-install user key and installs
 * STContents and STAds hooks that resolve content and ad VAST URLs through TailorcastService. It
 * also links consent readiness and changes to comScore labels and Tailorcast initialization.
 * Lifecycle callbacks keep currentActivity pointing at the latest activity. On each track skip,
 * the skip handler may offer a TailorCast playlist refresh through RefreshPlaylistDialog, limited
 * per morning or afternoon slot by counters stored in PreferencesUtils. onCreate only registers
 * these hooks and listeners; they run later, from library or lifecycle callbacks.
 */
package com.valdavio.podiumpodcast

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatDelegate
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.nordetor.tailorcast.Tailorcast
import com.nordetor.tailorcast.TailorcastCallback
import com.nordetor.tailorcast.TailorcastCallbackInit
import com.nordetor.tailorcast.TailorcastService
import com.nordetor.tailorcast.common.exception.TailorcastException
import com.nordetor.tailorcast.entity.TailorcastConfig
import com.nordetor.tailorcast.entity.TailorcastPlaylist
import com.valdavio.podiumpodcast.dialogs.RefreshPlaylistDialog
import com.valdavio.podiumpodcast.services.SkipService
import com.valdavio.podiumpodcast.services.TCastService
import com.valdavio.podiumpodcast.tailorcast.TailorcastServiceHelper
import com.valdavio.podiumpodcast.tailorcast.isTailorCast
import com.valdavio.podiumpodcast.tailorcast.toSTContent
import com.valdavio.podiumpodcast.utils.PreferencesUtils
import com.zenterix.sdk.Zenterix
import com.zenterix.sdk.features.STAds
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.models.options.STOptions
import io.didomi.sdk.Didomi
import io.didomi.sdk.events.ConsentChangedEvent
import io.didomi.sdk.events.ErrorEvent
import io.didomi.sdk.events.HideNoticeEvent
import io.didomi.sdk.events.NoticeClickAgreeEvent
import io.didomi.sdk.events.NoticeClickDisagreeEvent
import io.didomi.sdk.events.NoticeClickMoreInfoEvent
import io.didomi.sdk.events.NoticeClickPrivacyPolicyEvent
import io.didomi.sdk.events.NoticeClickViewVendorsEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickAgreeToAllVendorsEvent
import io.didomi.sdk.events.PreferencesClickCategoryAgreeEvent
import io.didomi.sdk.events.PreferencesClickCategoryDisagreeEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickDisagreeToAllVendorsEvent
import io.didomi.sdk.events.PreferencesClickPurposeAgreeEvent
import io.didomi.sdk.events.PreferencesClickPurposeDisagreeEvent
import io.didomi.sdk.events.PreferencesClickResetAllPurposesEvent
import io.didomi.sdk.events.PreferencesClickSaveChoicesEvent
import io.didomi.sdk.events.PreferencesClickVendorAgreeEvent
import io.didomi.sdk.events.PreferencesClickVendorDisagreeEvent
import io.didomi.sdk.events.PreferencesClickVendorSaveChoicesEvent
import io.didomi.sdk.events.PreferencesClickViewPurposesEvent
import io.didomi.sdk.events.PreferencesClickViewVendorsEvent
import io.didomi.sdk.events.ReadyEvent
import io.didomi.sdk.events.ShowNoticeEvent
import io.didomi.sdk.events.SyncDoneEvent
import io.didomi.sdk.functionalinterfaces.DidomiCallable
import io.didomi.sdk.functionalinterfaces.DidomiEventListener
import java.util.Calendar
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.runOnUiThread

/**
 * Converts a consent status into the cs_ucfr label value: true gives "1", false gives "0" and null
 * gives an empty string.
 */
private fun Boolean?.fromDidomiConsentToComscoreCs_ucfr(): String {
    return when(this) {
        true -> "1"
        false -> "0"
        else -> ""
    }
}

open class App : Application() {
    /**
     * Create, start, resume and save-state callbacks set this field; pause, stop and destroy
     * callbacks clear it. The refresh dialog is shown only while it is non-null.
     */
    var currentActivity: Activity? = null
    private val comscorePublisherId = "YOUR_COMSCORE_PUBLISHER_ID"

    override fun onCreate() {
        super.onCreate()
        // Must run first, because userKey is read right below and the skip handler reads and
        // writes counters through PreferencesUtils.
        PreferencesUtils.init(this.applicationContext)

        // A null or empty key is replaced by a random UUID and stored, so later launches reuse the
        // same key; it becomes the user key in TailorcastConfig.
        if (PreferencesUtils.userKey.isNullOrEmpty()) {
            PreferencesUtils.userKey = UUID.randomUUID().toString()
        }

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        // ZenteRix
        val options = STOptions()
        // The play and download tracking suffixes differ only in their csegid value.
        options.trackPlayUrlExtra = "?dist=podium-mobileapp-podcast_download&csegid=11200"
        options.trackDownloadUrlExtra = "?dist=podium-mobileapp-podcast_download&csegid=21200"
        options.requestHeaders = hashMapOf("User-Agent" to "Podium/1.2.5 phone Android-6.0 Build 102050")
        // Zenterix is initialized before the STContents and STAds instances are configured below.
        // Those use ?. calls, so a null instance silently skips its configuration.
        Zenterix.init(
            this,
            "YOUR_ZENTERIX_APP_ID",
            "YOUR_ZENTERIX_AUTH_TOKEN",
            options
        )

        // Turns on content caching, with at most 5 cached contents.
        STContents.instance?.configuration?.contentCachingOptions?.apply {
            this.enabledContentCaching = true
            this.maxCachedContent = 5
        }


        // Any key containing "http" anywhere is fetched as a Tailorcast podcast playlist and
        // converted with toSTContent. Any other key, for example "abc123", fails at once with a
        // bare Exception, so this hook only resolves Tailorcast content.
        STContents
            .instance?.configuration
            ?.getContentByKey = { contentKey: String, handler: STHttpCallback<STContent> ->
            if (contentKey.indexOf("http") >= 0) {
                TailorcastService.getInstance().getPodcastPlaylist(object : TailorcastCallback<TailorcastPlaylist> {
                    override fun onResponse(response: TailorcastPlaylist) {
                        // Success is posted to the UI thread. The error path below calls the
                        // handler without switching threads.
                        runOnUiThread {
                            handler.onSuccess(response.toSTContent())
                        }
                    }

                    override fun onError(e: TailorcastException) {
                        handler.onError(e)
                    }
                }, contentKey)
            } else {
                handler.onError(Exception())
            }
        }

        // Chooses the VAST URL for an ad. For Tailorcast content it fetches the playlist again,
        // finds the track whose guid equals contentTrackInfo.key and requests an advert for it. A
        // playlist error, no matching track or an advert error each fall back to content.vastUrl
        // on the UI thread. Other content gets content.vastUrl synchronously.
        STAds.instance?.configuration?.getVastUrl = { content, contentTrackInfo, onVastUrlReady ->
            if (content.isTailorCast()) {
                TailorcastService.getInstance().getPodcastPlaylist(object : TailorcastCallback<TailorcastPlaylist> {
                    override fun onResponse(response: TailorcastPlaylist) {
                        // find takes the first track with a matching guid. A null playlist or no
                        // match gives null, which leads to the fallback below.
                        val currentTrack = response.playlist?.find { contentTrackInfo.key == it.guid }
                        if (currentTrack != null) {
                            TailorcastService.getInstance().getAdvert(currentTrack, object : TailorcastCallback<String> {
                                override fun onResponse(response: String) {
                                    runOnUiThread {
                                        // The advert response is XML. It is parsed with
                                        // vastFromXmlString, and the result's string form is
                                        // handed to the player.
                                        onVastUrlReady(STAds.vastFromXmlString(response).toString())
                                    }
                                }

                                override fun onError(e: TailorcastException) {
                                    runOnUiThread {
                                        onVastUrlReady(content.vastUrl)
                                    }
                                }

                            })
                        } else {
                            runOnUiThread {
                                onVastUrlReady(content.vastUrl)
                            }
                        }
                    }

                    override fun onError(e: TailorcastException) {
                        runOnUiThread {
                            onVastUrlReady(content.vastUrl)
                        }
                    }

                }, content.key)
            } else {
                onVastUrlReady(content.vastUrl)
            }
        }

        // Didomi
        val didomiAppId = "YOUR_DIDOMI_API_KEY"
        // Both onReady blocks below wait until Didomi has loaded its consent state from the
        // didomi_config.json setup.
        Didomi.getInstance().initialize(this, didomiAppId, "didomi_config.json", null, null, false)
        // Adds the comScore publisher client whose persistent cs_ucfr label reflects consent for
        // vendor "77". consentChanged later updates this same client by looking it up through
        // comscorePublisherId.
        Didomi.getInstance().onReady(DidomiCallable {
            val status = Didomi.getInstance().getUserConsentStatusForVendor("77")
            val comscoreConfiguration = Analytics.getConfiguration()
            comscoreConfiguration.addClient(
                PublisherConfiguration.Builder()
                    .persistentLabels(hashMapOf("cs_ucfr" to status.fromDidomiConsentToComscoreCs_ucfr()))
                    .publisherId(comscorePublisherId)
                    .build()
            )
            Analytics.getConfiguration()
                .setUsagePropertiesAutoUpdateMode(20501)
        })

        // Enabled purposes are read once, when consent is ready. TailorcastConfig is built from
        // that snapshot, and later consent changes do not rebuild it here.
        Didomi.getInstance().onReady(DidomiCallable {
            val enabledPurposes = Didomi.getInstance().enabledPurposes
            // Each flag is true only when an enabled purpose has exactly that id; an empty purpose
            // list makes all three false.
            val hasConsentPers = enabledPurposes.any { purpose -> purpose.id == "content_personalization" }
            val hasConsentAds = enabledPurposes.any { purpose -> purpose.id == "ad_delivery" }
            val hasConsentAnalytics = enabledPurposes.any { purpose -> purpose.id == "analytics" }

            // userKey falls back to an empty string if unset, although onCreate filled it earlier.
            val tailorcastConfig = TailorcastConfig(
                "YOUR_TAILORCAST_API_KEY",
                PreferencesUtils.userKey ?: "",
                hasConsentPers,
                hasConsentAds,
                hasConsentAnalytics,
                "NORDETOR",
                "NORDETOR Brand",
                gdprApplies = true
            )
            // The flag is read from whatever values FirebaseRemoteConfig has activated when
            // consent becomes ready. A fetch activated after this point does not start Tailorcast
            // here.
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            if (remoteConfig.getBoolean("isTailorcastActivatedLatest")) {
                TailorcastService.initConfig(this.applicationContext, tailorcastConfig, object : TailorcastCallbackInit {
                    override fun onSuccess(tailorcast: Tailorcast) {
                        // setReady is called only on a successful init; the error callback does
                        // nothing, so a failed init leaves the helper untouched.
                        TailorcastServiceHelper.setReady()
                    }

                    override fun onError(e: TailorcastException) {
                    }
                })
            }
        })

        // Of all the listener methods, only consentChanged does any work; the others are empty.
        Didomi.getInstance().addEventListener(object : DidomiEventListener {
            override fun consentChanged(event: ConsentChangedEvent) {
                // Re-reads consent for vendor "77" and overwrites the cs_ucfr label on the
                // publisher client added in onReady, then calls notifyHiddenEvent.
                val status = Didomi.getInstance().getUserConsentStatusForVendor("77")
                Analytics.getConfiguration()
                    .getPublisherConfiguration(comscorePublisherId)
                    .setPersistentLabel("cs_ucfr", status.fromDidomiConsentToComscoreCs_ucfr())
                Analytics.notifyHiddenEvent()
            }

            override fun error(event: ErrorEvent) {
            }

            override fun hideNotice(event: HideNoticeEvent) {
            }

            override fun noticeClickAgree(event: NoticeClickAgreeEvent) {
            }

            override fun noticeClickDisagree(event: NoticeClickDisagreeEvent) {
            }

            override fun noticeClickMoreInfo(event: NoticeClickMoreInfoEvent) {
            }

            override fun noticeClickPrivacyPolicy(event: NoticeClickPrivacyPolicyEvent) {
            }

            override fun noticeClickViewVendors(event: NoticeClickViewVendorsEvent) {
            }

            override fun preferencesClickAgreeToAll(event: PreferencesClickAgreeToAllEvent) {
            }

            override fun preferencesClickAgreeToAllPurposes(event: PreferencesClickAgreeToAllPurposesEvent) {
            }

            override fun preferencesClickAgreeToAllVendors(event: PreferencesClickAgreeToAllVendorsEvent) {
            }

            override fun preferencesClickCategoryAgree(event: PreferencesClickCategoryAgreeEvent) {
            }

            override fun preferencesClickCategoryDisagree(event: PreferencesClickCategoryDisagreeEvent) {
            }

            override fun preferencesClickDisagreeToAll(event: PreferencesClickDisagreeToAllEvent) {
            }

            override fun preferencesClickDisagreeToAllPurposes(event: PreferencesClickDisagreeToAllPurposesEvent) {
            }

            override fun preferencesClickDisagreeToAllVendors(event: PreferencesClickDisagreeToAllVendorsEvent) {
            }

            override fun preferencesClickPurposeAgree(event: PreferencesClickPurposeAgreeEvent) {
            }

            override fun preferencesClickPurposeDisagree(event: PreferencesClickPurposeDisagreeEvent) {
            }

            override fun preferencesClickResetAllPurposes(event: PreferencesClickResetAllPurposesEvent) {
            }

            override fun preferencesClickSaveChoices(event: PreferencesClickSaveChoicesEvent) {
            }

            override fun preferencesClickVendorAgree(event: PreferencesClickVendorAgreeEvent) {
            }

            override fun preferencesClickVendorDisagree(event: PreferencesClickVendorDisagreeEvent) {
            }

            override fun preferencesClickVendorSaveChoices(event: PreferencesClickVendorSaveChoicesEvent) {
            }

            override fun preferencesClickViewPurposes(event: PreferencesClickViewPurposesEvent) {
            }

            override fun preferencesClickViewVendors(event: PreferencesClickViewVendorsEvent) {
            }

            override fun ready(event: ReadyEvent) {
            }

            override fun showNotice(event: ShowNoticeEvent) {
            }

            override fun syncDone(event: SyncDoneEvent) {
            }
        })

        // Comscore
        TCastService.beginTracking(applicationContext)
        // UX state follows the whole process, not single activities. Going to the background
        // reports UX active only while STPlayer is playing, and returning to the foreground calls
        // notifyUxInactive.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onMoveToForeground() {
                Analytics.notifyUxInactive()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onMoveToBackground() {
                if (STPlayer.instance?.isPlaying == true) {
                    Analytics.notifyUxActive()
                }
            }
        })

        // These callbacks feed currentActivity, which gives the skip handler's dialog its host
        // activity.
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
                currentActivity = null
            }

            override fun onActivityStarted(activity: Activity) {
                currentActivity = activity
            }

            override fun onActivityDestroyed(activity: Activity) {
                currentActivity = null
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                currentActivity = activity
            }

            override fun onActivityStopped(activity: Activity) {
                currentActivity = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                currentActivity = activity
            }

            override fun onActivityResumed(activity: Activity) {
                currentActivity = activity
            }
        })

        // Runs on every skip reported by STPlayer and may reset slot counters even when no dialog
        // follows. In the check below, ?: binds tighter than &&, so it reads (containsAll ?:
        // false) && playlist != null. The null check matters because containsAll of an empty list
        // is true.
        STPlayer.instance?.onTrackSkipped?.add { _ ->
            // Al saltar una pista, se ofrece refrescar la playlist de TailorCast solo si la lista actual
            // contiene todas sus pistas y en el tramo actual (mañana/tarde) se han hecho menos de 3 refrescos.
            // El contador del tramo se reinicia si han pasado más de 12 horas desde la última actualización.
            val cPlaylistContainsTCastTracks =
                STPlayer.instance?.currentPlayList?.value?.trackList?.containsAll(
                    TCastService.taylorCastPlaylist.value?.linkedElements ?: listOf()
                ) ?: false && TCastService.taylorCastPlaylist.value != null

            // The current slot, morning or afternoon, decides which stored timestamp and counter
            // apply.
            val lastUpdateTime = if (TCastService.isTimeForMorning()) {
                PreferencesUtils.tcMorningUpdateTime
            } else {
                PreferencesUtils.tcAfternoonUpdateTime
            }
            val timeNow = Calendar.getInstance().time
            // Whole hours, truncated: 12 h 59 min gives 12, which does not reset. A null timestamp
            // counts from 0 ms and gives a very large value, so the first skip in a slot always
            // resets it.
            val hoursSinceUpdate: Long = ((timeNow.time - (lastUpdateTime ?: 0L)) / 1000 / 3600)
            // The slot resets only after strictly more than 12 whole hours, which means at least
            // 13 real hours.
            if (hoursSinceUpdate > 12) {
                if (TCastService.isTimeForMorning()) {
                    // A reset also stamps the current time, so the next reset again needs more
                    // than 12 whole hours from now.
                    PreferencesUtils.tcMorningCount = 0
                    PreferencesUtils.tcMorningUpdateTime = Calendar.getInstance().time.time
                } else {
                    PreferencesUtils.tcAfternoonCount = 0
                    PreferencesUtils.tcAfternoonUpdateTime = Calendar.getInstance().time.time
                }
            }

            // Read after the possible reset, so a slot that was just reset counts as 0; the ?: 0
            // applies to whichever branch was chosen.
            val countUpdates = if (TCastService.isTimeForMorning()) {
                PreferencesUtils.tcMorningCount
            } else {
                PreferencesUtils.tcAfternoonCount
            } ?: 0

            // Example: with 2 refreshes in this slot, 2 < 3 allows an offer. Accepting it raises
            // the count to 3, which blocks further offers until the slot resets.
            val shouldUpdate = cPlaylistContainsTCastTracks && countUpdates < 3

            if (shouldUpdate) {
                // Each way out of the dialog (refreshed, refresh failed, declined) calls
                // SkipService.reset.
                SkipService.handleSkip {
                    // Playback stops before the dialog asks. Each outcome then either plays the
                    // refreshed playlist or resumes playback.
                    STPlayer.instance?.stop()
                    val am = applicationContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
                    am.getRunningTasks(1)[0].topActivity!!
                    currentActivity?.let { ca ->
                        val dialog = RefreshPlaylistDialog(ca, { dialog ->
                            dialog.setProgressVisibile(true)
                            // The counter and timestamp are written as soon as the user accepts,
                            // before the refresh result is known, so a failed refresh still counts
                            // toward the limit of 3.
                            if (TCastService.isTimeForMorning()) {
                                PreferencesUtils.tcMorningCount = (PreferencesUtils.tcMorningCount ?: 0) + 1
                                PreferencesUtils.tcMorningUpdateTime = Calendar.getInstance().time.time
                            } else {
                                PreferencesUtils.tcAfternoonCount = (PreferencesUtils.tcAfternoonCount ?: 0) + 1
                                PreferencesUtils.tcAfternoonUpdateTime =
                                    Calendar.getInstance().time.time
                            }
                            // refreshPlaylist takes a success callback with the new section and a
                            // failure callback. Both switch to the main dispatcher before touching
                            // the player and the dialog.
                            TCastService.refreshPlaylist(applicationContext, true, { section ->
                                GlobalScope.launch(Dispatchers.Main.immediate) {
                                    // Plays the section's linkedElements from index 0; a null
                                    // section plays an empty playlist.
                                    STPlayer.instance?.play(STPlaylist(ArrayList(section?.linkedElements ?: listOf())), 0)
                                    dialog.dismiss()
                                    SkipService.reset()
                                }
                            }, {
                                GlobalScope.launch(Dispatchers.Main.immediate) {
                                    STPlayer.instance?.resume()
                                    dialog.dismiss()
                                    SkipService.reset()
                                }
                            })
                        }, { dialog ->
                            STPlayer.instance?.resume()
                            // Declining resumes the stopped playback and leaves the counters
                            // unchanged.
                            dialog.dismiss()
                            SkipService.reset()
                        })
                        dialog.show()
                    }
                }
            }
        }
    }
}
