/*
 * Carries the id, like count and liked flag returned by post and comment likes.
 */
package com.renvania.app.data

data class LikeResult(val id: Int = 0, val likes: Int = 0, val liked: Boolean = false)
