/*
 * Backs a post composer: text, a gallery of URLs fetched once at creation, and up to four picked
 * URLs. submit sends the trimmed text and the picks through Api.service.createPost. It sets done
 * on success or error on failure, and sending blocks overlapping submits.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.NewPost
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AddPostViewModel : ViewModel() {
    val text = MutableStateFlow("")
    val gallery = MutableStateFlow<List<String>>(emptyList())
    val selected = MutableStateFlow<List<String>>(emptyList())
    val sending = MutableStateFlow(false)
    val done = MutableStateFlow(false)
    val error = MutableStateFlow<String?>(null)

    init {
        viewModelScope.launch {
            // A failed gallery fetch is swallowed, leaving the list empty with no error shown.
            try { gallery.value = Api.service.gallery() } catch (_: Exception) {}
        }
    }

    fun toggleMedia(url: String) {
        // A picked URL is removed, and a new one is appended while takeLast(4) drops the oldest;
        // picks a,b,c,d followed by e leave b,c,d,e.
        selected.value = if (selected.value.contains(url)) selected.value - url
                         else (selected.value + url).takeLast(4)
    }

    fun submit() {
        val t = text.value.trim()
        if (t.isEmpty() || sending.value) return
        sending.value = true
        error.value = null
        viewModelScope.launch {
            try {
                Api.service.createPost(NewPost(1, t, selected.value))
                done.value = true
            } catch (e: Exception) {
                error.value = e.message ?: "Failed to post"
            } finally { sending.value = false }
        }
    }
}
