/*
 * Posts the question in text to the server as a Hub post and reports its outcome through three
 * flows the screen can observe: sending while the request runs, done on success and error on
 * failure.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.NewPost
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Posts the trimmed question text as a new "Hub" post. */
class AskHubViewModel : ViewModel() {
    val text = MutableStateFlow("")
    val sending = MutableStateFlow(false)
    val done = MutableStateFlow(false)
    val error = MutableStateFlow<String?>(null)

    fun ask() {
        val t = text.value.trim()
        // Blank input is ignored, and while one post is in flight further calls do nothing.
        if (t.isEmpty() || sending.value) return
        sending.value = true
        error.value = null
        viewModelScope.launch {
            try {
                Api.service.createPost(NewPost(authorId = 1, text = t, category = "Hub"))
                done.value = true
            } catch (e: Exception) {
                error.value = e.message ?: "Couldn't post"
            } finally {
                // Reset after both success and failure, so ask() accepts input again.
                sending.value = false
            }
        }
    }
}
