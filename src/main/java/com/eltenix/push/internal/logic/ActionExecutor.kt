package com.eltenix.push.internal.logic

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.logic.notification.ActionType

/**
 * Carries out the push action of the tapped button, or of the message for a body tap: a web link
 * opens in the browser. Deep links are opened by the app launch in [ClickReceiver].
 */
class ActionExecutor(private val context: Context) {

    fun executeAction(pushMessage: DTDPushMessage, button: DTDActionButton?) {
        val actionType = if (button != null) button.actionType else pushMessage.actionType
        val actionString = if (button != null) button.actionString else pushMessage.actionString
        if (actionString.isNullOrEmpty()) {
            return
        }

        if (actionType == ActionType.URL) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse(actionString)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}
