// Stand-in for the VK ID SDK's authorization types; see com.vk.id.VKID.
package com.vk.id.auth

import com.vk.id.AccessToken
import com.vk.id.VKIDAuthFail

class AuthCodeData(val code: String, val deviceId: String)

enum class Prompt { BLANK, LOGIN, CONSENT }

interface VKIDAuthCallback {
    fun onAuth(accessToken: AccessToken)
    fun onAuthCode(data: AuthCodeData, isCompletion: Boolean)
    fun onFail(fail: VKIDAuthFail)
}

class VKIDAuthParams(block: VKIDAuthParams.() -> Unit) {
    var scopes: Set<String> = emptySet()
    var state: String? = null
    var codeChallenge: String? = null
    var prompt: Prompt = Prompt.BLANK

    init {
        block()
    }
}
