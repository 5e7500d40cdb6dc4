/*
 * Sends a like request for the post and copies the response's liked flag and like count into the
 * given state. If the call throws, prevLiked and prevCount are restored.
 */
package com.renvania.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.renvania.app.data.Api
import com.renvania.app.data.Post

internal suspend fun postCardLike(
    post: Post,
    prevLiked: Boolean,
    prevCount: Int,
    liked: MutableState<Boolean>,
    likeCount: MutableIntState,
) {
    try {
        val r = Api.service.like(post.id)
        liked.value = r.liked
        likeCount.intValue = r.likes
    } catch (_: Exception) {
        liked.value = prevLiked
        likeCount.intValue = prevCount
    }
}
