/*
 * Describes a team, its owner and a membership flag.
 */
package com.renvania.app.data

/**
 * members is kept apart from memberList, not computed from it.
 */
data class Team(
    val id: Int = 0,
    val name: String = "",
    val description: String = "",
    val members: Int = 0,
    val owner: Author = Author(),
    val isMember: Boolean = false,
    val memberList: List<Author> = emptyList(),
    val cover: String = "",
)
