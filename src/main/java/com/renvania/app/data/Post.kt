/*
 * Immutable post record with its counters and like and save flags.
 */
package com.renvania.app.data

/**
 * Post() with no arguments gives zeros, false flags, empty strings and an empty media list.
 */
data class Post(
    val id: Int = 0,
    val author: Author = Author(),
    val timeAgo: String = "",
    val text: String = "",
    val media: List<String> = emptyList(),
    val likes: Int = 0,
    val comments: Int = 0,
    val saved: Boolean = false,
    val liked: Boolean = false
)
