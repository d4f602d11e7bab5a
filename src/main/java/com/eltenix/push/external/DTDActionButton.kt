package com.eltenix.push.external

import com.eltenix.push.internal.logic.notification.ActionType

/**
 * An action button of a push notification.
 */
data class DTDActionButton(
    val id: String,
    val actionType: ActionType?,
    val actionString: String?,
    val isBackground: Boolean,
)
