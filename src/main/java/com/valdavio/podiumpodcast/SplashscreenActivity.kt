/*
 * Shows the splash screen while Firebase Remote Config is fetched. It then connects anonymously
 * through STAuth and, on success, migrates state stored in the old format before opening
 * MainActivity. Migration reads two JSON state files through the oldsdk PreferencesUtils and
 * re-adds offline tracks, play history and saved tracks. Old SharedPreferences are handed to
 * PreferencesUtils in onCreate, before the fetch can lead to auth and migration. An auth error
 * skips migration, while a failed saved-track upload only shows a toast and keeps the splash
 * screen open.
 */
package com.valdavio.podiumpodcast

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider
import com.comscore.Analytics
import com.github.florent37.viewanimator.ViewAnimator
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.valdavio.podiumpodcast.oldsdk.ContentTrack
import com.valdavio.podiumpodcast.oldsdk.PreferencesUtils
import com.valdavio.podiumpodcast.oldsdk.StateAppResponse
import com.valdavio.podiumpodcast.oldsdk.StateDbResponse
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.valdavio.podiumpodcast.viewmodels.MainViewModel
import com.zenterix.sdk.features.STAuth
import com.zenterix.sdk.features.STHistory
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STAuthResponse
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.lists.STTrackListItem
import org.jetbrains.anko.startActivity

class SplashscreenActivity : AppCompatActivity() {

    private lateinit var remoteConfig: FirebaseRemoteConfig
    private lateinit var viewModel: MainViewModel

    /*
     * This is meant to persist data from the old Zenterix structure (Podium pre-version)
     * to the latest ones of Zenterix.
     */
    private fun migrateData() {
        val preferencesUtils = PreferencesUtils.getInstance(applicationContext)
        // The app-state file decides whether migration runs; the db-state file provides the track
        // records, keyed by track key.
        val state = preferencesUtils.readFile("__zenterix_app_state__", false)
        val dbState = preferencesUtils.readFile("__zenterix_db_state__", false)

        if (state != null) {
            findViewById<LinearLayout>(R.id.podiumMigrationText).visibility = View.VISIBLE

            val dbStateData = Gson().fromJson(dbState, StateDbResponse::class.java)
            val appStateData = Gson().fromJson(state, StateAppResponse::class.java)

            val offlineElements = appStateData.offline.offlineElements

            if (offlineElements != null) {
                offlineElements.forEach {
                    // Only elements whose key exists in the db tracks map are migrated; unknown
                    // keys are skipped.
                    val stTrack = (dbStateData.tracks[it.key])?.toSTTrack()
                    if (stTrack != null) {
                        STOffline.getInstance()?.add(applicationContext, stTrack)
                    }
                }
            }

            appStateData.playHistory.elementHistory.forEach {
                val stTrack = (dbStateData.tracks[it.key])?.toSTTrack()
                if (stTrack != null) {
                    // History entries keep their playback position, with currentTime truncated to
                    // Int.
                    STHistory.getInstance()?.add(stTrack, it.currentTime.toInt())
                }
            }

            // Saved elements become list items that carry only their key. A null list gives an
            // empty list, which is still sent to addItems.
            val migrateElements = appStateData.saved.savedElements?.map {
                STTrackListItem().apply {
                    key = it.key
                }
            } ?: emptyList()

            SavedTracksService.getSavedTracks {
                it.addItems(migrateElements, object: STHttpCallback<List<STTrackListItem>> {
                    override fun onSuccess(data: List<STTrackListItem>) {
                        // The app-state file is overwritten with null only after the saved tracks
                        // are accepted. On an error it stays as it was, so migration runs again on
                        // the next launch.
                        PreferencesUtils.getInstance(applicationContext).writeFile("__zenterix_app_state__", null, false)
                        goToMainActivity()
                    }

                    override fun onError(t: Throwable) {
                        Toast.makeText(this@SplashscreenActivity, "Error running the new version of Podium, please check your internet connection", Toast.LENGTH_LONG).show()
                    }

                })
            }
        } else {
            goToMainActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splashscreen)

        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        remoteConfig = FirebaseRemoteConfig.getInstance()

        // Remote values are fetched at most once per hour, and the remote_config_defaults values
        // apply until a fetch is activated.
        val remoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        remoteConfig.setConfigSettingsAsync(remoteConfigSettings)
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)

        // The old preferences file is passed to PreferencesUtils.getInstance only when it holds
        // entries.
        val oldPreferences = applicationContext.getSharedPreferences("com.frianbiz.bunchm", MODE_PRIVATE)
        if (oldPreferences.all.isNotEmpty()) {
            PreferencesUtils.getInstance(applicationContext, oldPreferences)
        }

        // auth() runs once whatever the fetch outcome (here on success, else from the failure or
        // cancel listener), so startup continues on the defaults if fetching fails.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
            .addOnCompleteListener(this) {
                task -> task.exception?.printStackTrace()
                if (task.isSuccessful) auth()
            }
            .addOnFailureListener {
                auth()
                it.printStackTrace()
            }
            .addOnCanceledListener {
                auth()
            }

        // After 500 ms the progress bar grows from height 0 to xlarge_padding over 200 ms, unless
        // the activity has already been destroyed.
        Handler().postDelayed({
            if (!isDestroyed)
                ViewAnimator.animate(findViewById<ContentLoadingProgressBar>(R.id.activity_splashscreen_progress))
                    .height(0f, resources.getDimensionPixelSize(R.dimen.xlarge_padding).toFloat())
                    .duration(200)
                    .start()
        }, 500)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start of this activity, not only the first.
        Analytics.start(applicationContext)
    }

    /**
     * finish removes the splash screen, so going back from MainActivity does not return here.
     */
    fun goToMainActivity() {
        startActivity<MainActivity>()
        finish()
    }

    /**
     * Copies an old ContentTrack into an STTrack field by field, then sets audioSrc from the
     * nested audio object after construction.
     */
    fun ContentTrack.toSTTrack(): STTrack {
        return STTrack(
            key,
            contentKey,
            title,
            contentTitle,
            typeOfElement
        ).apply {
            audioSrc = audio.audioSrc
        }
    }

    /**
     * Migration runs only after anonymous auth succeeds. On an auth error MainActivity opens
     * directly and the old state stays for a later launch.
     */
    private fun auth() {
        STAuth.getInstance()?.connectAnonymous(object: STHttpCallback<STAuthResponse> {
            override fun onSuccess(data: STAuthResponse) {
               migrateData()
            }

            override fun onError(t: Throwable) {
                startActivity<MainActivity>()
                finish()
            }
        })
    }

}
