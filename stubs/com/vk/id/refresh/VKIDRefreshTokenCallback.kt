// Stand-in for the VK ID SDK's refresh types; see com.vk.id.VKID.
package com.vk.id.refresh

import com.vk.id.AccessToken

class VKIDRefreshTokenFail(val description: String)

interface VKIDRefreshTokenCallback {
    fun onSuccess(accessToken: AccessToken)
    fun onFail(fail: VKIDRefreshTokenFail)
}

class VKIDRefreshTokenParams(block: VKIDRefreshTokenParams.() -> Unit) {
    var state: String? = null

    init {
        block()
    }
}
