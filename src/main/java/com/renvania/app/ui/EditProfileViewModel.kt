package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.EditProfile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Pre-fills the Edit Profile form from the API, then saves edits (name + role). */
class EditProfileViewModel : ViewModel() {

    val name = MutableStateFlow("")
    val role = MutableStateFlow("")
    val saving = MutableStateFlow(false)
    val done = MutableStateFlow(false)
    val error = MutableStateFlow<String?>(null)
    private var meId = 0

    init {
        viewModelScope.launch {
            try {
                val me = Api.service.me()
                meId = me.id
                name.value = me.name
                role.value = me.role
            } catch (_: Exception) { /* form stays blank */ }
        }
    }

    fun save() {
        // Ignores a blank name and any tap while a save is in flight, so repeated taps send one
        // request.
        if (name.value.isBlank() || saving.value) return
        saving.value = true; error.value = null
        viewModelScope.launch {
            try {
                Api.service.editProfile(meId, EditProfile(name.value.trim(), role.value.trim()))
                done.value = true
            } catch (e: Exception) {
                // A failed save leaves the form as it is and says why.
                error.value = e.message ?: "Couldn't update profile"
            } finally {
                // Cleared on failure too, so the user can retry.
                saving.value = false
            }
        }
    }
}
