/*
 * Writes an SdkOrder into an Intent and reads it back. putOrder stores the order twice, as one
 * Parcelable extra and as five simple extras. getOrder prefers the simple extras but needs all
 * five keys; if any key is missing it falls back to the Parcelable, and it returns null when
 * neither form is present.
 */
package ru.jalnotro.sdk.utlis

import android.content.Intent

import ru.jalnotro.pay.ipc.entity.SdkOrder

private const val EXTRA_MARKET_SDK_ORDER_ID = "sdk_order_id"
private const val EXTRA_MARKET_APP_ID = "app_id"
private const val EXTRA_MARKET_PRODUCT_ID = "product_id"
private const val EXTRA_MARKET_PRODUCT_TYPE = "product_type"
private const val EXTRA_MARKET_SDK_VERSION_CODE = "sdk_version_code"

private val EXTRA_ORDER_KEYS: List<String> = listOf(
    EXTRA_MARKET_APP_ID,
    EXTRA_MARKET_SDK_ORDER_ID,
    EXTRA_MARKET_PRODUCT_TYPE,
    EXTRA_MARKET_PRODUCT_ID,
    EXTRA_MARKET_SDK_VERSION_CODE
)

/**
 * Returns false when the Intent has no extras, and also when even one of the five keys is absent.
 */
private fun Intent.hasOrderParams(): Boolean {
    extras?.let { extras ->
        return EXTRA_ORDER_KEYS.all { extras.containsKey(it) }
    }
    return false
}

@Deprecated("Удалить когда перейдем на стор 0.13 версии")
private fun Intent.hasOrder(): Boolean {
    return extras?.containsKey(EXTRA_MARKET_ORDER) == true
}

/**
 * Заказ товара. Получить с помощью функции [getOrder].
 */
fun Intent.putOrder(sdkOrder: SdkOrder) {
    // This Parcelable copy is what the fallback branch of getOrder reads.
    @Suppress("deprecation")
    putExtra(EXTRA_MARKET_ORDER, sdkOrder)
    putExtra(EXTRA_MARKET_APP_ID, sdkOrder.appId)
    putExtra(EXTRA_MARKET_SDK_ORDER_ID, sdkOrder.sdkOrderId)
    putExtra(EXTRA_MARKET_PRODUCT_TYPE, sdkOrder.productType)
    putExtra(EXTRA_MARKET_PRODUCT_ID, sdkOrder.productId)
    putExtra(EXTRA_MARKET_SDK_VERSION_CODE, sdkOrder.sdkVersionCode)
}

fun Intent.getOrder(): SdkOrder? {
    var order: SdkOrder? = null
    if (hasOrderParams()) {
        // Even with all keys present, a value of the wrong type becomes an empty string or 0
        // rather than null, because Bundle.getString then returns null and getInt returns 0.
        order = SdkOrder(
            appId = extras?.getString(EXTRA_MARKET_APP_ID).orEmpty(),
            sdkOrderId = extras?.getString(EXTRA_MARKET_SDK_ORDER_ID).orEmpty(),
            productId = extras?.getString(EXTRA_MARKET_PRODUCT_ID).orEmpty(),
            productType = extras?.getInt(EXTRA_MARKET_PRODUCT_TYPE) ?: 0,
            sdkVersionCode = extras?.getInt(EXTRA_MARKET_SDK_VERSION_CODE) ?: 0
        )
    } else if (hasOrder()) {
        @Suppress("deprecation")
        val orderParcelable: SdkOrder? = extras?.getParcelable(EXTRA_MARKET_ORDER)
        // The is-check also rejects a null from getParcelable, so order stays null.
        if (orderParcelable is SdkOrder) {
            order = orderParcelable
        }
    }
    return order
}

@Deprecated("Не использовать передачу parcelable из-за ошибок на девайсах Xiaomi. Использовать передачу параметров как простых типов")
private const val EXTRA_MARKET_ORDER = "market_order"
