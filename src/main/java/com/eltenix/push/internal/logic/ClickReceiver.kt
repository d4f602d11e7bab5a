/*
 * Handles a tap on a push notification body or on one of its action buttons. It rebuilds the
 * message from the serialized map extra and finds the tapped button by id. Below API 31 it opens
 * the app's launch activity, adding a deep link when the button has deeplink type or, with no
 * button, when the message does. It then runs the action, reports the click, cancels the
 * notification and logs any exception instead of throwing it.
 */
package com.eltenix.push.internal.logic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.external.DTDActionButton
import com.eltenix.push.external.DTDPushMessage
import com.eltenix.push.internal.core.Core
import com.eltenix.push.internal.logic.notification.ActionType
import com.eltenix.push.internal.utils.ConfigData

class ClickReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        try {
            // With no message extra, nothing else runs: no action, no click report and no cancel.
            val messageBundle = intent.getSerializableExtra(ConfigData.MESSAGE_BUNDLE)

            if (messageBundle != null) {
                // The extra must be a HashMap<String, String>; any other type makes the cast
                // throw, and that exception is logged by the catch below.
                val pushMessage = DTDPushMessage(messageBundle as HashMap<String, String>)
                val messageId = pushMessage.systemId
                // This is null when the notification body was tapped rather than a button.
                val pushButtonId = intent.getStringExtra(ConfigData.BUTTON_ID_BUNDLE)
                val clickedButton = getClickedButton(pushMessage, pushButtonId)

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    if (clickedButton != null) {
                        // For a button tap, only the button's own background flag decides; the
                        // message's flag is ignored here.
                        if (!clickedButton.isBackground) {
                            val launch = context.packageManager
                                .getLaunchIntentForPackage(context.packageName)

                            if (launch != null) {
                                // CLEAR_TOP with SINGLE_TOP reuses a launch activity that is
                                // already running and drops the activities above it, rather than
                                // stacking a new copy.
                                launch.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                )

                                getDeepLink(pushMessage, clickedButton)?.let { link ->
                                    launch.data = Uri.parse(link)
                                }

                                context.startActivity(launch)
                            }
                        }
                    } else {
                        // This branch also covers a button id that matches no action, because
                        // getClickedButton returns null for it.
                        if (!pushMessage.isBackground) {
                            val launch = context.packageManager
                                .getLaunchIntentForPackage(context.packageName)

                            if (launch != null) {
                                launch.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                                )

                                getDeepLink(pushMessage, clickedButton)?.let { link ->
                                    launch.data = Uri.parse(link)
                                }

                                context.startActivity(launch)
                            }
                        }
                    }
                }

                // This runs on every API level, after any launch attempt above.
                ActionExecutor(context).executeAction(pushMessage, clickedButton)

                // The raw button id is passed, so an id that matched no button is still reported.
                Core.systemPushLogic.onPushClicked(context, pushMessage, pushButtonId)

                // Cancels the notification posted under the message's system id.
                NotificationManagerCompat.from(context).cancel(messageId)

                // Collapse the drawer (API < 31 only)
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
                }
            }
        } catch (e: Exception) {
            EventsRouter.sendLog(DTDLogLevel.Error, "onReceive", e)
        }
    }

    companion object {
        const val ACTION_CLICK = "com.eltenix.android.push.CLICKED"

        /**
         * Returns the first action whose id equals the given one; a null id or no match gives
         * null. For example, id "b2" among actions "b1" and "b2" returns the second one.
         */
        internal fun getClickedButton(
            pushMessage: DTDPushMessage,
            id: String?
        ): DTDActionButton? {
            if (id == null) {
                return null
            }

            return pushMessage.actions.find { it.id == id }
        }


        /**
         * A button takes precedence: if a button was tapped but is not a deeplink, the result is
         * null even when the message itself is a deeplink. With no button, the message's own
         * action string is used only when its type is DEEPLINK.
         */
        internal fun getDeepLink(pushMessage: DTDPushMessage, button: DTDActionButton?): String? {
            if (button != null) {
                if (button.actionType == ActionType.DEEPLINK) {
                    return button.actionString
                }
            } else if (pushMessage.actionType == ActionType.DEEPLINK) {
                return pushMessage.actionString
            }

            return null
        }
    }
}
