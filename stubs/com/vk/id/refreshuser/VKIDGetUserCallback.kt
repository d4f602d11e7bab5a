// Stand-in for the VK ID SDK's refreshuser types; see com.vk.id.VKID.
package com.vk.id.refreshuser

import com.vk.id.VKIDUser

class VKIDGetUserFail(val description: String)

interface VKIDGetUserCallback {
    fun onSuccess(user: VKIDUser)
    fun onFail(fail: VKIDGetUserFail)
}

class VKIDGetUserParams(block: VKIDGetUserParams.() -> Unit) {
    var refreshTokenState: String? = null

    init {
        block()
    }
}
