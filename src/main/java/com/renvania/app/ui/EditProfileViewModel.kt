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

    init {
        viewModelScope.launch {
            try {
                val me = Api.service.user(1)
                name.value = me.name
                role.value = me.role
            } catch (_: Exception) { /* form stays blank */ }
        }
    }

    fun save() {
        // Ignores a blank name and any tap while a save is in flight, so repeated taps send one
        // request.
        if (name.value.isBlank() || saving.value) return
        saving.value = true
        viewModelScope.launch {
            try {
                Api.service.editProfile(1, EditProfile(name.value.trim(), role.value.trim()))
                done.value = true
            } catch (_: Exception) {
                // failed save leaves the form as it is
            } finally {
                // Cleared on failure too, so the user can retry.
                saving.value = false
            }
        }
    }
}
