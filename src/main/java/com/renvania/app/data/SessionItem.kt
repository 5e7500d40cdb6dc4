/*
 * Carries a session's fields, its host and a registration flag.
 */
package com.renvania.app.data

/**
 * Only date, time and cover may be null.
 */
data class SessionItem(
    val id: Int = 0,
    val title: String = "",
    val whenLabel: String = "",
    val venue: String = "",
    val date: String? = null,
    val time: String? = null,
    val cover: String? = null,
    val registered: Int = 0,
    val host: Author = Author(),
    val isRegistered: Boolean = false,
)
