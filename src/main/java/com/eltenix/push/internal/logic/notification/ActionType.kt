package com.eltenix.push.internal.logic.notification

/**
 * What a tap on a push or one of its buttons does besides opening the app.
 */
enum class ActionType(val key: String) {
    DEEPLINK("deeplink"),
    URL("url");

    companion object {
        fun from(key: String?): ActionType? = values().find { it.key == key }
    }
}
