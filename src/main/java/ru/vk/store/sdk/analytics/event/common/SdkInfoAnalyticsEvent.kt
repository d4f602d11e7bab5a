package ru.vk.store.sdk.analytics.event.common

/**
 * Tells the store which SDK library, version and build kind the app uses.
 */
data class SdkInfoAnalyticsEvent(
    val name: String,
    val version: String,
    val sdkType: String,
)
