/*
 * Calls the generated DefaultApi client directly against the replacement server, covering sign-in
 * and tokens, contents and sections, app-user lists, wishes with wallets and transactions, and
 * collected events that feed the history. The API key and the bearer token sit in ApiClient's
 * shared state rather than in the api object. start() therefore resets both before each test, and
 * signIn() leaves the new user's token there, so every later call in that test goes out as that
 * user. status() turns a call into a number: 200 on success or the client error's code, so
 * refusals are asserted by code.
 */
package com.zenterix.api

import com.zenterix.api.apis.DefaultApi
import com.zenterix.api.infrastructure.ApiClient
import com.zenterix.api.infrastructure.ClientException
import com.zenterix.api.models.STAppuserDTO
import com.zenterix.api.models.STAppuserListDTO
import com.zenterix.api.models.STAppuserListItemDTO
import com.zenterix.api.models.STConnectAppuserRequest
import com.zenterix.api.models.STContentTypeEnumDTO
import com.zenterix.api.models.STElementDTO
import com.zenterix.api.models.STRefreshTokenRequest
import com.zenterix.api.models.STTrackingCollectRequest
import com.zenterix.api.models.STTrackingCollectRequest.Ea
import com.zenterix.api.models.STTransactionDTO
import com.zenterix.api.models.STWishDTO
import com.zenterix.api.models.STZenterixPartnerConnectRequest
import com.zenterix.api.models.STZenterixPartnerCreateUserRequest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import stubs.Servers
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.util.UUID

/** DefaultApi against the replacement Zenterix server, call by call as the SDK makes them. */
class DefaultApiTest {

    /**
     * Read through Servers on each use, for server-side helpers that the API has no call for
     * (credit, recorded events).
     */
    private val server get() = Servers.zenterix
    /**
     * Built anew in start() from the zenterix.api.url property, which is read only after
     * Servers.start() has run.
     */
    private lateinit var api: DefaultApi

    @Before
    fun start() {
        Servers.start()
        api = DefaultApi(System.getProperty("zenterix.api.url"))
        // The key is stored under its header name. The bearer token is cleared so a token set by
        // an earlier test does not carry over.
        ApiClient.apiKey["X-API-KEY"] = "YOUR_ZENTERIX_AUTH_TOKEN"
        ApiClient.accessToken = null
    }

    /**
     * Any success counts as 200, whatever code the server sent; only ClientException is caught, so
     * other failures propagate and fail the test.
     */
    private fun status(call: () -> Any?): Int = try {
        call()
        200
    } catch (e: ClientException) {
        e.statusCode
    }

    /** The anonymous sign-in of the SDK; leaves the app user's token set and answers the user key. */
    private fun signIn(): String {
        // A random password gives each test its own new anonymous user.
        val secret = UUID.randomUUID().toString()
        val username = api.zenterixPartnerCreateUser(STZenterixPartnerCreateUserRequest(provider = "anonymous", password = secret)).username!!
        // The partner token from connecting with that password is the one that authorizes
        // connectAppuser.
        ApiClient.accessToken = api.zenterixPartnerConnect(STZenterixPartnerConnectRequest(username, password = secret)).authResult!!.idToken
        val connected = api.connectAppuser(STConnectAppuserRequest("<partner-key>"))
        // From here on every call carries the app user's token.
        ApiClient.accessToken = connected.authResult!!.idToken
        return connected.userKey!!
    }

