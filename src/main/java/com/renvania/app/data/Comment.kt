package com.renvania.app.data

// ─── COMMENT ─────────────────────────────────────────────────────────────
data class Comment(
    val id: Int = 0,
    val author: Author = Author(),
    val text: String = "",
    val timeAgo: String = "",
    val likes: Int = 0,
    val liked: Boolean = false,
    val parentId: Int? = null,
    val replies: List<Comment> = emptyList()
)
