/*
 * Holds one post's detail screen and runs its actions through Api.service in viewModelScope. The
 * other actions read the post that load stored, so they do nothing until a load succeeds. Save,
 * hide and report change state first and call load again if the request fails. Comment actions
 * fetch the whole post again, while sending, deleted and toast report progress, removal and
 * messages.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.NewComment
import com.renvania.app.data.PostDetail
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import retrofit2.HttpException

/** Post detail: load, like, comment, save, follow, hide, report, delete. */
class PostDetailVM2 : ViewModel() {
    /**
     * Loading until a load finishes; after that it is Success or Error.
     */
    private val _state = MutableStateFlow<UiState<PostDetail>>(UiState.Loading)
    val state: StateFlow<UiState<PostDetail>> = _state.asStateFlow()
    val sending = MutableStateFlow(false)
    val meId = MutableStateFlow(0)
    val deleted = MutableStateFlow(false)
    val toast = MutableStateFlow<String?>(null)
    /**
     * Stays -1 until load runs, and addComment refuses to send while it is negative.
     */
    private var postId = -1

    init {
        // meId keeps 0 if this request fails, since runCatching swallows the error.
        viewModelScope.launch { runCatching { meId.value = Api.service.me().id } }
    }

    fun load(id: Int) {
        postId = id; _state.value = UiState.Loading
        viewModelScope.launch {
            try { _state.value = UiState.Success(Api.service.post(id)) }
            catch (e: Exception) {
                // A 404 gets a fixed message; any other failure shows the exception message, or
                // Failed when it has none.
                _state.value = UiState.Error(
                    if (e is HttpException && e.code() == 404) "This post is no longer available."
                    else e.message ?: "Failed")
            }
        }
    }

    /**
     * Null while loading or after an error.
     */
    private fun cur() = (_state.value as? UiState.Success)?.data

    fun toggleSave() {
        val p = cur() ?: return
        _state.value = UiState.Success(p.copy(saved = !p.saved))   // instant
        viewModelScope.launch {
            // p is the copy from before the toggle, so an unsaved post reports Saved. On failure
            // load replaces the optimistic copy with the server's post.
            runCatching { Api.service.save(p.id) }
                .onSuccess { toast.value = if (!p.saved) "Saved" else "Removed" }
                .onFailure { load(p.id); toast.value = "Couldn't save" }
        }
    }

    fun follow() {
        val p = cur() ?: return
        viewModelScope.launch {
            // Only a toast changes here, worded from the server's following flag.
            runCatching { Api.service.follow(p.author.id) }
                .onSuccess { toast.value = if (it.following) "Following" else "Unfollowed" }
                .onFailure { toast.value = "Couldn't follow" }
        }
    }

    fun hide() {
        val p = cur() ?: return
        _state.value = UiState.Success(p.copy(hidden = true))
        viewModelScope.launch {
            runCatching { Api.service.hidePost(p.id) }
                .onSuccess { toast.value = "Hidden from feed" }
                .onFailure { load(p.id); toast.value = "Couldn't hide" }
        }
    }

    fun report() {
        val p = cur() ?: return
        _state.value = UiState.Success(p.copy(reported = true))
        viewModelScope.launch {
            runCatching { Api.service.reportPost(p.id) }
                .onSuccess { toast.value = "Reported" }
                .onFailure { load(p.id); toast.value = "Couldn't report" }
        }
    }

    fun delete() {
        val p = cur() ?: return
        viewModelScope.launch {
            // Only a true deleted flag sets deleted; otherwise the reply's error text, or the
            // fallback, is shown.
            runCatching { Api.service.deletePost(p.id) }
                .onSuccess { if (it.deleted) deleted.value = true else toast.value = it.error ?: "Couldn't delete" }
                .onFailure { toast.value = "Couldn't delete" }
        }
    }

    fun addComment(text: String, parentId: Int? = null) {
        if (text.isBlank() || postId < 0) return
        sending.value = true
        viewModelScope.launch {
            try {
                Api.service.addComment(postId, NewComment(1, text.trim(), parentId))
                // The finally block clears sending whether this fetch succeeds or fails.
                _state.value = UiState.Success(Api.service.post(postId))
            } catch (_: Exception) {
                toast.value = "Couldn't post comment"
            } finally { sending.value = false }
        }
    }

    fun likeComment(id: Int) {
        // Re-fetch the post after liking so the updated like shows.
        viewModelScope.launch {
            try { Api.service.likeComment(id); _state.value = UiState.Success(Api.service.post(postId)) }
            catch (_: Exception) { toast.value = "Couldn't like comment" }
        }
    }
}