    @Test
    fun signInProfileAndRefreshRefuseTheOldToken() {
        // A wrong API key is refused with 403 even for the content listing; the right key is
        // restored before going on.
        ApiClient.apiKey["X-API-KEY"] = "WRONG"
        assertEquals(403, status { api.listContents() })
        ApiClient.apiKey["X-API-KEY"] = "YOUR_ZENTERIX_AUTH_TOKEN"
        // An unknown user cannot connect, and with no token set getAppuser is 401.
        assertEquals(401, status { api.zenterixPartnerConnect(STZenterixPartnerConnectRequest("nobody", password = "x")) })
        assertEquals(401, status { api.getAppuser() })

        val secret = UUID.randomUUID().toString()
        val username = api.zenterixPartnerCreateUser(STZenterixPartnerCreateUserRequest(provider = "anonymous", password = secret)).username!!
        // A wrong password for an existing user is 401 as well.
        assertEquals(401, status { api.zenterixPartnerConnect(STZenterixPartnerConnectRequest(username, password = "wrong")) })
        ApiClient.accessToken = api.zenterixPartnerConnect(STZenterixPartnerConnectRequest(username, password = secret)).authResult!!.idToken
        // The partner token alone does not open app-user endpoints (401), and another partner key
        // is refused (403).
        assertEquals(401, status { api.getAppuser() })
        assertEquals(403, status { api.connectAppuser(STConnectAppuserRequest("other-partner")) })
        val connected = api.connectAppuser(STConnectAppuserRequest("<partner-key>"))
        val auth = connected.authResult!!
        // The server returns the same token as both id token and access token, with a positive
        // lifetime.
        assertEquals(auth.idToken, auth.accesToken)
        assertTrue(auth.expiresIn!! > 0)
        ApiClient.accessToken = auth.idToken

        // Both user endpoints answer the key returned by connectAppuser.
        assertEquals(connected.userKey, api.getAppuser().appuserKey)
        assertEquals(connected.userKey, api.zenterixPartnerGetUser().zenterixPartnerAppuserKey)
        // Only the fields given are set; both read back on the next get.
        api.updateAppuser(STAppuserDTO(firstName = "Ada", emailSubscription = true))
        assertEquals("Ada", api.getAppuser().firstName)
        assertEquals(true, api.getAppuser().emailSubscription)

        // A refresh keeps the user but issues a new id token, and the old one is refused from then
        // on.
        val refreshed = api.refreshToken(STRefreshTokenRequest(auth.refreshToken))
        assertEquals(connected.userKey, refreshed.userKey)
        assertNotEquals(auth.idToken, refreshed.authResult!!.idToken)
        assertEquals(401, status { api.getAppuser() })
        ApiClient.accessToken = refreshed.authResult!!.idToken
        assertEquals("Ada", api.getAppuser().firstName)
        // The SDK keeps its refresh token: it works again.
        assertTrue(api.refreshToken(STRefreshTokenRequest(auth.refreshToken)).authResult!!.idToken != null)
        // An unknown refresh token is 401.
        assertEquals(401, status { api.refreshToken(STRefreshTokenRequest("unknown")) })
    }

    @Test
    fun contentsSearchSectionsAndMedia() {
        val contents = api.listContents()
        // At least three contents, and every one is a podcast.
        assertTrue(contents.size >= 3 && contents.all { it.type == STContentTypeEnumDTO.podcast })
        val content = api.getContent(contents[0].key)
        val elements = content.elementList!!
        assertTrue(elements.any { it.typeOfElement == STElementDTO.TypeOfElement.trailer })
        assertTrue(elements.count { it.typeOfElement == STElementDTO.TypeOfElement.full } >= 2)
        // Every element belongs to this content, is a track and has an audio URL without a query
        // string.
        assertTrue(elements.all { it.contentKey == content.key && it.type == STElementDTO.Type.track && !it.audioSrc!!.contains('?') })
        assertEquals(404, status { api.getContent("no-such-content") })

        // Range bytes=0-9 is inclusive, so a 206 answer must carry 0..9, that is 10 bytes.
        val audio = Request.Builder().url(elements[0].audioSrc!!).header("Range", "bytes=0-9").build()
        OkHttpClient().newCall(audio).execute().use { assertEquals(206, it.code); assertEquals(10, it.body!!.bytes().size) }
        OkHttpClient().newCall(Request.Builder().url(content.imgSrc!!).build()).execute().use { assertEquals("image/png", it.header("Content-Type")) }

        val title = contents[1].title
        // The uppercased title finds exactly contents[1], so title search ignores case; the
        // lowercased episode title must likewise match one element.
        assertEquals(listOf(contents[1].key), api.searchContents(title.uppercase(), null, null).map { it.key })
        assertTrue(api.searchContents("no such title", null, null).isEmpty())
        val episode = elements.last()
        assertEquals(episode.key, api.searchElements(episode.title.lowercase()).single().key)

        // Each of the four section types has at least one highlighted section.
        val sections = api.listSections("")
        listOf("new", "highlight", "trailer", "category").forEach { type -> assertTrue(type, sections.any { it.type == type && it.highlighted == true }) }
        assertTrue(sections.any { it.type == "category" && it.searchable == true && it.grouped == true })
        // A section linked to contents must actually list some.
        assertTrue(sections.filter { it.linkedContentType?.value == "content" }.all { !it.linkedContents.isNullOrEmpty() })
        val tracks = sections.first { !it.linkedElements.isNullOrEmpty() }
        // With arguments 1 and 1 the page holds one element, the second: for linked elements [a,
        // b, c] it answers [b].
        val page = api.getSection(tracks.id, true, 1, 1)
        assertEquals(listOf(tracks.linkedElements!![1].key), page.linkedElements!!.map { it.key })
        assertEquals(404, status { api.getSection(999, true, null, null) })

        // The location found by the app id has this main colour; an empty id is 404.
        assertEquals("#E4032E", api.getLocation("YOUR_ZENTERIX_APP_ID").mainColor)
        assertEquals(404, status { api.getLocation("") })
    }

