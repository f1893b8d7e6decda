/*
 * Shows the detail screen for one podcast. Once the fragment is started, it fetches the content
 * for the key in its arguments and then hands that content to an SDK detail fragment placed in the
 * container. The inner TrackHolder supplies the episode rows. While the view is alive, the
 * offline, history and saved-library feeds update the fields these rows read and refresh the SDK
 * adapter that TrackHolder captures on bind. Row actions open the episode detail or play the
 * loaded content, so they depend on content having arrived.
 */
package com.valdavio.podiumpodcast.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.valdavio.podiumpodcast.R
import com.valdavio.podiumpodcast.adapters.holders.EpisodeHolder
import com.valdavio.podiumpodcast.services.SavedTracksService
import com.valdavio.podiumpodcast.tailorcast.isTailorCast
import com.valdavio.podiumpodcast.tracking.Tracking
import com.zenterix.sdk.features.STContents
import com.zenterix.sdk.features.STHistory
import com.zenterix.sdk.features.STOffline
import com.zenterix.sdk.features.STPlayer
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STContent
import com.zenterix.sdk.models.STPlaylist
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.history.STTrackHistoryItem
import com.zenterix.sdk.models.offline.STTrackOfflineItem
import com.zenterix.sdk.ui.STContentDetailFragment
import com.zenterix.sdk.ui.adapters.STContentDetailAdapter
import com.zenterix.sdk.ui.adapters.STContentDetailTrackHolder

class PodcastDetailFragment : Fragment() {

    /**
     * Set only in onItemLoaded. It stays null while loading and after an error, and until then row
     * binding skips the history and offline state.
     */
    var content: STContent? = null

    private var offlineTracks: List<STTrackOfflineItem> = emptyList()
    private var historyTracks: List<STTrackHistoryItem> = emptyList()

    /**
     * Captured in TrackHolder.onBind. It stays null until the child fragment binds, so refresh
     * calls from the observers do nothing before then.
     */
    private var adapter: STContentDetailAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this call the fragment never receives onCreateOptionsMenu, so the share menu
        // would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.podcast_detail_fragment, null)

        // 0. Obtenemos el argumento de la key del podcast a cargar
        arguments?.also { bundle ->
            val contentKey = bundle.getString("contentKey") ?: ""
            // 1. Cargamos el content / podcast de forma asincrona.
            lifecycleScope.launchWhenStarted {
                // If the bundle has no contentKey, an empty key is requested. If getInstance
                // returns null, nothing is requested and the spinner stays visible.
                STContents.getInstance()?.getContent(contentKey, object : STHttpCallback<STContent> {
                    override fun onSuccess(data: STContent) {
                        Tracking.trackPagePodcast(view.context, data.title)

                        // 4. Comprobamos que el ciclo de vida del Fragment este como minimo en estado STARTED.
                        // Esto asegura que podamos hacer transaccion a los fragments de forma segura.
                        if (lifecycle.currentState >= Lifecycle.State.STARTED) {
                            // If the result arrives below STARTED, the loaded content is dropped
                            // and not requested again.
                            onItemLoaded(data)
                        }
                    }

                    override fun onError(t: Throwable) {
                        // 6. En caso de error, logeamos el error, ocultamos el spinner y avisamos al usuario.
                        Log.e("PodcastDetail", "Error getting content with key $contentKey : ", t);
                        view.findViewById<ProgressBar>(R.id.podcast_detail_fragment_progress).visibility = View.GONE
                        Toast.makeText(view.context, R.string.no_connection_text, Toast.LENGTH_LONG).show()
                    }
                })
            }
        }

        // A change to the saved library only forces every row to redraw.
        SavedTracksService.library.observe(viewLifecycleOwner) {
            adapter?.notifyDataSetChanged()
        }


        // The offline list is replaced as a whole before the redraw, so each rebound row passes
        // the new list to bindHolder.
        STOffline.getInstance()?.tracks?.observe(viewLifecycleOwner) {
            offlineTracks = it
            adapter?.notifyDataSetChanged()
        }

