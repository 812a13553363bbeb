/*
 * UI records for columns and fuels: ids are strings, and a fuel's price can change and be null.
 */
package ru.bratanor.taxopark_stab.domain.models

data class ColumnInfoDomain(
    val columnId: String,
    val columnNumber: String,
    val columnLocked: Boolean,
    val postpay: Boolean,
    val fuels: List<FuelInfoDomain>
)

data class FuelInfoDomain(
    val id: String,
    val name: String,
    var price: String?
)
