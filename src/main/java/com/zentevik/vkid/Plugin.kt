package com.zentevik.vkid

import android.content.Context
import com.vk.id.AccessToken
import com.vk.id.VKID
import com.vk.id.VKIDAuthFail
import com.vk.id.VKIDUser
import com.vk.id.auth.AuthCodeData
import com.vk.id.auth.Prompt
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton representing a VK authentication plugin.
 * Provides initialization and utility functions.
 */
object Plugin {
    var name = "VKID" // Store the plugin's name

    // Track active authorization operations
    private var authJob: Job? = null
    /**
     * These fields are updated only by success callbacks. A failed call leaves the previous values
     * in place.
     */
    private var currentToken: AccessToken? = null
    private var currentAuthCode: AuthCodeData? = null


    /**
     * Sends a message to the Unity environment.
     *
     * @param method Method name.
     * @param data Message data.
     */
    private fun sendMessageToUnity(method: String, data: String, requestId: String) {
        // Every message is built with the current name, so changing name changes the target of all
        // later replies, including those from calls already in flight.
        val message = UnityMessage(name).apply {
            put("method", method)
            put("data", data)
            // requestId is echoed on every reply so the Unity side can match a response to the
            // call that caused it.
            put("requestId", requestId)
        }
        message.send()
    }

    /**
     * Sends an error message to the Unity environment.
     *
     * @param data Error message data.
     */
    private fun sendErrorMessageToUnity(data: String, requestId: String) {
        // Error messages carry an "error" key and no "method" key. The Unity side has to check for
        // "error" to tell them apart from normal replies.
        val message = UnityMessage(name).apply {
            put("error", data)

            put("requestId", requestId)
        }
        message.send()
    }


    /**
     * Sends a JSON message to the Unity environment.
     *
     * @param method Method name.
     * @param data JSON object data.
     */
    private fun sendMessageToUnity(method: String, data: JSONObject, requestId: String) {
        val message = UnityMessage(name).apply {
            put("method", method)
            putJson("data", data)

            put("requestId", requestId)
        }
        message.send()
    }

    private fun createTokenJson(accessToken: AccessToken): JSONObject {
        return JSONObject().apply {
            put("token", accessToken.token)
            // org.json's put with a null value removes the key. Replacing nulls with "" keeps
            // every field present in the JSON as a string.
            put("idToken", accessToken.idToken ?: "")
            put("userID", accessToken.userID)
            put("expireTime", accessToken.expireTime)
            put(
                "userData", JSONObject().apply {
                    put("firstName", accessToken.userData.firstName)
                    put("lastName", accessToken.userData.lastName)
                    put("phone", accessToken.userData.phone ?: "")
                    put("photo50", accessToken.userData.photo50 ?: "")
                    put("photo100", accessToken.userData.photo100 ?: "")
                    put("photo200", accessToken.userData.photo200 ?: "")
                    put("email", accessToken.userData.email ?: "")

                })
            // A null scopes value is sent as an empty string rather than omitted.
            put(
                "scopes", accessToken.scopes ?: ""
            )
        }
    }

    /**
     * Initializes the plugin with the application context and a JSON configuration string.
     *
     * @param context Application Context
     * @param data JSON configuration string with the following format:
     * ```json
     * {
     *   "VKIDClientID": "string",
     *   "VKIDRedirectHost": "string",
     *   "VKIDRedirectScheme": "string",
     *   "VKIDEnableDebugLog": boolean
     * }
     * ```
     */
    fun init(context: Context, data: String?, requestId: String) {
        try {

            // A null config skips validation entirely and still initializes the SDK. A non-null
            // config must contain all four keys with the right types, or the JSONException branch
            // reports the error and VKID.init is never reached.
            data?.let {
                val json = JSONObject(it)

                // Validate that all required values are present
                val clientID = json.getString("VKIDClientID")
                val redirectHost = json.getString("VKIDRedirectHost")
                val redirectScheme = json.getString("VKIDRedirectScheme")
                val enableDebugLog = json.getBoolean("VKIDEnableDebugLog")
                VKID.logsEnabled = enableDebugLog


            }

            // Initialize VKID
            VKID.init(context)

            sendMessageToUnity("init", "VKID SDK initialized successfully", requestId)
        } catch (e: JSONException) {
            sendErrorMessageToUnity("Error parsing config: ${e.message}", requestId)

        } catch (e: Exception) {
            sendErrorMessageToUnity("Initialized failed: ${e.message}", requestId)

        }
    }

