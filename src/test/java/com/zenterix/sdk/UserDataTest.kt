/*
 * Tests the signed-in user's server-side data: custom track lists, wishes, wallet, catalogue,
 * profile and purchases. Each test signs in anonymously first, so it works on a fresh user, and
 * then calls each feature singleton through `await` or `result`. Several checks wait with
 * Host.until because these features publish their state to LiveData after the callback has already
 * answered.
 */
package com.zenterix.sdk

import android.os.Looper
import com.valdavio.podiumpodcast.Host
import com.zenterix.sdk.features.STCatalog
import com.zenterix.sdk.features.STLists
import com.zenterix.sdk.features.STTransactions
import com.zenterix.sdk.features.STUsers
import com.zenterix.sdk.features.STWallets
import com.zenterix.sdk.features.STWishes
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STCatalogItem
import com.zenterix.sdk.models.STContentLight
import com.zenterix.sdk.models.STContentTransaction
import com.zenterix.sdk.models.STContentWish
import com.zenterix.sdk.models.STTrack
import com.zenterix.sdk.models.STTrackTransaction
import com.zenterix.sdk.models.STTrackWish
import com.zenterix.sdk.models.STUser
import com.zenterix.sdk.models.STWallet
import com.zenterix.sdk.models.lists.STGenericList
import com.zenterix.sdk.models.lists.STGenericListItem
import com.zenterix.sdk.models.lists.STListType
import com.zenterix.sdk.models.lists.STTrackList
import com.zenterix.sdk.models.lists.STTrackListItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Servers

@RunWith(RobolectricTestRunner::class)
class UserDataTest {

    private val episode = STTrack("harbour-tales-e1", "podcast-harbour-tales", "The salt road", "Harbour Tales", "track")

    /**
     * Only the key is set; the server fills in the track, as the titles returned by addItems show.
     */
    private fun item(key: String) = STTrackListItem().also { it.key = key }

    /**
     * single() fails the test unless the user has exactly one wallet; its amount is returned.
     */
    private fun wallet() = await<List<STWallet>> { STWallets.getInstance().getWallets(it) }.single().amount

    @Test
    fun savedTracksListIsCreatedFilledSyncedAndDeleted() {
        signIn()
        val lists = STLists.getInstance()
        // As SavedTracksService asks for it: created on the first call, found on the next.
        val list = await<STTrackList> { lists.getOrCreate("PodiumSavedTracks", STListType.Custom, it) }
        assertEquals("element", list.linkedContentType)
        // Asking again with the same name returns the same list id, so no second list is created.
        assertEquals(list.id, await<STTrackList> { lists.getOrCreate("PodiumSavedTracks", STListType.Custom, it) }.id)

        val added = await<List<STTrackListItem>> { list.addItems(listOf(item("harbour-tales-e1"), item("harbour-tales-e2")), it) }
        assertEquals(listOf("The salt road", "A lighthouse at Finisterre"), added.map { it.item!!.title })
        added[1].value = "favourite"
        assertEquals("favourite", await<List<STTrackListItem>> { lists.updateItem(list.id!!, added[1], it) }.single().value)
        // deleteItem answers with the number of items removed.
        assertEquals(1, await<Int> { list.deleteItem(added[0], it) })

        // e3 is added only locally; syncItems pushes the local items, so the server ends up with
        // e2 (e1 was deleted) and e3.
        list.listItems.add(item("harbour-tales-e3"))
        val synced = await<List<STGenericListItem<*>>> { list.syncItems(it) }
        assertEquals(listOf("harbour-tales-e2", "harbour-tales-e3"), synced.map { it.key })
        list.name = "Kept episodes"
        assertEquals("Kept episodes", await<STTrackList> { list.update(it) }.name)
        assertEquals(2, await<STTrackList> { list.pull(it) }.listItems.size)

        assertEquals(1, await<Int> { list.delete(it) })
        // After the delete, no list is left for this user.
        assertTrue(await<List<STGenericList<*>>> { lists.getLists(it) }.isEmpty())
    }

    @Test
    fun wishesWalletCatalogueAndProfile() {
        signIn()
        val wishes = STWishes.getInstance()
        await<Unit> { wishes.add(STContentWish.fromContent(STContentLight("podcast-kitchen-table", "podcast", "Kitchen Table")), it) }
        // The screen's callback runs on the main thread, as an error's does.
        var onMain = false
        // Delegating with `by done` passes errors straight to await's callback, while onSuccess
        // first records whether it ran on the main looper.
        await<Unit> { done -> wishes.add(STTrackWish.fromTrack(episode), object : STHttpCallback<Unit> by done {
            override fun onSuccess(data: Unit) { onMain = Looper.myLooper() == Looper.getMainLooper(); done.onSuccess(data) }
        }) }
        assertTrue(onMain)
        assertTrue(Host.until { wishes.contents.value!!.size == 1 && wishes.tracks.value!!.size == 1 })
        assertEquals(episode.title, wishes.tracks.value!![0].item!!.title)
        await<Unit> { wishes.delete(wishes.contents.value!![0], it) }
        // After the content wish is deleted, reloading leaves only the track wish.
        await<Unit> { wishes.getWishes(it) }
        assertTrue(Host.until { wishes.contents.value!!.isEmpty() && wishes.tracks.value!!.size == 1 })

        assertEquals(0f, wallet())
        // The catalogue is a pair of content items and track items: three in all, of which one is
        // a track.
        val (contents, tracks) = await<Pair<List<STCatalogItem>, List<STCatalogItem>>?> { STCatalog.getInstance().get(it) }!!
        assertEquals(3, contents.size + tracks.size)
        assertEquals("kitchen-table-e3", tracks.single().elementKey)

        val user = await<STUser> { STUsers.getInstance().get(it) }
        user.firstName = "Ada"
        user.emailSubscription = true
        await<STUser> { STUsers.getInstance().update(user, it) }
        val read = await<STUser> { STUsers.getInstance().get(it) }
        assertEquals("Ada", read.firstName)
        assertTrue(read.emailSubscription)
    }

    @Test
    fun aPurchaseNeedsCreditUnlessTheContentIsFree() {
        val userKey = signIn().userKey!!
        val transactions = STTransactions.getInstance()
        // Each purchase is kept as a Result, so both a success and the server's error message can
        // be checked.
        fun buy(key: String) =
            result<Unit?> { transactions.create(STContentTransaction.fromContent(STContentLight(key, "podcast", key)), it) }

        assertTrue(buy("podcast-harbour-tales").isSuccess)
        // With an empty wallet the first podcast can still be bought, while this one and a paid
        // episode fail.
        assertEquals("Not enough credit to buy this book", buy("podcast-science-minute").exceptionOrNull()!!.message)
        val paidEpisode = STTrack("kitchen-table-e3", "podcast-kitchen-table", "Summer gazpacho", "Kitchen Table", "track")
        assertTrue(result<Unit?> { transactions.create(STTrackTransaction.fromTrack(paidEpisode), it) }.isFailure)
        await<Unit?> { transactions.getTransactions(it) }
        assertTrue(Host.until { transactions.isContentBought("podcast-harbour-tales") })
        assertFalse(transactions.isContentBought("podcast-science-minute"))

        // After one unit of credit the purchase goes through and the wallet is back at zero, so it
        // used the whole credit.
        Servers.zenterix.giveCredit(userKey, 1f)
        assertTrue(buy("podcast-science-minute").isSuccess)
        assertTrue(Host.until { transactions.isContentBought("podcast-science-minute") })
        assertEquals(0f, wallet())
    }
}
