/*
 * Groups an entry's text, contact, media, location, owner and elapsed-time fields. Every field has
 * a default, so an instance can be built with no arguments and filled in partially.
 */
package com.renvania.app.data

data class ExpertQuery(
    val id: Int = 0,
    val title: String = "",
    val description: String = "",
    val video: String = "",
    val phone1: String = "",
    val phone2: String = "",
    val email: String = "",
    val coverPhoto: String = "",
    val location: String = "",
    val photos: List<String> = emptyList(),
    val owner: Author? = null,
    val timeAgo: String = ""
)
