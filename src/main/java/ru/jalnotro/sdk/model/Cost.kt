package ru.jalnotro.sdk.model

import java.math.BigDecimal

/**
 * Price with its Float approximation, exact value and currency sign.
 */
data class Cost(
    val value: Float,
    val exactValue: BigDecimal,
    val currency: String,
)
