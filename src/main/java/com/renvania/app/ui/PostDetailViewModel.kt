/*
 * Shows one post and lets the user comment on it. load fetches the post and remembers its id.
 * addComment posts to that id and then refetches the whole post, reporting progress and failures
 * through sending and error without touching state on failure.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.NewComment
import com.renvania.app.data.PostDetail
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.HttpException

class PostDetailViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<PostDetail>>(UiState.Loading)
    val state = _state.asStateFlow()
    val sending = MutableStateFlow(false)
    val error = MutableStateFlow<String?>(null)

    /**
     * -1 means nothing is loaded yet, and addComment returns early until load sets an id.
     */
    private var postId = -1

    fun load(id: Int) {
        postId = id
        _state.value = UiState.Loading
        viewModelScope.launch {
            _state.value = try {
                UiState.Success(Api.service.post(id))
            } catch (e: Exception) {
                // A 404 gets a fixed message, while other failures show the exception's own
                // message.
                UiState.Error(
                    if (e is HttpException && e.code() == 404) "This post is no longer available."
                    else e.message ?: "Failed"
                )
            }
        }
    }

    fun addComment(text: String) {
        if (text.isBlank() || postId < 0) return
        // Clears any earlier failure before each new attempt.
        sending.value = true; error.value = null
        viewModelScope.launch {
            try {
                Api.service.addComment(postId, NewComment(1, text.trim()))
                // If this refetch fails after the comment was saved, error is set and state keeps
                // the older post.
                _state.value = UiState.Success(Api.service.post(postId))
            } catch (e: Exception) {
                error.value = e.message ?: "Couldn't post comment"
            } finally {
                sending.value = false
            }
        }
    }
}
