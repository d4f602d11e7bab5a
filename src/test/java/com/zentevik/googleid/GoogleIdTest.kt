/*
 * Robolectric tests of the Google sign-in wrapper. When nobody is signed in, signIn starts
 * SignInProxyActivity. The proxy starts the sign-in screen for result with request code 9101 and
 * the server client id, then finishes once the result arrives and hands the id token and display
 * name to the callback. After a sign-in, silentIdToken and a repeated signIn answer at once from
 * the kept account until signOut clears it. Each test starts signed out.
 */
package com.zentevik.googleid

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GoogleIdTest {

    private lateinit var activity: Activity
    /**
     * Holds the last callback pair; null means the callback has not run yet.
     */
    private var result: Pair<String?, String?>? = null
    private val callback = GoogleId.Callback { idToken, name -> result = idToken to name }

    @Before
    fun signedOut() {
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Clears any account a previous test left, which would otherwise make signIn answer
        // without the proxy.
        GoogleId.signOut(activity)
    }

    /** Runs signIn with nobody signed in and answers the proxied sign-in screen with [data]. */
    private fun signInThroughProxy(resultCode: Int, data: Intent?): SignInProxyActivity {
        GoogleId.signIn(activity, "web-client", callback)
        // signIn opens the proxy from the caller activity, not the sign-in screen itself.
        val proxyIntent = shadowOf(activity).nextStartedActivity
        assertEquals(SignInProxyActivity::class.java.name, proxyIntent.component!!.className)
        val proxy = Robolectric.buildActivity(SignInProxyActivity::class.java, proxyIntent).setup().get()
        // The proxy starts the sign-in screen for result during its own setup.
        val signIn = shadowOf(proxy).nextStartedActivityForResult
        assertEquals(9101, signIn.requestCode)
        assertEquals(GoogleSignIn.ACTION_SIGN_IN, signIn.intent.action)
        assertEquals("web-client", signIn.intent.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID))
        // No answer may arrive before the result comes back.
        assertNull(result)
        // Delivers the result to the proxy for the request it started.
        shadowOf(proxy).receiveResult(signIn.intent, resultCode, data)
        assertTrue(proxy.isFinishing)
        return proxy
    }

    @Test
    fun signInThroughProxyThenSilentUntilSignOut() {
        signInThroughProxy(Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token-1"))
        // With no display-name extra the callback gets "Player". signInKeepsTheAccountName
        // contrasts this with "Ann".
        assertEquals("token-1" to "Player", result)

        GoogleId.silentIdToken(activity, "web-client", callback)
        // The silent path returns the kept token with a null name.
        assertEquals("token-1" to null, result)

        // Resets result and the start queue so the next asserts see only the second signIn.
        result = null
        shadowOf(activity).clearNextStartedActivities()
        GoogleId.signIn(activity, "web-client", callback)
        assertEquals("token-1" to "Player", result)
        // That second signIn answered from the kept account and opened no proxy.
        assertNull(shadowOf(activity).nextStartedActivity)

        GoogleId.signOut(activity)
        GoogleId.silentIdToken(activity, "web-client", callback)
        // After signOut the silent call still runs the callback, with both values null.
        assertEquals(null to null, result)
    }

    @Test
    fun cancelledSignInGivesNulls() {
        // Cancelled, with no data intent.
        signInThroughProxy(Activity.RESULT_CANCELED, null)
        assertEquals(null to null, result)
    }

    @Test
    fun recreatedProxyKeepsTheOneSignInAndAnswersIt() {
        // Recreating the proxy, as on a configuration change, must not start a second sign-in. The
        // result for the first request, delivered to the new instance, must still reach the
        // callback.
        GoogleId.signIn(activity, "web-client", callback)
        val controller = Robolectric.buildActivity(SignInProxyActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        val signIn = shadowOf(controller.get()).nextStartedActivityForResult
        controller.recreate()
        val proxy = controller.get()
        // Drains every for-result start since recreate; none may use request code 9101 again.
        val startedSince = generateSequence { shadowOf(proxy).nextStartedActivityForResult }.toList()
        assertTrue(startedSince.none { it.requestCode == 9101 })
        shadowOf(proxy).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token-3"))
        assertEquals("token-3" to "Player", result)
        assertTrue(proxy.isFinishing)
    }

    @Test
    fun signInKeepsTheAccountName() {
        signInThroughProxy(
            Activity.RESULT_OK,
            Intent().putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "token-2").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Ann")
        )
        assertEquals("token-2" to "Ann", result)
    }
}
