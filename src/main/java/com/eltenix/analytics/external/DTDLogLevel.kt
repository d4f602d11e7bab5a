package com.eltenix.analytics.external

import android.util.Log

/**
 * How much the SDK writes to the log.
 */
enum class DTDLogLevel(val priority: Int) {
    Error(Log.ERROR),
}
