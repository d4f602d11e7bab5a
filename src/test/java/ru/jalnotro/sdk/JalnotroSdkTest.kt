/*
 * Robolectric tests of the payment SDK's Android pieces. The permission dialog, built from its own
 * getIntent, opens the overlay-permission settings screen on agree and only closes on decline. An
 * order written to intent extras survives real parceling and still reads back once one extra is
 * removed. A resource-backed string provider resolves its text.
 */
package ru.jalnotro.sdk

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.provider.Settings
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.jalnotro.pay.ipc.entity.SdkOrder
import ru.jalnotro.sdk.presentation.entity.StringProvider
import ru.jalnotro.sdk.presentation.permission.PermissionDialogActivity
import ru.jalnotro.sdk.utlis.getOrder
import ru.jalnotro.sdk.utlis.putOrder

@RunWith(RobolectricTestRunner::class)
class JalnotroSdkTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val order = SdkOrder("app-1", "order-9", "coins_100", 2, 13)

    private fun openDialog(): PermissionDialogActivity {
        val intent = PermissionDialogActivity.getIntent(app)
        // getIntent is used with the application context, and an activity started from a
        // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        return Robolectric.buildActivity(PermissionDialogActivity::class.java, intent).setup().get()
    }

    @Test
    fun agreeOpensOverlayPermissionAndCloses() {
        val dialog = openDialog()
        assertTrue(dialog.findViewById<View>(R.id.bAgree).performClick())
        // The settings screen is read from the application's shadow, not the dialog's.
        val request = shadowOf(app).nextStartedActivity
        // The action and the package: URI naming this app match the non-MIUI branch of
        // SystemPermissionsManager.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.action)
        assertEquals(Uri.parse("package:" + app.packageName), request.data)
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun notAgreeOnlyCloses() {
        val dialog = openDialog()
        // The dialog stays open until a button is pressed.
        assertFalse(dialog.isFinishing)
        dialog.findViewById<View>(R.id.bNotAgree).performClick()
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(dialog.isFinishing)
    }

    @Test
    fun orderExtrasRoundTripWithParcelableFallback() {
        val intent = Intent().apply { putOrder(order) }
        val parcel = Parcel.obtain()
        // Writing the intent to a Parcel and reading it back sends the extras through real
        // parceling, as on delivery to another process.
        intent.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val received = Intent.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(order, received.getOrder())

        // With "app_id" gone, getOrder still returns the same order from the parcelable form that
        // putOrder also stores.
        received.removeExtra("app_id")
        assertEquals(order, received.getOrder())
        // An intent with no order extras gives null.
        assertNull(Intent().getOrder())
    }

    @Test
    fun resourceStringProviderResolvesTheResource() {
        // Res resolves its id through the context passed to getString.
        assertEquals("Allow", StringProvider.Res(R.string.permission_dialog_agree).getString(app))
    }
}
