/*
 * Shows a consent screen where agreeing calls requestFloatingWindowPermission on a
 * SystemPermissionsManager; either button then closes the activity.
 */
package ru.jalnotro.sdk.presentation.permission

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import ru.jalnotro.sdk.R
import ru.jalnotro.sdk.permission.MiuiPermissionsProvider
import ru.jalnotro.sdk.permission.SystemPermissionsManager

class PermissionDialogActivity : AppCompatActivity(R.layout.activity_permission_dialog) {

    /**
     * Both helpers are lazy, so they are built only when the agree button is tapped, and they get
     * the application context rather than this activity.
     */
    private val miuiPermissionsProvider by lazy { MiuiPermissionsProvider(application.applicationContext) }

    private val systemPermissionsManager by lazy { SystemPermissionsManager(miuiPermissionsProvider) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.bAgree).setOnClickListener {
            requestAppPermissions()
            // The activity closes as soon as the request call returns; no result of that request
            // is awaited here.
            finish()
        }
        findViewById<View>(R.id.bNotAgree).setOnClickListener {
            finish()
        }
    }

    private fun requestAppPermissions() {
        systemPermissionsManager.requestFloatingWindowPermission()
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, PermissionDialogActivity::class.java).apply {
                // FLAG_ACTIVITY_NEW_TASK lets this intent be started from a Context that is not an
                // activity, such as a service or the application context.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }
}
