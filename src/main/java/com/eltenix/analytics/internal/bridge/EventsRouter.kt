package com.eltenix.analytics.internal.bridge

import android.util.Log
import com.eltenix.analytics.external.DTDLogLevel

/**
 * Bridge from the push module to analytics: logs go to the system log, events wait in
 * [pendingEvents] for the analytics sender.
 */
object EventsRouter {
    private const val TAG = "DTDPush"

    val pendingEvents = mutableListOf<Pair<String, Map<String, Any>>>()

    fun sendLog(level: DTDLogLevel, source: String, error: Throwable) {
        Log.println(level.priority, TAG, "$source: " + Log.getStackTraceString(error))
    }

    @Synchronized
    fun sendEvent(name: String, params: Map<String, Any>) {
        pendingEvents.add(name to params)
    }
}
