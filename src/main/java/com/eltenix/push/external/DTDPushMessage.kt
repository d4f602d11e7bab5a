/*
 * Reads a push's string data map into typed fields once, at construction: the message id as an
 * Int, the body's action type and action string, a background flag, and the buttons decoded from
 * the JSON text under "buttons". Each button object uses the same key names as the message itself.
 * If the buttons text is not a JSON array of objects, JSONArray or getJSONObject throws and the
 * message is never built.
 */
package com.eltenix.push.external

import com.eltenix.push.internal.logic.notification.ActionType
import org.json.JSONArray

/**
 * A push message read from its data payload. Buttons come as a JSON array of objects with
 * "id", "action_type", "action" and "background".
 */
class DTDPushMessage(val data: HashMap<String, String>) {

    /**
     * A missing or non-numeric "id" becomes 0, while "7" becomes 7.
     */
    val systemId: Int = data[KEY_ID]?.toIntOrNull() ?: 0

    /**
     * Only "true" in any letter case gives true; a missing key gives false.
     */
    val isBackground: Boolean = data[KEY_BACKGROUND].toBoolean()

    val actionType: ActionType? = ActionType.from(data[KEY_ACTION_TYPE])

    val actionString: String? = data[KEY_ACTION]

    /**
     * A button without "id" makes getString throw. A missing "action_type" gives "" from
     * optString, which from() turns into null. has() keeps a missing "action" null instead of "".
     * A missing "background" defaults to false.
     */
    val actions: List<DTDActionButton> = data[KEY_BUTTONS]?.let { json ->
        val array = JSONArray(json)
        (0 until array.length()).map { index ->
            val button = array.getJSONObject(index)
            DTDActionButton(
                id = button.getString(KEY_ID),
                actionType = ActionType.from(button.optString(KEY_ACTION_TYPE)),
                actionString = if (button.has(KEY_ACTION)) button.getString(KEY_ACTION) else null,
                isBackground = button.optBoolean(KEY_BACKGROUND),
            )
        }
    } ?: emptyList()

    companion object {
        const val KEY_ID = "id"
        const val KEY_BACKGROUND = "background"
        const val KEY_ACTION_TYPE = "action_type"
        const val KEY_ACTION = "action"
        const val KEY_BUTTONS = "buttons"
    }
}
