package ru.jalnotro.sdk.storage

import ru.jalnotro.sdk.model.MarketProductType

/**
 * Сведения о результате отправки данных по подтверждению платежа: данные транзакции, подтверждение которой
 * отправлено, количество этого типа покупаемых товаров
 */
internal data class AcknowledgedPurchaseResult(
    val token: String,
    val productId: String,
    val productType: MarketProductType,
    val count: Int,
)
