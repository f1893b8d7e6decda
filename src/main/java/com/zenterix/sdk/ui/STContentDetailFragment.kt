/*
 * Shows one content's detail as a list, taking the content either from withContent or by loading
 * it with the "contentKey" argument. onCreateView attaches observers for the player's current
 * track, content and state, and for connectivity, and each observer refreshes the adapter. Until
 * initView builds the adapter, these refreshes do nothing. onViewCreated either fetches the
 * content and then calls initView, or calls initView at once and adds the content to STWishes.
 * initView needs content to be set, and it makes a default track holder when none was given.
 */
package com.zenterix.sdk.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenterix.R
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.features.STWishes
import com.zenterix.sdk.helpers.NetworkHelper
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STContentWish
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.STWish
import com.zenterix.sdk.ui.adapters.STContentDetailAdapter
import com.zenterix.sdk.ui.adapters.STContentDetailTrackHolder
import com.zenterix.sdk.ui.adapters.STContentDetailTrackHolderZenteRixImpl

class STContentDetailFragment: Fragment() {

    var content: STContent? = null
    private var currentTrack: STTrack? = null
    lateinit var trackHolder: STContentDetailTrackHolder
    private var adapter: STContentDetailAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.st_fragment_content_detail, container, false)

        val recyclerView = view.findViewById<RecyclerView>(R.id.st_content_detail_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Each observer is bound to viewLifecycleOwner, so it stops when the view is destroyed; if
        // STPlayer.instance is null, no player observers are attached.
        STPlayer.instance?.let { player ->
            player.currentTrack?.observe(viewLifecycleOwner, Observer {
                currentTrack = it
                // A track change redraws every row, while content and state changes below redraw
                // only the first row.
                adapter?.notifyDataSetChanged()
            })
        }
        STPlayer.instance?.let { player: STPlayer ->
            player.currentContent?.observe(viewLifecycleOwner, Observer {
                adapter?.notifyItemChanged(0)
            })
        }
        STPlayer.instance?.let { player: STPlayer ->
            player.currentState?.observe(viewLifecycleOwner, Observer {
                adapter?.notifyItemChanged(0)
            })
        }
        // Any change in connectivity redraws the whole list.
        NetworkHelper.connectionLiveData.observe(viewLifecycleOwner, Observer {
            adapter?.notifyDataSetChanged()
        })

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (this.content == null) {
            arguments?.let {
                // A missing key becomes an empty string, which is still passed to getContent.
                val contentKey = it.getString("contentKey") ?: ""

                // If STContents.instance is null, no request is made and the progress bar stays
                // visible.
                STContents.instance?.getContent(contentKey, object: STHttpCallback<STContent> {
                    override fun onSuccess(data: STContent) {
                        content = data
                        // The user may have left before the answer came: then there is no view to fill.
                        if (isAdded && view != null) initView(requireView())
                    }
                    override fun onError(t: Throwable) {
                        t.printStackTrace()
                    }
                })
            }
        } else {
            // The wish is added only on this branch, when content came from withContent; content
            // loaded by key is not added here.
            initView(requireView())
            STWishes.getInstance().add(STContentWish.fromContent(content!!.toContentLight()), object: STHttpCallback<Unit> {
                override fun onSuccess(data: Unit) {
                }
                override fun onError(t: Throwable) {
                    t.printStackTrace()
                }
            })
        }

    }

    private fun initView(view: View) {
        view.findViewById<ProgressBar>(R.id.st_content_detail_progress).visibility = View.GONE
        view.findViewById<RecyclerView>(R.id.st_content_detail_recyclerview).visibility = View.VISIBLE

        // Without a trackHolder from withContent (a fragment made by its "contentKey" argument),
        // the SDK's own rows are shown, and "see more" opens the track's detail in this place.
        if (!this::trackHolder.isInitialized) {
            // Opening a track's detail replaces this fragment in its own container and adds that
            // step to the back stack, so Back returns to this list.
            trackHolder = STContentDetailTrackHolderZenteRixImpl(requireActivity() as AppCompatActivity) { content, track ->
                parentFragmentManager.beginTransaction().replace(id, STTrackDetailFragment.withContentAndTrack(content, track))
                    .addToBackStack(null).commit()
            }
        }
        // Both callers set content before calling initView, which is needed because content!!
        // throws on null.
        adapter = STContentDetailAdapter(this.content!!, this.trackHolder)
        view.findViewById<RecyclerView>(R.id.st_content_detail_recyclerview).adapter = adapter
    }


    companion object {
        /**
         * No arguments are set, so onViewCreated takes the branch that uses this content, and the
         * given trackHolder means initView keeps it instead of making the default one.
         */
        fun withContent(content: STContent, trackHolder: STContentDetailTrackHolder): STContentDetailFragment {
            val fragment = STContentDetailFragment()
            fragment.content = content
            fragment.trackHolder = trackHolder
            return fragment
        }
    }
}
