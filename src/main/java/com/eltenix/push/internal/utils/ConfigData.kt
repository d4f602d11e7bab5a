package com.eltenix.push.internal.utils

/**
 * Extra names shared by the notification builder and [com.eltenix.push.internal.logic.ClickReceiver].
 */
object ConfigData {
    const val MESSAGE_BUNDLE = "com.eltenix.push.MESSAGE"
    const val BUTTON_ID_BUNDLE = "com.eltenix.push.BUTTON_ID"
}
