/*
 * Backs a profile edit form: on creation it loads the current user and then their profile into the
 * observable fields, and save() sends those fields back through the API. The UI reads and writes
 * the flows directly, while saving, done and error report how a save is going.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.EditProfile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class EditProfileVM2 : ViewModel() {
    val name      = MutableStateFlow("")
    val phone     = MutableStateFlow("")
    val email     = MutableStateFlow("")
    val role      = MutableStateFlow("")
    val avatar    = MutableStateFlow("")
    val saving    = MutableStateFlow(false)
    val done      = MutableStateFlow(false)
    val error     = MutableStateFlow<String?>(null)
    /**
     * Stays 0 unless both loads succeed, and save() treats 0 as a form that has not loaded.
     */
    var meId = 0

    init {
        viewModelScope.launch {
            try {
                val me = Api.service.me()
                name.value   = me.name
                role.value   = me.role
                avatar.value = me.avatar
                val profile = Api.service.profile(me.id)
                phone.value  = profile.phone ?: ""
                email.value  = profile.email ?: ""
                // The profile's avatar replaces the account's avatar only when it is non-empty.
                if (profile.avatar.isNotEmpty()) avatar.value = profile.avatar
                // Stored once phone and e-mail are in, so a form that failed to load can't save
                // them blank over the stored values.
                meId = me.id
            } catch (e: Exception) { error.value = e.message ?: "Couldn't load profile" }
        }
    }

    fun save() {
        // Ignored while a save runs, for a blank name, or before the form has loaded.
        if (saving.value || name.value.isBlank() || meId == 0) return
        saving.value = true; error.value = null
        viewModelScope.launch {
            try {
                // A blank avatar is sent as null rather than as an empty string.
                Api.service.editProfile(meId, EditProfile(
                    name.value.trim(), role.value.trim(),
                    phone.value.trim(), email.value.trim(),
                    avatar.value.takeIf { it.isNotBlank() }
                ))
                // Done only turns true after a successful save; a failed save sets error instead.
                done.value = true
            } catch (e: Exception) {
                error.value = e.message ?: "Couldn't update profile"
            } finally { saving.value = false }
        }
    }
}
