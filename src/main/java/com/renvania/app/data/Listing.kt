/*
 * Immutable value describing one listing, keeping price and area as text beside their unit
 * strings.
 */
package com.renvania.app.data

/**
 * Every parameter has a default, so a no-argument instance exists; optional fields use null, not
 * empty text.
 */
data class Listing(
    val id: Int = 0,
    val kind: String = "",
    val title: String = "",
    val type: String = "",
    val subtype: String? = null,
    val saleMode: String? = null,
    val saleLabel: String? = null,
    val price: String = "",
    val priceUnit: String = "",
    val area: String = "",
    val areaUnit: String = "",
    val location: String = "",
    val countryId: Int? = null,
    val regionId: Int? = null,
    val lat: Double? = null,
    val lng: Double? = null,
    val image: String = "",
    val photos: List<String> = emptyList(),
    val amenities: List<String> = emptyList(),
    val description: String = "",
    val timeAgo: String = "",
    val owner: Author? = null
)
