/*
 * Shows the detail page for one track, loading its content by key and hosting the SDK's
 * STTrackDetailFragment as a child. The content and track keys come from the arguments. Once
 * STContents returns the content, the matching track is picked from its element list and the child
 * fragment is placed in the container, with either a TrackDetailCustomView or an empty
 * RelativeLayout as its custom view. Three LiveData sources (offline tracks, the saved library and
 * connectivity) redraw customView whenever they change, and do nothing until it exists. The
 * options menu adds a share entry only for keys without "http".
 */
package com.valdavio.podiumpodcast.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.valdavio.podiumpodcast.tailorcast.isTailorCast
import com.valdavio.podiumpodcast.views.TrackDetailCustomView
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.ui.STTrackDetailFragment

class TrackDetailFragment : Fragment() {

    /**
     * Set in onSuccess to the element whose key equals the trackKey argument; stays null if none
     * matches.
     */
    var track: STTrack? = null
    var content: STContent? = null

    /**
     * Created only for tracks that are not TailorCast; the observers below reach it through safe
     * calls, so they are no-ops while it is null.
     */
    var customView: TrackDetailCustomView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.podcast_detail_fragment, null)

        // A missing key becomes an empty string, which is passed on unchanged to the lookup and
        // the menu check.
        arguments?.let { bundle ->
            val contentKey = bundle.getString("contentKey")?:""
            val trackKey = bundle.getString("trackKey")?:""

            (STContents.getInstance()?.getContent(contentKey, object: STHttpCallback<STContent> {
                override fun onSuccess(data: STContent) {
                    // A page the user has left takes nothing more.
                    if (!isAdded) return
                    data.let{ content ->
                        this@TrackDetailFragment.content = content

                        // The progress bar is swapped for the container on success. On error it is
                        // hidden and a message shown.
                        view.findViewById<ProgressBar>(R.id.podcast_detail_fragment_progress).also{ pr ->
                            pr.visibility = View.GONE
                        }

                        view.findViewById<FrameLayout>(R.id.podcast_detail_fragment_container).also{ frame ->
                            frame.visibility = View.VISIBLE
                        }


                        val transaction = childFragmentManager.beginTransaction()

                        // A null elementList or no matching key leaves track null; the transaction
                        // is then committed with nothing added, and the container shown above
                        // stays empty.
                        this@TrackDetailFragment.track = content.elementList?.firstOrNull {
                            element -> element.key == trackKey
                        }

                        track?.let{ track ->
                            val fragment = STTrackDetailFragment.withContentAndTrack(content, track)

                            if(!track.isTailorCast()) {
                                customView = TrackDetailCustomView(requireContext(), null)
                                // The track is given to the view before the view is handed to the
                                // child fragment and first drawn.
                                customView?.updateTrack(track)
                                fragment?.customView = customView
                                customView?.updateView()
                            }else{
                                fragment.customView = RelativeLayout(requireContext(), null)
                            }
                            transaction.replace(R.id.podcast_detail_fragment_container, fragment)
                        }

                        // The activity keeps no saved state, so a commit after it is saved loses
                        // nothing.
                        transaction.commitAllowingStateLoss()

                    }
                }

                override fun onError(t: Throwable) {
                    t.printStackTrace()
                    view.findViewById<ProgressBar>(R.id.podcast_detail_fragment_progress).visibility = View.GONE
                    Toast.makeText(view.context, R.string.no_connection_text, Toast.LENGTH_LONG).show()
                }
            }))
        }

        // Offline track changes are passed to customView before it redraws; all three observers
        // are bound to viewLifecycleOwner, so they stop with this view.
        STOffline.getInstance()?.tracks?.observe(viewLifecycleOwner, Observer{
            customView?.setOfflineItems(it)
            customView?.updateView()
        })

        SavedTracksService.library.observe(viewLifecycleOwner, Observer {
            customView?.updateView()
        })

        NetworkHelper.connectionLiveData.observe(viewLifecycleOwner, Observer {
            customView?.updateView()
        })

        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        super.onCreateOptionsMenu(menu, inflater)
        arguments?.let{ bundle ->
            val contentKey = bundle.getString("contentKey")?:""

            // The check matches "http" anywhere in the key: "abc" gives -1 and gets the share
            // menu, "xhttpy" gives 1 and does not, and an empty key also gives -1.
            val index = contentKey.indexOf("http")
            if(index < 0) {
                inflater.inflate(R.menu.podcast_share_menu, menu)
            }
        }
    }
}