    @Test
    fun listsAndTheirItems() {
        signIn()
        // A new list starts with no linked content type; the update sets it to element and the
        // answer reflects it.
        val created = api.createAppuserList(STAppuserListDTO(null, "PodiumSavedTracks", "custom"))
        val id = created.id!!
        assertEquals(null, created.linkedContentType)
        val updated = api.updateAppuserList(id, created.copy(linkedContentType = STAppuserListDTO.LinkedContentType.element))
        assertEquals(STAppuserListDTO.LinkedContentType.element, updated.linkedContentType)

        val keys = api.getContent(api.listContents()[0].key).elementList!!.map { it.key }
        // Adds the first two episodes by key; the answer keeps input order and resolves each
        // linked element.
        val added = api.addAppuserListItems(id, keys.take(2).map { STAppuserListItemDTO(elementKey = it) }.toTypedArray())
        assertEquals(keys.take(2), added.map { it.linkedElement!!.key })
        // A content key is rejected from the list (422) and an unknown element key is 404.
        assertEquals(422, status { api.addAppuserListItems(id, arrayOf(STAppuserListItemDTO(contentKey = api.listContents()[0].key))) })
        assertEquals(404, status { api.addAppuserListItems(id, arrayOf(STAppuserListItemDTO(elementKey = "nope"))) })

        // Setting the second item's order to 0 with a value moves it ahead: sorted by order the
        // keys read keys[1], keys[0].
        api.updateAppuserListItems(id, arrayOf(added[1].copy(order = 0, value = "first")))
        val read = api.getAppuserList(id, true, null, null).listItems!!.sortedBy { it.order }
        assertEquals(listOf(keys[1], keys[0]), read.map { it.elementKey })
        assertEquals("first", read[0].value)

        // Deleting by element key removes one row, leaving keys[1]. The sync then leaves only
        // keys[2], which the list count of 1 confirms.
        assertEquals(1, api.deleteAppuserListItems(id, arrayOf(STAppuserListItemDTO(elementKey = keys[0]))).deletedRows)
        val synced = api.syncAppuserListItems(id, arrayOf(STAppuserListItemDTO(elementKey = keys[2])))
        assertEquals(listOf(keys[2]), synced.map { it.linkedElement!!.key })
        assertEquals(1, api.listAppuserLists().single { it.id == id }.numberOfItems)

        // After deleting the list, reading it is 404 and the listing no longer holds it.
        assertEquals(1, api.deleteAppuserList(id).deletedRows)
        assertEquals(404, status { api.getAppuserList(id, true, null, null) })
        assertFalse(api.listAppuserLists().any { it.id == id })
    }

