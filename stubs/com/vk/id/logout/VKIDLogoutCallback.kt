// Stand-in for the VK ID SDK's logout types; see com.vk.id.VKID.
package com.vk.id.logout

class VKIDLogoutFail(val description: String)

interface VKIDLogoutCallback {
    fun onSuccess()
    fun onFail(fail: VKIDLogoutFail)
}

class VKIDLogoutParams(block: VKIDLogoutParams.() -> Unit) {
    init {
        block()
    }
}
