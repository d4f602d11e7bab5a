package ru.vk.store.sdk.review

import android.content.Context

/**
 * Review manager that [RuStoreReviewManagerFactory] hands out, bound to the application context.
 */
class RuStoreReviewManager(val context: Context)
