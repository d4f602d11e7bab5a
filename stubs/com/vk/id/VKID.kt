// Stand-in for the VK ID sign-in SDK, which is not part of this build. Sign-in is granted at once
// to one local test user; tokens are made on this device and kept until logout.
package com.vk.id

import android.content.Context
import android.util.Log
import com.vk.id.auth.AuthCodeData
import com.vk.id.auth.VKIDAuthCallback
import com.vk.id.auth.VKIDAuthParams
import com.vk.id.exchangetoken.VKIDExchangeTokenCallback
import com.vk.id.exchangetoken.VKIDExchangeTokenFail
import com.vk.id.exchangetoken.VKIDExchangeTokenParams
import com.vk.id.logout.VKIDLogoutCallback
import com.vk.id.logout.VKIDLogoutFail
import com.vk.id.logout.VKIDLogoutParams
import com.vk.id.refresh.VKIDRefreshTokenCallback
import com.vk.id.refresh.VKIDRefreshTokenFail
import com.vk.id.refresh.VKIDRefreshTokenParams
import com.vk.id.refreshuser.VKIDGetUserCallback
import com.vk.id.refreshuser.VKIDGetUserFail
import com.vk.id.refreshuser.VKIDGetUserParams
import java.util.UUID

class VKIDUser(
    val firstName: String,
    val lastName: String,
    val phone: String? = null,
    val photo50: String? = null,
    val photo100: String? = null,
    val photo200: String? = null,
    val email: String? = null,
)

class AccessToken(
    val token: String,
    val idToken: String?,
    val userID: Long,
    val expireTime: Long,
    val userData: VKIDUser,
    val scopes: Set<String>?,
)

open class VKIDAuthFail(val description: String)

class VKID private constructor(private val context: Context) {

    private val user = VKIDUser(firstName = "Test", lastName = "User")
    private var accessToken: AccessToken? = null

    /**
     * Every callback here runs before the call returns and shows no screen. The real SDK shows VK
     * sign-in and answers later.
     */
    fun authorize(callback: VKIDAuthCallback, params: VKIDAuthParams) {
        if (params.codeChallenge != null) {
            callback.onAuthCode(AuthCodeData(newValue(), context.packageName), true)
        } else {
            callback.onAuth(issueToken(params.scopes))
        }
    }

    /**
     * Makes a new token on the device, with fresh values and the old scopes, rather than asking
     * VK's servers. It fails only when no token is stored.
     */
    fun refreshToken(callback: VKIDRefreshTokenCallback, params: VKIDRefreshTokenParams) {
        val token = accessToken
        if (token == null) {
            callback.onFail(VKIDRefreshTokenFail(NOT_AUTHORIZED))
        } else {
            callback.onSuccess(issueToken(token.scopes))
        }
    }

    fun getUserData(callback: VKIDGetUserCallback, params: VKIDGetUserParams) {
        val token = accessToken
        if (token == null) {
            callback.onFail(VKIDGetUserFail(NOT_AUTHORIZED))
        } else {
            callback.onSuccess(token.userData)
        }
    }

    fun exchangeTokenToV2(
        v1Token: String,
        callback: VKIDExchangeTokenCallback,
        params: VKIDExchangeTokenParams
    ) {
        // Accepts any non-blank string and issues a new token with no scopes, where the real SDK
        // has VK's servers check the v1 token.
        if (v1Token.isBlank()) {
            callback.onFail(VKIDExchangeTokenFail("Invalid v1 token"))
        } else {
            callback.onAuth(issueToken(null))
        }
    }

    fun logout(callback: VKIDLogoutCallback, params: VKIDLogoutParams) {
        if (accessToken == null) {
            callback.onFail(VKIDLogoutFail(NOT_AUTHORIZED))
        } else {
            accessToken = null
            callback.onSuccess()
        }
    }

    private fun issueToken(scopes: Set<String>?): AccessToken = AccessToken(
        token = newValue(),
        idToken = newValue(),
        userID = USER_ID,
        expireTime = System.currentTimeMillis() + TOKEN_LIFETIME_MS,
        userData = user,
        scopes = scopes,
    ).also { accessToken = it }

    private fun newValue() = UUID.randomUUID().toString()

    companion object {
        private const val NOT_AUTHORIZED = "Not authorized"
        private const val USER_ID = 1L
        private const val TOKEN_LIFETIME_MS = 3_600_000L

        private var initialized: VKID? = null

        var logsEnabled = false

        fun init(context: Context) {
            initialized = VKID(context.applicationContext ?: context)
            if (logsEnabled) Log.d("VKID", "initialized for ${context.packageName}")
        }

        val instance: VKID
            get() = initialized ?: throw IllegalStateException("VKID is not initialized, call VKID.init first")
    }
}