        STHistory.getInstance()?.tracks?.observe(viewLifecycleOwner) {
            // The earlier size decides between two updates: a full redraw when entries were added
            // or removed, and otherwise only the playing track's row. For example, going from 5 to
            // 5 entries after an update refreshes just one row.
            val oldCount = historyTracks.size
            // Historial ordenado del mas reciente al mas antiguo
            historyTracks = it.sortedWith(Comparator { o1, o2 ->
                compareValues(o2.updatedAt, o1.updatedAt)
            })

            if (oldCount != historyTracks.size) {
                adapter?.notifyDataSetChanged()
            }

            // This finds the list index of the track the player currently holds, or -1 when
            // nothing matches or no adapter is bound.
            val index = adapter?.list?.indexOfFirst { it.key == STPlayer.getInstance()?.currentTrack?.value?.key } ?: -1
            if (index >= 0) {
                // The notified position is one past the list index. For example, a playing track
                // at index 2 refreshes adapter position 3.
                adapter?.notifyItemChanged(index + 1)
            }
        }

        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        this.arguments?.let {
            val contentKey = it.getString("contentKey") ?: ""
            // The share menu is added only when the key contains no "http". A plain key such as
            // "abc" shows it, while a URL key does not.
            if (contentKey.indexOf("http") < 0) {
                inflater.inflate(R.menu.podcast_share_menu, menu)
            }
        }
    }

    /**
     * Must run on the main thread while the view exists, because requireView throws otherwise.
     * Replacing rather than adding the child keeps at most one detail fragment in the container.
     */
    private fun onItemLoaded(data: STContent) {
        // 3. Guardamos el valor en una variable global del Fragment.
        this.content = data

        // 7. Ocultamos el spinner
        val progress: ProgressBar = requireView().findViewById(R.id.podcast_detail_fragment_progress)
        progress.visibility = View.GONE

        // 8. Mostramos el contenedor.
        val container: FrameLayout = requireView().findViewById(R.id.podcast_detail_fragment_container)
        container.visibility = View.VISIBLE

        // 9. Hacemos una transaccion al ChildFragmentManager para hacer match del Fragment con el layout.
        childFragmentManager.beginTransaction()
            .replace(R.id.podcast_detail_fragment_container, STContentDetailFragment.withContent(data, TrackHolder()))
            .commit()
    }

    /**
     * Plugs the app's episode rows into the SDK adapter, which gives this holder its adapter
     * through onBind.
     */
    inner class TrackHolder: STContentDetailTrackHolder() {

        override fun onBind(adapter: STContentDetailAdapter) {
            this@PodcastDetailFragment.adapter = adapter
        }

        override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.sdk_zenterix_episode_adapter_view, parent, false)
            // The first callback navigates to the episode detail with both keys. The second plays
            // the whole content as a playlist, starting at the tapped track's position in
            // elementList.
            return EpisodeHolder(
                itemView,
                { content, track ->
                    findNavController().navigate(
                        R.id.action_podcastDetailFragment_to_episodeDetailFragment,
                        bundleOf("contentKey" to content.key, "trackKey" to track.key))
                },
                { track ->
                    val content = this@PodcastDetailFragment.content
                    // Requires content to be loaded, because the !! throws otherwise.
                    STPlayer.getInstance()?.play(
                        STPlaylist.fromContent(content!!),
                        content.elementList?.indexOf(track) ?: 0)
                }
            )
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, track: STTrack) {
            // The cast relies on every holder coming from onCreateViewHolder above.
            val contentHolder = holder as EpisodeHolder
            if (content != null) {
                contentHolder.bindHolder(historyTracks, offlineTracks, track)
            }

            // This runs after bindHolder, so for TailorCast content hiding is the last change made
            // to both buttons on this row.
            if (content?.isTailorCast() == true) {
                contentHolder.episodeDownloadButton.visibility = View.GONE
                contentHolder.episodeOptionsButton.visibility = View.GONE
            }
        }

    }


}
