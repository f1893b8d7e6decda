/*
 * Turns typing in a search field into a delayed search and reports the results through
 * onResultChange. Each non-blank edit shows the results fragment, marks it loading and restarts a
 * one-second timer. When the timer fires it calls filter(), which asks STContents for podcasts or
 * episodes depending on filterType and maps the reply to SearchResult items. Clearing the text
 * cancels the timer, removes the fragment and restores the toolbar elevation. mSearchFragment and
 * currentTextFilter are set only by setSearchBarListeners, so the two filter setters run a search
 * with an empty string and skip the loading calls until it has run.
 */
package com.valdavio.podiumpodcast.utils

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.valdavio.podiumpodcast.MainActivity
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.fragments.SearchResultsFragment
import com.valdavio.podiumpodcast.models.SearchResult
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContentLight
import com.zenterix.sdk.models.STTrack
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.sdk27.coroutines.textChangedListener

class SearchBarUtil {
    private var mSearchFragment: SearchResultsFragment? = null
    private var filterType: FilterType = FilterType.TYPE_CONTENT
    private val trackFound: ArrayList<Pair<STContentLight, List<STTrack>>> = arrayListOf()
    private val contentFound: ArrayList<STContentLight> = arrayListOf()

    /**
     * Holds the trimmed text of the last edit. filter() reads it whether it is started by the
     * timer or by a filter setter.
     */
    private var currentTextFilter: String = ""

    /**
     * Gets each search outcome, and an empty list when the request fails. By default it does
     * nothing until a caller assigns it.
     */
    var onResultChange: (List<SearchResult>) -> Unit = {}
    private var timer = Timer()

    companion object {
        // Debounce delay in milliseconds. Typing "abc" quickly cancels the first two tasks, so
        // only one search runs, 1000 ms after the "c".
        const val timerDelay: Long = 1000
    }

    /**
     * Set a listener for the search bar
     * @param view The View given by the fragment creating this search bar
     * @param fragmentManager The Fragment Manager given by the fragment
     * @param searchFragment The Search Fragment that will be called when updating the mSearchFragment
     *                       variable in this class (this way we can call setLoading)
     * @param fragment The fragment creating this search bar
     */
    fun setSearchBarListeners(view: View, fragmentManager: FragmentManager,
                              searchFragment: SearchResultsFragment, fragment: Fragment) {

        // Search edit text
        view.findViewById<ImageView>(R.id.search_home_edittext_clear).visibility = View.GONE
        // Setting "" fires afterTextChanged with empty text, so the clear button uses the same
        // teardown path as deleting by hand.
        view.findViewById<ImageView>(R.id.search_home_edittext_clear).setOnClickListener {
            view.findViewById<EditText>(R.id.search_home_edittext).setText("")
        }

        // Stored so that filter(), which runs later on another thread, can toggle the loading
        // state of the same fragment.
        this.mSearchFragment = searchFragment // Set new view for searching
        view.findViewById<EditText>(R.id.search_home_edittext).apply {
            imeOptions = EditorInfo.IME_ACTION_DONE
            textChangedListener {
                // Runs after every change, including programmatic setText calls such as the clear
                // button's.
                afterTextChanged { editable ->
                    if (editable.toString().isNotEmpty()) {

                        (fragment.activity as MainActivity)
                                .findViewById<LinearLayout>(R.id.podium_toolbar_layout).elevation = 0f // No elevation
                        view.findViewById<LinearLayout>(R.id.sdk_zenterix_search_home_detail_filter).visibility = View.VISIBLE

                        val resultsFragment = fragmentManager.findFragmentByTag("search_results")
                        // The fragment is added only when it is missing or hidden, so later
                        // keystrokes reuse the one already shown. commitNow attaches it at once,
                        // before setLoading is called on it.
                        if (resultsFragment == null || !resultsFragment.isVisible) {

                            // Load search fragment
                            fragmentManager
                                        .beginTransaction()
                                        .replace(
                                                R.id.search_result_frame, searchFragment,
                                                "search_results"
                                        )
                                        .commitNow()
                        }

                        // Text such as "  " is non-empty, so the fragment is shown, but it trims
                        // to "" and takes the branch that starts no search.
                        this@SearchBarUtil.currentTextFilter = editable!!.toString().trim()

                        if (editable.toString().trim().isNotEmpty()) {
                            searchFragment.setLoading()
                            // A cancelled java.util.Timer rejects new tasks, so a fresh Timer is
                            // created after each cancel to drop the pending search.
                            timer.cancel()
                            timer = Timer()
                            val timerTask = object: TimerTask() {
                                override fun run() {
                                    // Runs on the Timer's background thread, which is why filter()
                                    // switches to the main dispatcher.
                                    filter()
                                }
                            }
                            timer.schedule(timerTask, timerDelay)
                        } else {
                            this@SearchBarUtil.trackFound.clear()
                            this@SearchBarUtil.contentFound.clear()
                        }

                    } else {
                        // Empty text cancels a pending search, tears the results down and restores
                        // the toolbar elevation removed while searching.
                        timer.cancel()
                        fragmentManager.beginTransaction().remove(searchFragment).commit()
                        view.findViewById<LinearLayout>(R.id.sdk_zenterix_search_home_detail_filter).visibility = View.GONE

                        (fragment.activity as MainActivity)
                                .findViewById<LinearLayout>(R.id.podium_toolbar_layout).elevation =
                                fragment.resources.getDimension(R.dimen.elevation_2)
                    }
                    // The clear button is shown for any non-empty text, whitespace-only text
                    // included.
                    view.findViewById<ImageView>(R.id.search_home_edittext_clear).visibility = if (editable.toString() == "")
                        View.GONE else View.VISIBLE // Clear search button
                }
            }
        }
    }

