/*
 * Calls like for the post and writes the returned liked flag and count into the Compose state. On
 * any exception it puts back prevLiked and prevCount.
 */
package com.renvania.app.ui

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.renvania.app.data.Api
import com.renvania.app.data.Post

private suspend fun feedPostFlatLike(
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