    /**
     * Authorizes the user with the given parameters.
     *
     * @param context The context to use for authorization
     * @param scopes Space-separated string of scopes
     * @param state Optional state parameter
     * @param codeChallenge Optional code challenge for PKCE
     * @param prompt Prompt type
     * @param requestId The request ID to associate with the response
     */
    fun authorize(
        context: Context,
        scopes: String,
        state: String?,
        codeChallenge: String?,
        prompt: String,
        requestId: String
    ) {
        // authJob holds only the job from the most recent authorize call. Every callback below
        // cancels the job of the call that it answers.
        authJob = CoroutineScope(Dispatchers.Main).launch {
            try {
                // Parse prompt with fallback to Blank if invalid
                val parsedPrompt = try {
                    // valueOf needs the exact enum constant name and is case-sensitive. Any other
                    // text, including an empty string, falls back to BLANK instead of failing the
                    // request.
                    Prompt.valueOf(prompt)
                } catch (e: IllegalArgumentException) {

                    Prompt.BLANK
                }

                val authCallback = object : VKIDAuthCallback {

                    // An auth code is reported under method "authCode", separately from a full
                    // token. isCompletion is passed through unchanged so the Unity side can tell
                    // which case it received.
                    override fun onAuthCode(data: AuthCodeData, isCompletion: Boolean) {

                        currentAuthCode = data

                        sendMessageToUnity("authCode", JSONObject().apply {
                            put("code", data.code)
                            put("deviceId", data.deviceId)
                            put("isCompletion", isCompletion)
                        }, requestId)

                        this@launch.cancel()
                    }

                    override fun onAuth(accessToken: AccessToken) {

                        currentToken = accessToken

                        sendMessageToUnity("auth", createTokenJson(accessToken), requestId)

                        this@launch.cancel()
                    }

                    override fun onFail(fail: VKIDAuthFail) {

                        // SDK-reported failures go out as a normal message with method "fail".
                        // Exceptions thrown while starting a call go out through the error path,
                        // which has no method key.
                        sendMessageToUnity("fail", "Authorization failed: ${fail.description}", requestId)

                        this@launch.cancel()
                    }
                }


                VKID.instance.authorize(
                    authCallback, VKIDAuthParams {
                        // The scopes are split on single spaces and duplicates are dropped, so
                        // "email phone email" becomes {"email", "phone"}. An empty string gives
                        // {""}, and a double space adds an empty entry.
                        this.scopes = scopes.split(" ").toSet() // Convert string to set of scopes
                        this.state = state
                        this.codeChallenge = codeChallenge
                        this.prompt = parsedPrompt
                    })
            } catch (e: Exception) {
                sendErrorMessageToUnity("Authorization failed: ${e.message}", requestId)
            }

        }
    }

