package ru.jalnotro.sdk.model

/**
 * Kind of product sold through the store.
 */
enum class MarketProductType {
    NON_CONSUMABLE,
    CONSUMABLE,
    SUBSCRIPTION,
}
