/*
 * These are the shapes Gson builds from the fuel service's columns and prices answers.
 * findFuelById returns the first price whose id matches, or null when none does.
 */
package ru.bratanor.taxopark_stab.data.remote.models_fuels

data class ColumnInfoBenzuber(
    val columnId: Int,
    val columnNumber: Int,
    val columnLocked: Boolean,
    val postpay: Boolean,
    val products: List<ColumnProductBenzuber>
)

data class ColumnProductBenzuber(
    val productId: String,
    val productName: String,
    val productPrice: Double
)

data class FuelPriceFuelUp(
    val id: String,
    val price: String
)

fun findFuelById(prices: List<FuelPriceFuelUp>, id: String): FuelPriceFuelUp? =
    prices.find { it.id == id }
