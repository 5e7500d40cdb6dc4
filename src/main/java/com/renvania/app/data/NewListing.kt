package com.renvania.app.data

/**
 * All fields default, so a blank draft builds; kind starts as "market", subtype, saleMode and
 * location as null (a null location is left out of the JSON).
 */
data class NewListing(
    val kind: String = "market",
    val title: String = "",
    val type: String = "",
    val subtype: String? = null,
    val saleMode: String? = null,
    val area: String = "",
    val areaUnit: String = "",
    val price: String = "",
    val priceUnit: String = "",
    val countryId: Int? = null,
    val regionId: Int? = null,
    val photos: List<String> = emptyList(),
    val amenities: List<String> = emptyList(),
    val description: String = "",
    val location: String? = null
)
