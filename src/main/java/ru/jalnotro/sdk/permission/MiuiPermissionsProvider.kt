package ru.jalnotro.sdk.permission

import android.content.Context
import android.content.Intent
import android.os.Build

/**
 * Knows whether the device runs MIUI and how to open its own app permission editor there.
 */
class MiuiPermissionsProvider(val context: Context) {

    val isMiui: Boolean
        get() = Build.MANUFACTURER.equals(XIAOMI, ignoreCase = true)

    fun getPermissionEditorIntent(): Intent {
        return Intent(ACTION_MIUI_PERMISSION_EDITOR).apply {
            putExtra(EXTRA_MIUI_PACKAGE_NAME, context.packageName)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    private companion object {
        const val XIAOMI = "Xiaomi"
        const val ACTION_MIUI_PERMISSION_EDITOR = "miui.intent.action.APP_PERM_EDITOR"
        const val EXTRA_MIUI_PACKAGE_NAME = "extra_pkgname"
    }
}
