/*
 * Sends an SDK-info event to the store app as a broadcast addressed to its package only. The
 * reporting app's package name and the event's name, version and build kind go along as string
 * extras.
 */
package ru.vk.store.sdk.analytics

import android.content.Context
import android.content.Intent
import ru.vk.store.sdk.analytics.event.common.SdkInfoAnalyticsEvent

/**
 * Hands analytics events to the store app as a broadcast.
 */
object AnalyticsEventProvider {
    const val STORE_PACKAGE_NAME = "ru.vk.store"
    const val ACTION_ANALYTICS_EVENT = "ru.vk.store.sdk.analytics.EVENT"

    fun postAnalyticsEvent(context: Context, packageName: String, event: SdkInfoAnalyticsEvent) {
        // setPackage limits delivery to receivers inside the store package.
        val intent = Intent(ACTION_ANALYTICS_EVENT)
            .setPackage(STORE_PACKAGE_NAME)
            .putExtra("packageName", packageName)
            .putExtra("name", event.name)
            .putExtra("version", event.version)
            .putExtra("sdkType", event.sdkType)
        // The call returns nothing, so the caller never learns whether the store app is installed
        // or got the event.
        context.sendBroadcast(intent)
    }
}
