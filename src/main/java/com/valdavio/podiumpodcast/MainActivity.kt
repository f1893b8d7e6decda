/*
 * Hosts the app's single navigation graph and connects it to the toolbar, the bottom bar, incoming
 * dynamic links and the shared audio player. onCreate registers everything in order: the action
 * bar first, then the destination listener that sets the toolbar per screen, then the player's
 * track-end listeners, start tracking and a network observer. Track-end listeners are kept in
 * trackEndListeners so that onDestroy can take them off the player, which outlives this activity.
 * onOptionsItemSelected finds the visible fragment through the nav host to handle the up arrow and
 * sharing.
 */
package com.valdavio.podiumpodcast

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController
import com.adobe.mobile.Config
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.valdavio.podiumpodcast.features.isTrackDownloaded
import com.valdavio.podiumpodcast.fragments.HistoryFragment
import com.valdavio.podiumpodcast.fragments.HomeFragment
import com.valdavio.podiumpodcast.fragments.PodcastDetailFragment
import com.valdavio.podiumpodcast.fragments.PodcastLibraryDetailFragment
import com.valdavio.podiumpodcast.fragments.PodcastLibraryFragment
import com.valdavio.podiumpodcast.fragments.PrivacyPolicyFragment
import com.valdavio.podiumpodcast.fragments.SearchHomeFragment
import com.valdavio.podiumpodcast.fragments.SearchPodcastsFragment
import com.valdavio.podiumpodcast.fragments.SettingsFragment
import com.valdavio.podiumpodcast.fragments.TrackDetailFragment
import com.valdavio.podiumpodcast.oldsdk.PlayerOptionsMenu
import com.valdavio.podiumpodcast.oldsdk.PreferencesUtils
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.valdavio.podiumpodcast.tracking.Tracking
import com.valdavio.podiumpodcast.utils.FirebaseUtils
import com.valdavio.podiumpodcast.utils.ShareHelper
import com.valdavio.podiumpodcast.viewmodels.MainViewModel
import com.zenterix.core.tracking.adapters.STTrackingPlayerAdapter
import com.zenterix.sdk.features.STAuth
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STExpandConfiguration
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.features.STTracking
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STAuthResponse
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import io.didomi.sdk.Didomi

class MainActivity : AppCompatActivity() {

    /**
     * Activity-scoped, so it survives rotation; it holds stSections, which the network observer
     * reloads when they came back empty.
     */
    private lateinit var viewModel: MainViewModel

    // The views of activity_main, by id.
    private val podium_toolbar: Toolbar get() = findViewById(R.id.podium_toolbar)
    /**
     * Each of these is a getter, so every read calls findViewById again; none may be read before
     * setContentView in onCreate.
     */
    private val podium_toolbar_layout: LinearLayout get() = findViewById(R.id.podium_toolbar_layout)
    private val podium_toolbar_text: TextView get() = findViewById(R.id.podium_toolbar_text)
    private val podium_toolbar_image: View get() = findViewById(R.id.podium_toolbar_image)
    private val activity_main_bottom_navigation: BottomNavigationView get() = findViewById(R.id.activity_main_bottom_navigation)

    /**
     * Holds exactly the lambdas passed through trackEnd, the same instances added to the player,
     * so that remove in onDestroy can find them by identity.
     */
    private val trackEndListeners = ArrayList<(STTrack) -> Unit>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        viewModel = ViewModelProvider(this).get(MainViewModel::class.java)

        SavedTracksService.getSavedTracks() // Get downloads when the Main activity load.
        // Must be set before onResume calls collectLifecycleData on the same Config.
        Config.setContext(applicationContext)

        Didomi.getInstance().setupUI(this)

        // Must come before setNavigationListener, whose listener dereferences supportActionBar
        // with !! on every destination change.
        setSupportActionBar(podium_toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false) // Hide the toolbar text as default
        setNavigationListener()

        activity_main_bottom_navigation.setupWithNavController(findNavController(R.id.nav_main_host_fragment))

