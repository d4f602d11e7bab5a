package ru.rustore.sdk.core.config

/**
 * Settings a wrapper SDK hands in; only the kind of SDK build is read.
 */
class RuStoreInternalConfig(val sdkType: String = DEFAULT_SDK_TYPE) {

    companion object {
        private const val DEFAULT_SDK_TYPE = "KOTLIN"
        private const val KEY_SDK_TYPE = "sdkType"

        fun fromMap(map: Map<String, Any?>): RuStoreInternalConfig =
            RuStoreInternalConfig(map[KEY_SDK_TYPE] as? String ?: DEFAULT_SDK_TYPE)
    }
}