    @Test
    fun wishesWalletsCatalogAndTransactionsNeedCredit() {
        // The user key is needed to credit the wallet on the server side.
        val userKey = signIn()
        val contents = api.listContents()
        val element = api.getContent(contents[0].key).elementList!![1]
        // A wish may name a content or an element; the answer carries the linked item's title.
        val contentWish = api.createWish(STWishDTO(contentKey = contents[0].key))
        assertEquals(contents[0].title, contentWish.linkedContent!!.title)
        assertEquals(element.title, api.createWish(STWishDTO(elementKey = element.key)).linkedElement!!.title)
        assertEquals(2, api.listWishes().size)
        // A second delete of the same wish is 404, and only the element wish remains.
        assertEquals(1, api.deleteWish(contentWish.id).deletedRows)
        assertEquals(404, status { api.deleteWish(contentWish.id) })
        assertEquals(listOf(element.key), api.listWishes().map { it.elementKey })

        // A new user's single wallet starts at 0.
        assertEquals(0f, api.listWallets().single().amount)
        val catalog = api.getCatalog()
        // The free item is paid with lizzie_credit at "0.0"; the paid item is any content entry
        // with another amount.
        val free = catalog.first { it.paymentType == "lizzie_credit" && it.amount == "0.0" && it.contentKey != null }
        val paid = catalog.first { it.amount != "0.0" && it.contentKey != null }

        // The free content can be bought with an empty wallet; the paid one is refused with 402
        // until credited.
        assertEquals(free.contentKey, api.createTransaction(STTransactionDTO(free.contentKey, null, "lizzie_credit")).linkedContent!!.key)
        assertEquals(402, status { api.createTransaction(STTransactionDTO(paid.contentKey, null, "lizzie_credit")) })
        // The credit given equals the price, so the purchase brings the wallet back to 0.
        server.giveCredit(userKey, paid.amount!!.toFloat())
        assertTrue(api.listWallets().single().amount!! > 0f)
        assertTrue(api.createTransaction(STTransactionDTO(paid.contentKey, null, "lizzie_credit")).id != null)
        assertEquals(0f, api.listWallets().single().amount)
        // Both bought contents show up among the transactions.
        assertEquals(setOf(free.contentKey, paid.contentKey), api.listTransactions().map { it.linkedContent!!.key }.toSet())
    }

    @Test
    fun collectedEventsFeedTheHistory() {
        // A lower bound two hours back in UTC, so every event this test collects falls after it; a
        // new user's history is still empty.
        val before = LocalDateTime.now(ZoneOffset.UTC).minusHours(2).toString()
        val userKey = signIn()
        assertTrue(api.getHistory(null, null, before).historyItems!!.isEmpty())

        val content = api.getContent(api.listContents()[0].key)
        val element = content.elementList!![1]
        // Builds events of the same listen, defaulting to the chosen episode.
        fun event(ea: Ea, vl: Int, key: String = element.key) = STTrackingCollectRequest(
            listenId = "listen-1", ea = ea, vl = vl, userKey = userKey, contenttype = content.type,
            contentKey = content.key, elementKey = key,
        )
        // Sends a start, a 40 listening segment, a centile of 10 and a start for the element
        // "elsewhere"; the server records all four from this user.
        api.collectMany(arrayOf(event(Ea.start, 0), event(Ea.listeningSegment, 40), event(Ea.centile, 10), event(Ea.start, 0, "elsewhere")))
        assertEquals(4, server.events.count { it["sender"].asString == userKey })

        // The history holds one item, for the episode, with value 40 from the listening segment
        // rather than the centile's 10.
        val item = api.getHistory(null, null, before).historyItems!!.single()
        assertEquals(element.key, item.elementKey)
        assertEquals(element.title, item.linkedElement!!.title)
        assertEquals(40, item.value)
        // updatedAt is UTC with milliseconds and a trailing Z.
        assertTrue(item.updatedAt.matches(Regex("""\d{4}-\d\d-\d\dT\d\d:\d\d:\d\d\.\d{3}Z""")))
        // A bound one minute ahead returns nothing, so the third argument filters by time.
        assertTrue(api.getHistory(null, null, LocalDateTime.now(ZoneOffset.UTC).plusMinutes(1).toString()).historyItems!!.isEmpty())

        ApiClient.accessToken = "expired"
        // A token the server does not know makes collection fail with 401.
        assertEquals(401, status { api.collectMany(arrayOf(event(Ea.start, 0))) })
    }
}
