/*
 * Turns a push tap into a "pushClick" event queued on EventsRouter, carrying the push id and, for
 * a button tap, the button id.
 */
package com.eltenix.push.internal.core

import android.content.Context
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDPushMessage

/**
 * Reports what the user did with a push to analytics.
 */
class SystemPushLogic {

    fun onPushClicked(context: Context, pushMessage: DTDPushMessage, buttonId: String?) {
        val params = mutableMapOf<String, Any>("pushId" to pushMessage.systemId)
        // A body tap passes null, so the map then holds only pushId, for example pushId 7.
        buttonId?.let { params["buttonId"] = it }
        EventsRouter.sendEvent(PUSH_CLICK_EVENT, params)
    }

    companion object {
        const val PUSH_CLICK_EVENT = "pushClick"
    }
}
