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
    var meId = 0

    init {
        viewModelScope.launch {
            try {
                val p = Api.service.me()
                name.value   = p.name
                role.value   = p.role
                avatar.value = p.avatar
                val fp = Api.service.profile(p.id)
                phone.value  = fp.phone ?: ""
                email.value  = fp.email ?: ""
                // The profile avatar replaces the one from me() only when non-empty.
                if (fp.avatar.isNotEmpty()) avatar.value = fp.avatar
                // Stored once phone and e-mail are in, so a form that failed to load can't save
                // them blank over the stored values.
                meId = p.id
            } catch (e: Exception) { error.value = e.message ?: "Couldn't load profile" }
        }
    }

    fun save() {
        // Ignored while a save runs, for a blank name, or before the form has loaded.
        if (saving.value || name.value.isBlank() || meId == 0) return
        saving.value = true; error.value = null
        viewModelScope.launch {
            try {
                // Fields go trimmed and a blank avatar goes as null.
                Api.service.editProfile(meId, EditProfile(
                    name.value.trim(), role.value.trim(),
                    phone.value.trim(), email.value.trim(),
                    avatar.value.takeIf { it.isNotBlank() }
                ))
                done.value = true
            } catch (e: Exception) {
                error.value = e.message ?: "Couldn't update profile"
            } finally { saving.value = false }
        }
    }
}
