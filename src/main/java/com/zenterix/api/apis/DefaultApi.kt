package com.zenterix.api.apis

import com.zenterix.api.infrastructure.ApiClient
import com.zenterix.api.models.STAppuserDTO
import com.zenterix.api.models.STAppuserListDTO
import com.zenterix.api.models.STAppuserListItemDTO
import com.zenterix.api.models.STBearerAuthResponse
import com.zenterix.api.models.STCatalogItemDTO
import com.zenterix.api.models.STConnectAppuserRequest
import com.zenterix.api.models.STContentDTO
import com.zenterix.api.models.STContentLightDTO
import com.zenterix.api.models.STDeleteResponse
import com.zenterix.api.models.STElementDTO
import com.zenterix.api.models.STElementHistoryDTO
import com.zenterix.api.models.STLocationDTO
import com.zenterix.api.models.STRefreshTokenRequest
import com.zenterix.api.models.STSectionDTO
import com.zenterix.api.models.STTrackingCollectRequest
import com.zenterix.api.models.STTransactionDTO
import com.zenterix.api.models.STWalletDTO
import com.zenterix.api.models.STWishDTO
import com.zenterix.api.models.STZenterixPartnerConnectRequest
import com.zenterix.api.models.STZenterixPartnerCreateUserRequest
import com.zenterix.api.models.STZenterixPartnerUserDTO

/**
 * The Zenterix REST API. Every call blocks until the answer is read, so call it off the main
 * thread; a non-2xx answer throws (see [ApiClient.request]). The `appusers/me` calls act for the
 * user of the Bearer token.
 */
class DefaultApi(basePath: String) : ApiClient(basePath) {

    // Sign-in

    /** Creates a partner user; with provider "anonymous" the server chooses the username. */
    fun zenterixPartnerCreateUser(body: STZenterixPartnerCreateUserRequest): STZenterixPartnerUserDTO =
        request("POST", "v1/partners/zenterix/users", STZenterixPartnerUserDTO::class.java, body)

    /** Signs a partner user in: authResult.idToken is the Bearer token of [connectAppuser]. */
    fun zenterixPartnerConnect(body: STZenterixPartnerConnectRequest): STBearerAuthResponse =
        request("POST", "v1/partners/zenterix/connect", STBearerAuthResponse::class.java, body)

    /** The partner user of the Bearer token, with the key of its app user. */
    fun zenterixPartnerGetUser(): STZenterixPartnerUserDTO =
        request("GET", "v1/partners/zenterix/users/me", STZenterixPartnerUserDTO::class.java)

    /** Signs the app user of the partner token (the Bearer) in, creating it on the first call. */
    fun connectAppuser(body: STConnectAppuserRequest): STBearerAuthResponse =
        request("POST", "v1/appusers/connect", STBearerAuthResponse::class.java, body)

    /** New access tokens for a refresh token; the previous access token stops working. */
    fun refreshToken(body: STRefreshTokenRequest): STBearerAuthResponse =
        request("POST", "v1/appusers/refresh-token", STBearerAuthResponse::class.java, body)

    // App user

    fun getAppuser(): STAppuserDTO =
        request("GET", "v1/appusers/me", STAppuserDTO::class.java)

    fun updateAppuser(appuser: STAppuserDTO): STAppuserDTO =
        request("PUT", "v1/appusers/me", STAppuserDTO::class.java, appuser)

    // Contents and sections

    fun listContents(): Array<STContentLightDTO> =
        request("GET", "v1/contents", Array<STContentLightDTO>::class.java)

    /** The content with its elements. */
    fun getContent(key: String): STContentDTO =
        request("GET", "v1/contents/{}", STContentDTO::class.java, params = arrayOf(key))

    /** Contents whose title, author and narrator contain the given texts (any case); null matches all. */
    fun searchContents(title: String?, author: String?, narrator: String?): Array<STContentLightDTO> =
        request("GET", "v1/search/contents", Array<STContentLightDTO>::class.java,
            query = mapOf("title" to title, "author" to author, "narrator" to narrator))

    /** Elements whose title contains [title] (any case). */
    fun searchElements(title: String?): Array<STElementDTO> =
        request("GET", "v1/search/elements", Array<STElementDTO>::class.java, query = mapOf("title" to title))

    /** The sections, with their linked contents and elements; an empty [tag] gives all of them. */
    fun listSections(tag: String?): Array<STSectionDTO> =
        request("GET", "v1/sections", Array<STSectionDTO>::class.java, query = mapOf("tag" to tag))

    /** One section; its linked items only [withItems], [limit] of them from [offset]. */
    fun getSection(id: Int, withItems: Boolean, limit: Int?, offset: Int?): STSectionDTO =
        request("GET", "v1/sections/{}", STSectionDTO::class.java,
            query = mapOf("withItems" to withItems, "limit" to limit, "offset" to offset), params = arrayOf(id))

