/*
 * Value record for a region, linked to its country through countryId.
 */
package com.renvania.app.data

data class Region(
    val id: Int = 0,
    val name: String = "",
    val level: Int = 0,
    val countryId: Int = 0
)
