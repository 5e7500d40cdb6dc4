package com.renvania.app.data

// isFollowing tells whether the viewer already follows this author.
data class Author(
    val id: Int = 0,
    val name: String = "",
    val role: String = "",
    val avatar: String = "",
    val verified: Boolean = false,
    val followers: Int = 0,
    val following: Int = 0,
    val phone: String? = null,
    val email: String? = null,
    val location: String? = null,
    val isFollowing: Boolean = false,
)
