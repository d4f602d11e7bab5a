/*
 * Each test builds a fresh Robolectric activity and stores it in the static
 * UnityPlayer.currentActivity, which is the activity UnityReflection.GetUnityActivity returns.
 * NotificationStatusChecker is checked for following the system's enabled flag and for building
 * the app and channel settings intents. MaintenanceWebView is checked for keeping a single WebView
 * over the content view. UnityReflection.SendMessage is checked for reaching UnityPlayer's
 * recorded messages.
 */
package com.zentevik.keepers

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.view.ViewGroup
import android.webkit.WebView
import com.unity3d.player.UnityPlayer
import com.zentevik.keepers.utils.NotificationStatusChecker
import com.zentevik.maintenance.MaintenanceWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.soldeza.common.UnityReflection

/** Jobs the game runs on its own activity: notification settings, maintenance page, Unity bridge. */
@RunWith(RobolectricTestRunner::class)
class UnityActivityJobsTest {

    private lateinit var activity: Activity

    @Before
    fun unityActivity() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        UnityPlayer.currentActivity = activity
    }

    @Test
    fun notificationStatusFollowsTheSystemAndSettingsOpen() {
        val checker = NotificationStatusChecker(activity)
        // Robolectric reports notifications as enabled until told otherwise.
        assertTrue(checker.areNotificationsEnabled())
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        shadowOf(manager).setNotificationsEnabled(false)
        assertFalse(checker.areNotificationsEnabled())

        // The app-level screen is addressed only by EXTRA_APP_PACKAGE.
        checker.goToSettings()
        var intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(activity.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        // The channel screen also needs EXTRA_CHANNEL_ID, here "news".
        checker.goToCertainChannel("news")
        intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(activity.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        assertEquals("news", intent.getStringExtra(Settings.EXTRA_CHANNEL_ID))
    }

    @Test
    fun maintenancePageShowsOverContentAndHides() {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // Counts first, because the content view may already hold children.
        val before = content.childCount
        MaintenanceWebView.show(activity, "<p>Back soon</p>")
        // A second show must reuse the page, not stack another one. The child count grows by one
        // and the page shows the later HTML.
        MaintenanceWebView.show(activity, "<p>Back later</p>")
        assertEquals(before + 1, content.childCount)
        // The page is the first child after the ones that were already there.
        val page = content.getChildAt(before) as WebView
        assertEquals("<p>Back later</p>", shadowOf(page).lastLoadDataWithBaseURL.data)
        // MATCH_PARENT height makes the page span the content view.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, page.layoutParams.height)

        MaintenanceWebView.hide(activity)
        assertEquals(before, content.childCount)
    }

    @Test
    fun unityReflectionReachesThePlayer() {
        // UnityPlayer.sentMessages records each send as "object.method: message".
        UnityReflection.SendMessage("Plugins", "OnDataReceive", "hello")
        assertEquals("Plugins.OnDataReceive: hello", UnityPlayer.sentMessages.last())
        assertSame(activity, UnityReflection.GetUnityActivity())
    }
}
