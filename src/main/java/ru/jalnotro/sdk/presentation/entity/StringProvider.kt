/*
 * Wraps either an Android string resource id or a fixed string behind one serializable type, so
 * the text can be resolved later with whatever Context is at hand.
 */
package ru.jalnotro.sdk.presentation.entity

import android.content.Context

import androidx.annotation.StringRes

import java.io.Serializable

/**
 * Позволяет получить строку контекстом, по данным которых может определяться локаль
 */
interface StringProvider : Serializable {
    fun getString(context: Context): String

    data class Res(@StringRes val resId: Int) : StringProvider {
        override fun getString(context: Context): String {
            // Resolved on every call, so the text follows the given Context's current locale.
            return context.getString(resId)
        }
    }

    data class Str(val string: String) : StringProvider {
        override fun getString(context: Context): String {
            return string
        }
    }

    private companion object {
        private const val serialVersionUID = -1L
    }
}