        // Reads any dynamic link carried by the launch intent; when there is no link, data is null
        // and nothing happens, and no failure listener is attached.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this) { pendingDynamicLinkData ->
                    val data = pendingDynamicLinkData?.link
                    data?.let {
                        // The URI is copied into a bare Intent so that handleDeepLink matches on
                        // the link alone, not on the launch intent's action or extras.
                        findNavController(R.id.nav_main_host_fragment).handleDeepLink(Intent().apply { this.data = data })
                    }
                }

        // Open the podcast detail when the content cell of the player is clicked
        STPlayer.getInstance()?.configuration?.setOnContentCellClick { activity, content ->
            activity.finish()
            findNavController(R.id.nav_main_host_fragment).navigate(R.id.action_global_podcastDetailFragment, bundleOf("contentKey" to content.key))
        }

        // Looks up the content by the track's contentKey asynchronously, so the tracking call
        // lands later on the callback; errors are dropped.
        STPlayer.getInstance()?.onTrackEnd?.add(trackEnd { track -> // Track the end of audio when finish
            STContents.getInstance()?.getContent(track.contentKey, object : STHttpCallback<STContent>{
                override fun onSuccess(data: STContent) {
                    Tracking.trackAudioEnd(this@MainActivity, track, data)
                }

                override fun onError(t: Throwable) { }
            })
        })

        // Uses whatever content the player holds at the moment the track ends, with no network
        // call; nothing is tracked if it is null.
        STPlayer.getInstance()?.onTrackEnd?.add(trackEnd { track -> // Track the end of audio when finish
            STPlayer.getInstance()?.currentContent?.value?.let { content ->
                Tracking.trackAudioEnd(applicationContext, track, content)
            }
        })

        // deleteReadEpisodes may be null, and only an explicit true counts; both conditions must
        // hold before the file is removed.
        STPlayer.getInstance()?.onTrackEnd?.add(trackEnd { track -> // Remove the download of a listened episode, if the settings ask for it
            if (PreferencesUtils(applicationContext).deleteReadEpisodes == true && STOffline.getInstance().isTrackDownloaded(track.key)) {
                STOffline.getInstance().remove(applicationContext, track)
            }
        })

        // Of the adapter's callbacks only trackDidStart acts; position, duration and percentile
        // changes are ignored.
        STTracking.getInstance()?.inject(listOf(object : STTrackingPlayerAdapter {
            override fun positionDidChange(position: Int) { }
            override fun durationDidChange(duration: Int) { }
            override fun trackDidStart(track: STTrack) {
                STPlayer.getInstance()?.currentContent?.value?.let {
                    Tracking.trackAudioStart(applicationContext, track, it)
                }
            }
            override fun percentilePlayed(percentile: Int) { }
        }))

        /** Track the start of the audio when the current track changes */
        STPlayer.getInstance()?.currentTrack?.observe(this, Observer {
            // Read when the track changes, so a track published before its content is skipped
            // (both must be non-null).
            val currentContent = STPlayer.getInstance()?.currentContent?.value

            if (it != null && currentContent != null)
                Tracking.trackAudioStart(this, it, currentContent)
        })


        // Reloads only when connected and the sections already loaded are an empty list; null
        // means not loaded yet and is skipped. For example, sections fetched while offline come
        // back as [], and reconnecting then calls getSections once.
        NetworkHelper.connectionLiveData.observe(this, Observer {
            if (it.isConnected) {
                val sections = viewModel.stSections.value
                if (sections != null && sections.isEmpty()) {
                    viewModel.getSections()
                    if (SavedTracksService.library.value == null) { // If the library is not loaded, authenticate and update downloads
                        // Signs in anonymously before reloading the saved tracks; a failed sign-in
                        // leaves the library unloaded until the next qualifying reconnect.
                        STAuth.getInstance()?.connectAnonymous(object : STHttpCallback<STAuthResponse> {
                            override fun onSuccess(data: STAuthResponse) {
                                SavedTracksService.getSavedTracks()
                            }

                            override fun onError(t: Throwable) { }
                        })
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Paired with pauseCollectingLifecycleData in onPause, so collection runs only while the
        // activity is in the foreground.
        Config.collectLifecycleData(this)
        NetworkHelper.forceCheck(applicationContext)
        FirebaseUtils.setupNotifications(this)
    }

    override fun onPause() {
        super.onPause()
        Config.pauseCollectingLifecycleData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player outlives this activity: its track-end listeners leave with it.
        trackEndListeners.forEach { STPlayer.getInstance()?.onTrackEnd?.remove(it) }
    }

    /** A track-end listener of this activity, kept so that onDestroy can remove it. */
    private fun trackEnd(action: (STTrack) -> Unit) = action.also { trackEndListeners.add(it) }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Drops everything super just wrote, including view and fragment state, so a recreated
        // activity rebuilds its screens from scratch.
        outState.clear()
    }

    private fun setNavigationListener() {
        val navController = findNavController(R.id.nav_main_host_fragment)
        // Runs on every destination change, including the first one, and sets the toolbar from the
        // destination's label.
        navController.addOnDestinationChangedListener { _, destination, arguments ->
            podium_toolbar_layout.elevation = resources.getDimension(R.dimen.elevation_2)

            // Labels are compared with the companion's class simple names; a label matching none
            // of them leaves the toolbar as the previous screen left it.
            when (destination.label) {
                HOME_FRAGMENT -> {
                    Tracking.trackPageHome(this)
                    supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                    showToolbarText(false)
                }
                SEARCH_HOME_FRAGMENT -> {
                    Tracking.trackPageSearch(this)
                    supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                    showToolbarText(true)
                    podium_toolbar_text.text = resources.getString(R.string.bottom_navigation_search)
                }
                LIBRARY_FRAGMENT -> {
                    Tracking.trackPageLibrary(this)
                    supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                    showToolbarText(true)
                    podium_toolbar_text.text = resources.getString(R.string.bottom_navigation_library)
                }
                HISTORY_FRAGMENT -> {
                    Tracking.trackPageSearchResult(this)
                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    showToolbarText(true)
                    podium_toolbar_text.text = resources.getString(R.string.nav_history)
                }
                PODCAST_LIBRARY_DETAIL_FRAGMENT -> {
                    Tracking.trackPageSearchResult(this)
                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    showToolbarText(true)
                    // getInt returns 0 for a missing key, and null arguments give null; either way
                    // the title falls back to nav_fav unless the filter equals FILTER_DOWNLOADED.
                    if (arguments?.getInt("currentFilter") == PodcastLibraryDetailFragment.FILTER_DOWNLOADED)
                        podium_toolbar_text.text = resources.getString(R.string.p_library_downloaded)
                    else
                        podium_toolbar_text.text = resources.getString(R.string.nav_fav)
                }
                SEARCH_PODCASTS_FRAGMENT -> {
                    Tracking.trackPageSearchResult(this)
                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    showToolbarText(true)
                    // Requires the destination to be reached with a "category_name" argument;
                    // without arguments this throws.
                    podium_toolbar_text.text = arguments!!.getString("category_name")
                }
                PODCAST_DETAIL_FRAGMENT -> {
                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    showToolbarText(true)
                    podium_toolbar_text.text = resources.getString(R.string.podcast_text)
                }
                EPISODE_DETAIL_FRAGMENT -> {
                    // The page event needs the episode title, so the content is fetched and the
                    // event is sent later from the callback, while the toolbar below updates at
                    // once.
                    arguments?.getString("contentKey")?.let { contentKey ->
                        STContents.getInstance()?.getContent(contentKey, object : STHttpCallback<STContent> {
                            override fun onSuccess(data: STContent) {
                                // Picks the first element whose key equals the "trackKey"
                                // argument; with no match or a null list no page event is sent.
                                data.elementList?.firstOrNull {
                                    it.key == arguments.getString("trackKey")
                                }?.let { Tracking.trackPagePodcast(this@MainActivity, it.title) }
                            }

                            override fun onError(t: Throwable) { }
                        })
                    }

                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    showToolbarText(true)
                    podium_toolbar_text.text = resources.getString(R.string.episode_text)
                }
                SETTINGS_FRAGMENT -> {
                    supportActionBar!!.setDisplayHomeAsUpEnabled(false)
                    showToolbarText(true)
                    podium_toolbar_text.text = resources.getString(R.string.settings_menu_text)
                }
                PRIVACY_POLICY_FRAGMENT -> {
                    supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                    showToolbarText(true)
                    podium_toolbar_text.text = getString(R.string.privacy_policy_toolbar_text)
                }
            }
        }

        // The expand menu opens only when at least one of track and content is non-null, and it
        // navigates through this activity's controller.
        STExpandConfiguration.getInstance()?.init { view, track, content ->
            if (track != null || content != null) {
                PlayerOptionsMenu(this.applicationContext, view, navController).show(content, track)
            }
        }
    }

    fun showToolbarText(showText: Boolean) {
        // The logo image and the title text are mutually exclusive: true shows the text, false
        // shows the image.
        podium_toolbar_image.visibility = if(showText) View.GONE else View.VISIBLE
        podium_toolbar_text.visibility = if(showText) View.VISIBLE else View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The primary navigation fragment is the nav host; the last of its children is taken as
        // the visible screen, so last() expects at least one child.
        val navFragment = supportFragmentManager.primaryNavigationFragment
        val fragment: Fragment? = navFragment?.childFragmentManager?.fragments?.last()

        when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's up arrow acts like the system back button.
                onBackPressed()
            }
            R.id.sharePodcast -> {
                if (fragment is PodcastDetailFragment) {
                    // The detail fragment must have its content loaded before sharing; the link is
                    // built from the content key.
                    val content = fragment.content!!
                    val link = getString(R.string.content_share_link, fragment.content?.key)
                    val title = fragment.content?.title ?: ""
                    val description = fragment.content?.descriptionText ?: ""
                    val image = fragment.content?.imgSrc ?: ""
                    ShareHelper.share(applicationContext, content, link, title, description, image)
                } else if (fragment is TrackDetailFragment) {
                    val content = fragment.content!!
                    // The audio link format takes two values, the content key and then the track
                    // key.
                    val link = getString(R.string.audio_share_link, fragment.content?.key, fragment.track?.key)
                    val title = fragment.track?.title ?: ""
                    val description = fragment.content?.title ?: ""
                    val image = fragment.track?.imgSrc ?: ""
                    ShareHelper.share(applicationContext, content, link, title, description, image)
                }
            }
        }

        // Returns true for every item, including ids not handled above, so none reach the
        // superclass.
        return true
    }

    /**
     * These names must equal the labels in the navigation graph for setNavigationListener to match
     * them.
     */
    companion object {
        var SEARCH_HOME_FRAGMENT: String = SearchHomeFragment::class.java.simpleName
        var HOME_FRAGMENT: String = HomeFragment::class.java.simpleName
        var SEARCH_PODCASTS_FRAGMENT: String = SearchPodcastsFragment::class.java.simpleName
        var PODCAST_DETAIL_FRAGMENT: String = PodcastDetailFragment::class.java.simpleName
        var EPISODE_DETAIL_FRAGMENT: String = TrackDetailFragment::class.java.simpleName
        var LIBRARY_FRAGMENT: String = PodcastLibraryFragment::class.java.simpleName
        var HISTORY_FRAGMENT: String = HistoryFragment::class.java.simpleName
        var PODCAST_LIBRARY_DETAIL_FRAGMENT: String = PodcastLibraryDetailFragment::class.java.simpleName
        var SETTINGS_FRAGMENT: String = SettingsFragment::class.java.simpleName
        var PRIVACY_POLICY_FRAGMENT: String = PrivacyPolicyFragment::class.java.simpleName
    }
}
