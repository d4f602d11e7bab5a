// Stand-in for the VK ID SDK's exchangetoken types; see com.vk.id.VKID.
package com.vk.id.exchangetoken

import com.vk.id.AccessToken

class VKIDExchangeTokenFail(val description: String)

interface VKIDExchangeTokenCallback {
    fun onAuth(accessToken: AccessToken)
    fun onFail(fail: VKIDExchangeTokenFail)
}

class VKIDExchangeTokenParams(block: VKIDExchangeTokenParams.() -> Unit) {
    var state: String? = null
    var codeChallenge: String? = null
    var codeExchangeState: String? = null

    init {
        block()
    }
}
