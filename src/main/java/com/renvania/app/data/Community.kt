package com.renvania.app.data

// ─── COMMUNITY ───────────────────────────────────────────────────────────
data class Community(
    val id: Int = 0,
    val name: String = "",
    val description: String = "",
    val members: Int = 0,
    val isMember: Boolean = false,
    val postCount: Int = 0,
    val cover: String = "",
    val memberList: List<Author> = emptyList()
)
