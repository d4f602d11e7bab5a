/*
 * Builds a Cost from a BigDecimal, defaulting the currency to the ruble sign.
 */
package ru.jalnotro.sdk.utlis

import java.math.BigDecimal

import ru.jalnotro.sdk.model.Cost

internal fun BigDecimal.toCost(
    currency: String = "₽"
) = Cost(toFloat(), this, currency)