    /**
     * Refreshes the access token using optional state parameter.
     *
     * @param context The context to use
     * @param state Optional state parameter
     * @param requestId The request ID to associate with the response
     */
    fun refreshToken(
        context: Context,
        state: String?,
        requestId: String
    ) {
        // Each call starts its own scope on the main thread and keeps no handle to it, so unlike
        // authorize this work cannot be cancelled from here.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                VKID.instance.refreshToken(
                    callback = object : VKIDRefreshTokenCallback {
                        override fun onSuccess(newToken: AccessToken) {
                            currentToken = newToken

                            sendMessageToUnity(
                                "refreshToken",
                                createTokenJson(newToken),
                                requestId
                            )
                        }

                        override fun onFail(fail: VKIDRefreshTokenFail) {
                            sendMessageToUnity(
                                "fail",
                                "Refresh token failed: ${fail.description}",
                                requestId
                            )
                        }
                    },
                    params = VKIDRefreshTokenParams {
                        this.state = state
                    }
                )
            } catch (e: Exception) {
                sendErrorMessageToUnity("Token refresh failed: ${e.message}", requestId)
            }
        }
    }

    /**
     * Fetches user data using optional refresh token state.
     *
     * @param context The context to use
     * @param refreshTokenState Optional state parameter for refresh token
     * @param requestId The request ID to associate with the response
     */
    fun getUserData(
        context: Context,
        refreshTokenState: String?,
        requestId: String
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                VKID.instance.getUserData(
                    callback = object : VKIDGetUserCallback {
                        // This callback builds the user JSON with the same field names and
                        // empty-string defaults as userData in createTokenJson. It does not change
                        // currentToken.
                        override fun onSuccess(user: VKIDUser) {
                            val userJson = JSONObject().apply {
                                put("firstName", user.firstName)
                                put("lastName", user.lastName)
                                put("phone", user.phone ?: "")
                                put("photo50", user.photo50 ?: "")
                                put("photo100", user.photo100 ?: "")
                                put("photo200", user.photo200 ?: "")
                                put("email", user.email ?: "")
                            }
                            sendMessageToUnity("getUserData", userJson, requestId)
                        }

                        override fun onFail(fail: VKIDGetUserFail) {
                            sendMessageToUnity(
                                "fail",
                                "User data fetch failed: ${fail.description}",
                                requestId
                            )
                        }
                    },
                    params = VKIDGetUserParams {
                        this.refreshTokenState = refreshTokenState
                    }
                )
            } catch (e: Exception) {
                sendErrorMessageToUnity("Get user data failed: ${e.message}", requestId)
            }
        }
    }

    /**
     * Exchanges a VK ID v1 token for a v2 token with optional PKCE and state parameters.
     *
     * @param context The context to use
     * @param v1Token The token obtained from VK ID v1
     * @param state Optional state parameter
     * @param codeChallenge Optional PKCE code challenge
     * @param codeExchangeState Optional code exchange state
     * @param requestId The request ID to associate with the response
     */
    fun exchangeToken(
        context: Context,
        v1Token: String,
        state: String?,
        codeChallenge: String?,
        codeExchangeState: String?,
        requestId: String
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                VKID.instance.exchangeTokenToV2(
                    v1Token = v1Token,
                    callback = object : VKIDExchangeTokenCallback {
                        override fun onAuth(accessToken: AccessToken) {
                            // A successful exchange replaces currentToken, just as authorize and
                            // refreshToken do.
                            currentToken = accessToken

                            sendMessageToUnity(
                                "exchangeToken",
                                createTokenJson(accessToken),
                                requestId
                            )

                        }

                        override fun onFail(fail: VKIDExchangeTokenFail) {
                            sendMessageToUnity(
                                "fail",
                                "Token exchange failed: ${fail.description}",
                                requestId
                            )

                        }
                    },
                    params = VKIDExchangeTokenParams {
                        this.state = state
                        this.codeChallenge = codeChallenge
                        this.codeExchangeState = codeExchangeState
                    }
                )
            } catch (e: Exception) {
                sendErrorMessageToUnity("Token exchange failed: ${e.message}", requestId)

            }
        }
    }

    /**
     * Performs logout operation.
     *
     * @param context The context to use
     * @param requestId The request ID to associate with the response
     */
    fun logout(context: Context, requestId: String) {
        CoroutineScope(Dispatchers.Main).launch {
            try {
                // The logout params are empty, so only the callback decides what is reported back.
                VKID.instance.logout(
                    callback = object : VKIDLogoutCallback {
                        override fun onSuccess() {
                            sendMessageToUnity("logout", "Logout successful", requestId)

                        }

                        override fun onFail(fail: VKIDLogoutFail) {
                            sendMessageToUnity(
                                "fail",
                                "Logout failed: ${fail.description}",
                                requestId
                            )

                        }
                    },
                    params = VKIDLogoutParams {}
                )
            } catch (e: Exception) {
                sendErrorMessageToUnity("Logout failed: ${e.message}", requestId)

            }
        }
    }

}
