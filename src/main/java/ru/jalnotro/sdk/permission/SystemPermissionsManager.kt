package ru.jalnotro.sdk.permission

import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * Opens the screen where the user lets the app draw over other apps; MIUI keeps that switch in
 * its own permission editor.
 */
class SystemPermissionsManager(private val miuiPermissionsProvider: MiuiPermissionsProvider) {

    fun requestFloatingWindowPermission() {
        val context = miuiPermissionsProvider.context
        val intent = if (miuiPermissionsProvider.isMiui) {
            miuiPermissionsProvider.getPermissionEditorIntent()
        } else {
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.packageName)
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
