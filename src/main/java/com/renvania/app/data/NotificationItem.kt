/*
 * Immutable notification record; every field has a default, so NotificationItem() needs no
 * arguments.
 */
package com.renvania.app.data

data class NotificationItem(
    val id: Int = 0,
    val author: Author = Author(),
    val text: String = "",
    val timeAgo: String = ""
)
