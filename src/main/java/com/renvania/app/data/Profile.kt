/*
 * Immutable profile record; every field has a default, so Profile() gives an empty placeholder.
 */
package com.renvania.app.data

/**
 * Only phone and email may be null.
 */
data class Profile(
    val id: Int = 0,
    val name: String = "",
    val role: String = "",
    val avatar: String = "",
    val verified: Boolean = false,
    val followers: Int = 0,
    val following: Int = 0,
    val postCount: Int = 0,
    val posts: List<Post> = emptyList(),
    val isFollowing: Boolean = false,
    val isMe: Boolean = false,
    val phone: String? = null,
    val email: String? = null
)
