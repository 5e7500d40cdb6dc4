/*
 * Holds a new listing's form fields as flows and publishes them through Api.service.createListing.
 * submit trims every field and adds the caller's kind. It reports the result through createdId on
 * success or through error on failure, and sending is cleared in finally either way.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.NewListing
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class AddListingViewModel : ViewModel() {
    val title = MutableStateFlow("")
    val price = MutableStateFlow("")
    val location = MutableStateFlow("")
    val description = MutableStateFlow("")
    val sending = MutableStateFlow(false)
    val createdId = MutableStateFlow<Int?>(null)
    val error = MutableStateFlow<String?>(null)

    fun submit(kind: String) {
        val t = title.value.trim()
        // A blank title or a request already in flight makes submit do nothing.
        if (t.isEmpty() || sending.value) return
        sending.value = true
        error.value = null
        viewModelScope.launch {
            try {
                val created = Api.service.createListing(
                    NewListing(kind = kind, title = t,
                        price = price.value.trim(),
                        description = description.value.trim(),
                        location = location.value.trim())
                )
                // The server-assigned id is what signals success to observers.
                createdId.value = created.id
            } catch (e: Exception) {
                error.value = e.message ?: "Couldn't publish"
            } finally { sending.value = false }
        }
    }
}
