/*
 * Checks under Robolectric that RuStoreReviewManagerFactory.create returns a manager and
 * broadcasts an analytics event to the store package. postedSdkType takes the latest broadcast the
 * application sent, asserts its action, target package, host package name, SDK name and version,
 * and returns its sdkType extra. If nothing was broadcast, last() throws and the test fails.
 */
package ru.vk.store.sdk.review

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.vk.store.sdk.analytics.AnalyticsEventProvider

@RunWith(RobolectricTestRunner::class)
class RuStoreReviewManagerFactoryTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    private fun postedSdkType(): String? {
        val event = shadowOf(app).broadcastIntents.last()
        assertEquals(AnalyticsEventProvider.ACTION_ANALYTICS_EVENT, event.action)
        assertEquals(AnalyticsEventProvider.STORE_PACKAGE_NAME, event.`package`)
        assertEquals(app.packageName, event.getStringExtra("packageName"))
        assertEquals("ru.rustore.sdk:review", event.getStringExtra("name"))
        assertEquals("0.1.4", event.getStringExtra("version"))
        return event.getStringExtra("sdkType")
    }

    @Test
    fun createReportsTheSdkTypeAndReturnsManager() {
        assertNotNull(RuStoreReviewManagerFactory.create(app))
        assertEquals("KOTLIN", postedSdkType())

        // Because postedSdkType reads last(), each check sees only the create call just before it.
        // The map's sdkType, UNITY here, replaces the KOTLIN default.
        assertNotNull(RuStoreReviewManagerFactory.create(app, mapOf("sdkType" to "UNITY")))
        assertEquals("UNITY", postedSdkType())
    }
}