    // Lists

    /** The user's lists, without their items. */
    fun listAppuserLists(): Array<STAppuserListDTO> =
        request("GET", "v1/appusers/me/lists", Array<STAppuserListDTO>::class.java)

    /** One list; its items only [withItems], [limit] of them from [offset]. */
    fun getAppuserList(id: Int, withItems: Boolean, limit: Int?, offset: Int?): STAppuserListDTO =
        request("GET", "v1/appusers/me/lists/{}", STAppuserListDTO::class.java,
            query = mapOf("withItems" to withItems, "limit" to limit, "offset" to offset), params = arrayOf(id))

    fun createAppuserList(list: STAppuserListDTO): STAppuserListDTO =
        request("POST", "v1/appusers/me/lists", STAppuserListDTO::class.java, list)

    fun updateAppuserList(id: Int, list: STAppuserListDTO): STAppuserListDTO =
        request("PUT", "v1/appusers/me/lists/{}", STAppuserListDTO::class.java, list, params = arrayOf(id))

    fun deleteAppuserList(id: Int): STDeleteResponse =
        request("DELETE", "v1/appusers/me/lists/{}", STDeleteResponse::class.java, params = arrayOf(id))

    /** Adds items by key; the answer holds them with their ids and linked content or element. */
    fun addAppuserListItems(id: Int, items: Array<STAppuserListItemDTO>): Array<STAppuserListItemDTO> =
        request("POST", "v1/appusers/me/lists/{}/items", Array<STAppuserListItemDTO>::class.java, items, params = arrayOf(id))

    /** Updates the order and value of items, found by id or key. */
    fun updateAppuserListItems(id: Int, items: Array<STAppuserListItemDTO>): Array<STAppuserListItemDTO> =
        request("PUT", "v1/appusers/me/lists/{}/items", Array<STAppuserListItemDTO>::class.java, items, params = arrayOf(id))

    /** Deletes items, found by id or key. */
    fun deleteAppuserListItems(id: Int, items: Array<STAppuserListItemDTO>): STDeleteResponse =
        request("DELETE", "v1/appusers/me/lists/{}/items", STDeleteResponse::class.java, items, params = arrayOf(id))

    /** Makes [items] the list's items; the answer holds the list's items afterwards. */
    fun syncAppuserListItems(id: Int, items: Array<STAppuserListItemDTO>): Array<STAppuserListItemDTO> =
        request("PUT", "v1/appusers/me/lists/{}/items/sync", Array<STAppuserListItemDTO>::class.java, items, params = arrayOf(id))

    // Wishes, wallets, catalog, transactions

    fun listWishes(): Array<STWishDTO> =
        request("GET", "v1/appusers/me/wishes", Array<STWishDTO>::class.java)

    fun createWish(wish: STWishDTO): STWishDTO =
        request("POST", "v1/appusers/me/wishes", STWishDTO::class.java, wish)

    fun deleteWish(id: Int?): STDeleteResponse =
        request("DELETE", "v1/appusers/me/wishes/{}", STDeleteResponse::class.java,
            params = arrayOf(requireNotNull(id) { "A wish id is required" }))

    fun listWallets(): Array<STWalletDTO> =
        request("GET", "v1/appusers/me/wallets", Array<STWalletDTO>::class.java)

    /** The prices of the contents and elements for sale. */
    fun getCatalog(): Array<STCatalogItemDTO> =
        request("GET", "v1/catalog", Array<STCatalogItemDTO>::class.java)

    fun listTransactions(): Array<STTransactionDTO> =
        request("GET", "v1/appusers/me/transactions", Array<STTransactionDTO>::class.java)

    /** Buys a content or an element; refused unless it is free or the user's wallet covers it. */
    fun createTransaction(transaction: STTransactionDTO?): STTransactionDTO =
        request("POST", "v1/appusers/me/transactions", STTransactionDTO::class.java, transaction)

    // History, location, tracking

    /** The user's history items updated after [updatedAfter] (an ISO date-time, UTC). */
    fun getHistory(limit: Int?, offset: Int?, updatedAfter: String): STElementHistoryDTO =
        request("GET", "v1/appusers/me/history", STElementHistoryDTO::class.java,
            query = mapOf("limit" to limit, "offset" to offset, "updatedAfter" to updatedAfter))

    /** The player location settings of the app [appId]. */
    internal fun getLocation(appId: String): STLocationDTO =
        request("GET", "v1/location", STLocationDTO::class.java, query = mapOf("appId" to appId))

    /** Records the player's listening events. */
    fun collectMany(events: Array<STTrackingCollectRequest>) {
        request<Unit>("POST", "v1/tracking/collect-many", Unit::class.java, events)
    }
}
