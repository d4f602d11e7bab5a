/*
 * Robolectric tests of the push tap receiver. Each test sends the tap broadcast with a serialized
 * message map and an optional button id, then runs the main looper. It then checks that
 * notification 7 was cancelled, what EventsRouter.pendingEvents holds, and which activity, if any,
 * was started. Setup registers a launcher activity and posts notification 7. One test lowers
 * SDK_INT, and restoreSdk puts it back to 35 afterwards.
 */
package com.eltenix.push.internal.logic

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Looper
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.internal.utils.ConfigData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class ClickReceiverTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    /**
     * The activity the app's launch lookup should find, so the receiver has something to open.
     */
    private val launcher = ComponentName(app, "example.GameActivity")

    /**
     * This map uses the keys DTDPushMessage reads. Its id 7 matches the notification posted in
     * setup and the expected pushId. Button "later" has no action and background true. Button
     * "site" is a url action.
     */
    private val message = hashMapOf(
        "id" to "7",
        "action_type" to "deeplink",
        "action" to "game://inbox",
        "buttons" to """[{"id":"gift","action_type":"deeplink","action":"game://gift"},""" +
            """{"id":"later","background":true},{"id":"site","action_type":"url","action":"https://example.org"}]"""
    )

    @Before
    fun gameWithLauncherAndPostedPush() {
        // Adds a MAIN/LAUNCHER filter so a launch-intent query for this package can resolve to the
        // launcher component.
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) }
        )
        // Posted under the message's id so the tests can see the tap cancel it.
        notifications.notify(7, Notification())
        // pendingEvents lives on a process-wide object, so it is cleared before each test to keep
        // the list assertions exact.
        EventsRouter.pendingEvents.clear()
    }

    @After
    fun restoreSdk() {
        // SDK_INT is a static field that one test changes. Resetting it keeps every other test at
        // 35.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    }

    /** Sends the tap broadcast the way a notification's pending intent does. */
    private fun tap(extra: Serializable, buttonId: String? = null) {
        app.sendBroadcast(
            Intent(ClickReceiver.ACTION_CLICK).setPackage(app.packageName)
                .putExtra(ConfigData.MESSAGE_BUNDLE, extra)
                .putExtra(ConfigData.BUTTON_ID_BUNDLE, buttonId)
        )
        // Robolectric delivers the broadcast on the main looper, so nothing from the receiver is
        // visible until idle() runs.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun tapOnSdk35CancelsAndReportsWithoutLaunch() {
        tap(message)
        assertNull(shadowOf(notifications).getNotification(7))
        // There is exactly one event. A body tap adds no buttonId, and pushId is the Int 7 parsed
        // from "7".
        assertEquals(listOf("pushClick" to mapOf<String, Any>("pushId" to 7)), EventsRouter.pendingEvents)
        // At SDK 35 the receiver starts no activity for a deep-link body tap.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun belowSdk31BodyAndButtonTapsLaunchWithTheirOwnLink() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 30)
        tap(message)
        var launch = shadowOf(app).nextStartedActivity
        assertEquals(launcher, launch.component)
        assertEquals(Uri.parse("game://inbox"), launch.data)
        // The launch must carry FLAG_ACTIVITY_SINGLE_TOP.
        assertTrue(launch.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0)

        tap(message, "gift")
        launch = shadowOf(app).nextStartedActivity
        assertEquals(Uri.parse("game://gift"), launch.data)
        assertEquals("gift", EventsRouter.pendingEvents.last().second["buttonId"])

        // A button with no action string starts nothing, even below 31.
        tap(message, "later")
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun urlButtonOpensTheLink() {
        // Runs at the default SDK level. A url button still opens its link through ACTION_VIEW.
        tap(message, "site")
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(Uri.parse("https://example.org"), view.data)
    }

    @Test
    fun extraThatIsNotAHashMapIsLogged() {
        // A String is Serializable but not a HashMap, so reading the message fails.
        tap("not a map")
        // single() requires exactly one line under DTDPush, the tag EventsRouter.sendLog writes
        // under. Its stack trace names the exception class, and no event is queued.
        assertTrue(ShadowLog.getLogsForTag("DTDPush").single().msg.contains("ClassCastException"))
        assertTrue(EventsRouter.pendingEvents.isEmpty())
    }
}
