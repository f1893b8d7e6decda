/*
 * Robolectric tests drive the SDK's auth singleton against a stubbed server and check what it
 * leaves in preferences and in the API client. Each step blocks through the shared `signIn`,
 * `await` and `result` helpers, which run the main thread until the callback answers. The tests
 * cover three paths: anonymous sign-in, refresh and disconnect; a partner connection made with a
 * token the partner issued; and a refused call that refreshes the token once, or signs the user
 * out when the refresh is refused too.
 */
package com.zenterix.sdk

import com.valdavio.podiumpodcast.Host
import com.zenterix.api.infrastructure.ApiClient
import com.zenterix.api.models.STZenterixPartnerConnectRequest
import com.zenterix.api.models.STZenterixPartnerCreateUserRequest
import com.zenterix.core.apis.STCoreApi
import com.zenterix.core.utils.PrefUtils
import com.zenterix.sdk.features.STAuth
import com.zenterix.sdk.features.STLists
import com.zenterix.sdk.features.STUsers
import com.zenterix.sdk.http.STHttpCallback
import com.zenterix.sdk.models.STAuthResponse
import com.zenterix.sdk.models.STUser
import com.zenterix.sdk.models.lists.STTrackList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.Servers
import stubs.zenterix.ZenterixServer

@RunWith(RobolectricTestRunner::class)
class AuthTest {

    /**
     * Wraps the user fetch in a Result, so a check can read the key the server returns or expect a
     * failure.
     */
    private fun user() = result<STUser> { STUsers.getInstance().get(it) }

    @Test
    fun anonymousUserSignsInRefreshesAndSignsOut() {
        val auth = STAuth.getInstance()
        val first = signIn()
        assertEquals(first.userKey, PrefUtils.userKey)
        assertEquals(first.userKey, user().getOrThrow().key)

        // A refresh must give a new id token while the user key stays the same.
        val refreshed = await<STAuthResponse> { auth.refresh(it) }
        assertNotEquals(first.idToken, refreshed.idToken)
        assertEquals(first.userKey, user().getOrThrow().key)
        // The stored refresh token signs the same user in again.
        assertEquals(first.userKey, signIn().userKey)

        // Disconnecting clears both stored values, so the next anonymous sign-in gets a different
        // user instead of reusing the old refresh token.
        auth.disconnect()
        assertNull(PrefUtils.refreshToken)
        assertNull(PrefUtils.userKey)
        assertNotEquals(first.userKey, signIn().userKey)
    }

    @Test
    fun partnerUserConnectsWithThePartnerKeyAndItsToken() {
        // The partner's own sign-in gives the user's token.
        val api = STCoreApi.api
        api.zenterixPartnerCreateUser(STZenterixPartnerCreateUserRequest(username = "ada", password = "secret"))
        val token = api.zenterixPartnerConnect(STZenterixPartnerConnectRequest("ada", password = "secret")).authResult!!.idToken!!

        // The token is refused under a partner key other than the one that issued it, and accepted
        // under the right one.
        assertTrue(result<STAuthResponse> { STAuth.getInstance().connect("other-partner", token, it) }.isFailure)
        val connected = await<STAuthResponse> { STAuth.getInstance().connect(ZenterixServer.PARTNER_KEY, token, it) }
        assertEquals(connected.userKey, PrefUtils.userKey)
        assertEquals(connected.refreshToken, PrefUtils.refreshToken)
        assertEquals(connected.userKey, user().getOrThrow().key)
    }

    @Test
    fun aRefusedCallRefreshesTheTokenAndIsRetriedOnce() {
        val userKey = signIn().userKey
        val expired = ApiClient.accessToken
        // With access tokens expired, the user fetch still succeeds and the client holds a new
        // token, so the refused call was refreshed and retried.
        Servers.zenterix.expireTokens()
        assertEquals(userKey, user().getOrThrow().key)
        assertNotEquals(expired, ApiClient.accessToken)

        // Every 4xx refreshes (decided): a missing list is still an error, under a new token.
        val before = ApiClient.accessToken
        assertTrue(result<STTrackList> { STLists.getInstance().getList(999, it) }.isFailure)
        assertNotEquals(before, ApiClient.accessToken)
        assertEquals(userKey, user().getOrThrow().key)

        // A refused refresh signs the user out.
        var signedOut = false
        STAuth.getInstance().disconnectionCallback = object : STHttpCallback<Boolean> {
            override fun onSuccess(data: Boolean) { signedOut = data }
            override fun onError(t: Throwable) {}
        }
        Servers.zenterix.expireTokens(refreshTokens = true)
        // Once refresh tokens are expired too, the call fails, and the sign-out reaches the
        // callback later, which is why the test waits for it.
        assertTrue(user().isFailure)
        assertTrue(Host.until { signedOut })
        assertNull(PrefUtils.refreshToken)
    }
}
