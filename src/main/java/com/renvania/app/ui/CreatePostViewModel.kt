/*
 * Builds a post draft in separate state flows and sends it in one request. publish() refuses a
 * blank text or a second send, folds each non-blank attachment field and any filled event fields
 * into extra text lines, and sends them with the image list as media. It then sets done, or error
 * on failure, and clears sending in finally either way.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.NewPost
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class CreatePostViewModel : ViewModel() {
    val text = MutableStateFlow("")
    val images = MutableStateFlow<List<String>>(emptyList())
    val video = MutableStateFlow("")
    val link = MutableStateFlow("")
    val doc = MutableStateFlow("")
    val eventOn = MutableStateFlow(false)
    val eventTitle = MutableStateFlow("")
    val eventDate = MutableStateFlow("")
    val eventVenue = MutableStateFlow("")
    val sending = MutableStateFlow(false)
    val done = MutableStateFlow(false)
    val error = MutableStateFlow<String?>(null)

    fun publish() {
        // Returning silently while sending is true means a second tap during a send can't post
        // twice.
        if (sending.value || text.value.isBlank()) return
        sending.value = true; error.value = null
        viewModelScope.launch {
            try {
                // Attachments and event details are appended as extra lines of the post text.
                val parts = mutableListOf(text.value.trim())
                if (video.value.isNotBlank()) parts.add("📹 Video: ${video.value.trim()}")
                if (link.value.isNotBlank()) parts.add("🔗 ${link.value.trim()}")
                if (doc.value.isNotBlank()) parts.add("📄 ${doc.value.trim()}")
                // The event line needs the toggle on and at least one filled field, and blank
                // fields are dropped. For example, title "Meetup", a blank date and venue "Hall"
                // give "📅 Event: Meetup — Hall".
                if (eventOn.value && (eventTitle.value.isNotBlank() || eventDate.value.isNotBlank() || eventVenue.value.isNotBlank())) {
                    parts.add("📅 Event: " + listOf(eventTitle.value, eventDate.value, eventVenue.value).filter { it.isNotBlank() }.joinToString(" — "))
                }
                Api.service.createPost(NewPost(authorId = 1, text = parts.joinToString("\n"), media = images.value))
                done.value = true
            } catch (e: Exception) { error.value = e.message ?: "Could not publish" }
            finally { sending.value = false }
        }
    }
}
