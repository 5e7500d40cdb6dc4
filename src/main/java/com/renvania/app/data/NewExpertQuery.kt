/*
 * Immutable draft of an expert query; every field defaults, so strings and photos start empty and
 * country and region ids null.
 */
package com.renvania.app.data

data class NewExpertQuery(
    val title: String = "",
    val description: String = "",
    val photos: List<String> = emptyList(),
    val video: String = "",
    val phone1: String = "",
    val phone2: String = "",
    val email: String = "",
    val coverPhoto: String = "",
    val countryId: Int? = null,
    val regionId: Int? = null
)
