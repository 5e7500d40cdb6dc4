/*
 * Holds one trending entry; its price is text, not a number.
 */
package com.renvania.app.data

data class TrendingItem(
    val id: Int = 0,
    val title: String = "",
    val price: String = "",
    val location: String = "",
    val image: String = "",
)
