/*
 * Robolectric tests of the ID plug-in's calls made the way the game makes them. Each call answers
 * by sending one JSON line to the game object "Plugins" through UnityPlayer. lastReply runs the
 * main looper, takes the text after the prefix, checks the wrapper name and returns its data
 * object. The tests follow the reply method and the echoed requestId through init, auth, auth
 * code, refresh, user data, logout and token exchange, failures included.
 */
package com.zentevik.vkid

import android.app.Application
import android.os.Looper
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PluginTest {

    private val context: Application = RuntimeEnvironment.getApplication()

    /**
     * All four keys are present. An init given only the client id answers with a parse error, as
     * r2 shows.
     */
    private val config = """{"VKIDClientID":"1","VKIDRedirectHost":"vk.com",""" +
        """"VKIDRedirectScheme":"vk1","VKIDEnableDebugLog":false}"""

    @Before
    fun initSdk() {
        // Initialises once, then clears the shared message list so each test's lastReply sees only
        // its own calls.
        Plugin.init(context, config, "init")
        UnityPlayer.sentMessages.clear()
    }

    /** The reply the game received last, after the main looper ran the plug-in's coroutines. */
    private fun lastReply(): JSONObject {
        // The plug-in finishes its work on the main looper; without idle() the last message could
        // be an older one.
        shadowOf(Looper.getMainLooper()).idle()
        val line = UnityPlayer.sentMessages.last()
        assertTrue(line.startsWith("Plugins.OnDataReceive: "))
        // substringAfter splits at the first ": ", which is the prefix's own separator, so any
        // colons inside the JSON stay intact.
        val reply = JSONObject(line.substringAfter(": "))
        assertEquals("VKID", reply.getString("name"))
        return reply.getJSONObject("data")
    }

    @Test
    fun initRepliesAndRejectsConfigWithKeyMissing() {
        // Calling init again with a good config still replies with method init.
        Plugin.init(context, config, "r1")
        assertEquals("init", lastReply().getString("method"))

        // With the three other keys missing, the reply carries an error string and echoes
        // requestId r2.
        Plugin.init(context, """{"VKIDClientID":"1"}""", "r2")
        val reply = lastReply()
        assertTrue(reply.getString("error").startsWith("Error parsing config"))
        assertEquals("r2", reply.getString("requestId"))
    }

    @Test
    fun authorizeThenRefreshGetUserAndLogout() {
        // A duplicated "email" scope and an unrecognised screen name are accepted, and the answer
        // is a token under method auth.
        Plugin.authorize(context, "email phone email", null, null, "unknown", "a1")
        var reply = lastReply()
        assertEquals("auth", reply.getString("method"))
        assertEquals("a1", reply.getString("requestId"))
        val token = reply.getJSONObject("data")
        assertTrue(token.getString("scopes").contains("phone"))
        // The user data comes back with an empty email rather than without the key.
        assertEquals("", token.getJSONObject("userData").getString("email"))

        Plugin.refreshToken(context, null, "r1")
        reply = lastReply()
        assertEquals("refreshToken", reply.getString("method"))
        // A refresh must return a different token string.
        assertTrue(reply.getJSONObject("data").getString("token") != token.getString("token"))

        Plugin.getUserData(context, null, "u1")
        assertEquals("Test", lastReply().getJSONObject("data").getString("firstName"))

        Plugin.logout(context, "l1")
        assertEquals("logout", lastReply().getString("method"))

        // After logout, user data answers with method fail and the reason as a plain string in
        // data.
        Plugin.getUserData(context, null, "u2")
        reply = lastReply()
        assertEquals("fail", reply.getString("method"))
        assertEquals("User data fetch failed: Not authorized", reply.getString("data"))
        // A second logout while signed out also fails.
        Plugin.logout(context, "l2")
        assertEquals("fail", lastReply().getString("method"))
    }

    @Test
    fun authorizeWithCodeChallengeRepliesAuthCode() {
        // Passing a code challenge switches the answer from a token to an auth code marked
        // isCompletion true.
        Plugin.authorize(context, "email", "state", "challenge", "LOGIN", "c1")
        val reply = lastReply()
        assertEquals("authCode", reply.getString("method"))
        val data = reply.getJSONObject("data")
        assertTrue(data.getString("code").isNotEmpty())
        assertTrue(data.getBoolean("isCompletion"))
    }

    @Test
    fun exchangeTokenFailsForBlankTokenAndSignsInOtherwise() {
        // A token of a single space counts as blank and is rejected.
        Plugin.exchangeToken(context, " ", null, null, null, "e1")
        assertEquals("Token exchange failed: Invalid v1 token", lastReply().getString("data"))

        // A non-blank token signs in, so the refresh that follows succeeds.
        Plugin.exchangeToken(context, "v1-token", null, null, null, "e2")
        assertEquals("exchangeToken", lastReply().getString("method"))
        Plugin.refreshToken(context, null, "r2")
        assertEquals("refreshToken", lastReply().getString("method"))
    }
}
