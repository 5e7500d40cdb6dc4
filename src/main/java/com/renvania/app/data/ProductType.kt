/*
 * Product type that holds its subtypes list, which is empty by default.
 */
package com.renvania.app.data

data class ProductType(
    val id: Int = 0,
    val name: String = "",
    val subtypes: List<ProductSubtype> = emptyList()
)
