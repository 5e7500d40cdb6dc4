/*
 * Collects an expert query form and posts it once through the shared API service. The screen
 * writes the field flows directly; submit ignores calls while sending is true, rejects a blank
 * title through error, then trims the text fields and sends one NewExpertQuery in the view model
 * scope. Success sets done, a failure puts the exception message or a fallback in error, and
 * sending always drops back to false.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.NewExpertQuery
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Holds the Write Your Expert Query form state and posts it to the backend. */
class ExpertQueryFormViewModel : ViewModel() {

    val title = MutableStateFlow("")
    val description = MutableStateFlow("")
    val photos = MutableStateFlow<List<String>>(emptyList())
    val video = MutableStateFlow("")
    val phone1 = MutableStateFlow("")
    val phone2 = MutableStateFlow("")
    val email = MutableStateFlow("")
    val coverPhoto = MutableStateFlow("")
    /**
     * These two ids are plain properties rather than flows, so setting them notifies no observer;
     * null is passed on as is.
     */
    var countryId: Int? = null
    var regionId: Int? = null

    val sending = MutableStateFlow(false)
    val done = MutableStateFlow(false)
    val error = MutableStateFlow<String?>(null)

    fun submit() {
        if (sending.value) return
        if (title.value.isBlank()) { error.value = "Title is required"; return }
        sending.value = true
        error.value = null
        viewModelScope.launch {
            try {
                Api.service.createExpertQuery(
                    NewExpertQuery(
                        title = title.value.trim(),
                        description = description.value.trim(),
                        photos = photos.value,
                        video = video.value.trim(),
                        phone1 = phone1.value.trim(),
                        phone2 = phone2.value.trim(),
                        email = email.value.trim(),
                        coverPhoto = coverPhoto.value,
                        countryId = countryId,
                        regionId = regionId,
                    )
                )
                done.value = true
            } catch (e: Exception) {
                error.value = e.message ?: "Couldn't post your query"
            } finally {
                sending.value = false
            }
        }
    }
}
