/*
 * Builds a review manager by resolving the internal config from the optional map, or defaults when
 * it is null, then posting an SDK info analytics event with that config's sdkType, and finally
 * constructing the manager from the application context.
 */
package ru.vk.store.sdk.review

import android.content.Context
import ru.rustore.sdk.core.config.RuStoreInternalConfig
import ru.vk.store.sdk.analytics.AnalyticsEventProvider
import ru.vk.store.sdk.analytics.event.common.SdkInfoAnalyticsEvent

object RuStoreReviewManagerFactory {
    /**
     * Java callers also get a context-only overload, where a null internalConfig selects the
     * default config.
     */
    @JvmOverloads
    fun create(
        context: Context,
        internalConfig: Map<String, Any?>? = null
    ): RuStoreReviewManager = (internalConfig
        ?.let { RuStoreInternalConfig.fromMap(internalConfig) }
        ?: run { RuStoreInternalConfig() })
            .let {
                // Report which SDK build is in use before handing out the manager
                AnalyticsEventProvider.postAnalyticsEvent(
                    context,
                    context.packageName,
                    SdkInfoAnalyticsEvent(
                        "ru.rustore.sdk:review",
                        "0.1.4",
                        it.sdkType
                    )
                )
            }.let { RuStoreReviewManager(context.applicationContext) }
}
