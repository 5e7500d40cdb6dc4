/*
 * Holds a user's aggregate post, like, comment and follow counts plus top posts.
 */
package com.renvania.app.data

data class Insights(val postCount: Int = 0, val totalLikes: Int = 0,
    val totalComments: Int = 0, val followers: Int = 0, val following: Int = 0,
    val topPosts: List<Post> = emptyList())
