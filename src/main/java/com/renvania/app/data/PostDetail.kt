/*
 * Repeats every Post field and adds hidden and reported flags plus a list of Comment values.
 */
package com.renvania.app.data

/**
 * comments is its own count field, and nothing here keeps it equal to commentList.size.
 */
data class PostDetail(
    val id: Int = 0,
    val author: Author = Author(),
    val timeAgo: String = "",
    val text: String = "",
    val media: List<String> = emptyList(),
    val likes: Int = 0,
    val comments: Int = 0,
    val saved: Boolean = false,
    val liked: Boolean = false,
    val hidden: Boolean  = false,
    val reported: Boolean = false,
    val commentList: List<Comment> = emptyList()
)
