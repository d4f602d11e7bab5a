/*
 * Implements IPlatform on top of one GoogleServicesRepository that is created on first use. Token
 * requests go to the repository through TokenCallbackAdapter, and the token comes back in the
 * given lambda. Firebase options are built from four strings passed by the caller. Service checks
 * are mapped from the repository's result types to GoogleData.
 */
package com.eltenix.push.internal.platform

import android.content.Context
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.internal.platform.repository.GoogleServicesFound
import com.eltenix.push.internal.platform.repository.GoogleServicesNotFound
import com.eltenix.push.internal.platform.repository.GoogleServicesRepository
import com.eltenix.push.internal.platform.repository.GoogleServicesResult
import com.google.firebase.FirebaseOptions

internal class Platform(private val context: Context) : IPlatform {
    /**
     * Kotlin's default lazy is synchronized, so the repository is built only once, even when
     * several threads reach it at the same time.
     */
    private val repositoryLazy = lazy { GoogleServicesRepository(context) }

    /**
     * Returns at once; the token arrives later through the callback, which the adapter translates
     * from the repository's callback form.
     */
    override fun loadFirebaseToken(fireBaseToken: (GoogleFirebaseToken) -> Unit) {
        repositoryLazy.value.requestToken(
            TokenCallbackAdapter(fireBaseToken)
        )
    }

    override fun loadFirebaseOptions(
        senderId: String,
        projectId: String,
        mobilesdkIdApp: String,
        currentKey: String
    ): FirebaseOptions? {
        // Make sure the repository is initialized
        repositoryLazy.value
        // Any exception thrown while setting values or building is logged, and null is returned
        // instead of options.
        return try {
            val builder = FirebaseOptions.Builder()
            builder.setGcmSenderId(senderId)
            builder.setProjectId(projectId)
            builder.setApplicationId(mobilesdkIdApp)
            builder.setApiKey(currentKey)
            builder.build()
        } catch (e: Exception) {
            EventsRouter.sendLog(DTDLogLevel.Error, "FirebaseOptionsLoader", e)
            null
        }
    }

    /**
     * The when has no else branch, so this compiles only while these two cases cover every
     * GoogleServicesResult; a new subtype would need its own branch here.
     */
    override fun searchGoogleServices(): GoogleData =
        repositoryLazy.value.checkServices().let { googleServicesResult: GoogleServicesResult ->
            when (googleServicesResult) {
                is GoogleServicesFound -> GoogleData.GoogleServicesIsFound
                is GoogleServicesNotFound -> GoogleData.GoogleServicesNotFound(
                    googleServicesResult.code,
                    googleServicesResult.message
                )
            }
        }
}