    /**
     * Filter search results based on the filter type and current text filter
     */
    private fun filter() {

        // Main.immediate dispatches when called from the timer thread. When a filter setter calls
        // it from the UI thread, it runs inline.
        GlobalScope.launch(Dispatchers.Main.immediate) { // Make sure it runs in the UI thread
            this@SearchBarUtil.mSearchFragment?.setLoading()
            if (this@SearchBarUtil.filterType == FilterType.TYPE_CONTENT) {
                STContents.instance?.searchContent(this@SearchBarUtil.currentTextFilter,
                        null, null,
                        object : STHttpCallback<List<STContentLight>> {
                            override fun onSuccess(data: List<STContentLight>) {
                                this@SearchBarUtil.mSearchFragment?.setNotLoading()
                                this@SearchBarUtil.onResultChange(data.map {
                                    // Podcast results carry only a title and the content key.
                                    SearchResult(it.title, it.key)
                                })
                            }

                            override fun onError(t: Throwable) {
                                this@SearchBarUtil.mSearchFragment?.setNotLoading()
                                // A failed request still clears the spinner and replaces any shown
                                // results with an empty list.
                                this@SearchBarUtil.onResultChange(arrayListOf())
                            }
                        })
            } else {
                STContents.instance?.searchTracks(this@SearchBarUtil.currentTextFilter,
                        object : STHttpCallback<List<STTrack>> {
                            override fun onSuccess(data: List<STTrack>) {
                                this@SearchBarUtil.mSearchFragment?.setNotLoading()
                                this@SearchBarUtil.onResultChange(data.map {
                                    // Episode results carry the key of their parent content as
                                    // well as their own track key.
                                    SearchResult(it.title, it.contentKey, it.key)
                                })
                            }

                            override fun onError(t: Throwable) {
                                this@SearchBarUtil.mSearchFragment?.setNotLoading()
                                this@SearchBarUtil.onResultChange(arrayListOf())
                            }
                        }
                )
            }
        }
    }

    /**
     * Search only for PODCASTS
     */
    fun setPodcastFilter() {
        // Searches again at once with the current text and skips the one-second delay.
        this.filterType = FilterType.TYPE_CONTENT
        filter()
    }

    /**
     * Search only for EPISODES
     */
    fun setEpisodeFilter() {
        this.filterType = FilterType.TYPE_TRACKS
        filter()
    }

    /**
     * Selects which STContents search filter() calls: searchContent for TYPE_CONTENT, searchTracks
     * for TYPE_TRACKS.
     */
    enum class FilterType {
        TYPE_CONTENT, TYPE_TRACKS
    }
}
