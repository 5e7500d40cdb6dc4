/*
 * Holds the new-team form fields as state flows and submits them through save(), which rejects a
 * blank name, posts the trimmed fields and then stores the new id or the failure message.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.NewTeam
import com.renvania.app.data.Session
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Create a new team — name, description, cover, and visibility. */
class CreateTeamViewModel : ViewModel() {
    val name = MutableStateFlow("")
    val description = MutableStateFlow("")
    val cover = MutableStateFlow("")
    val visibility = MutableStateFlow("public")
    val sending = MutableStateFlow(false)
    val createdId = MutableStateFlow<Int?>(null)  // id of the created team
    val error = MutableStateFlow<String?>(null)

    fun save() {
        // Returns while a request is in flight, so repeated taps cannot post the same team twice.
        if (sending.value) return
        if (name.value.isBlank()) { error.value = "Please name your team."; return }
        sending.value = true; error.value = null
        viewModelScope.launch {
            try {
                val team = Api.service.createTeam(
                    NewTeam(
                    name.value.trim(),
                    description.value.trim().ifBlank { "Created on Renvania." },
                    cover.value.trim(),
                    visibility.value,
                )
                )
                // Session.teamId is set before createdId, so code reacting to createdId already
                // sees the new team as current.
                Session.teamId = team.id
                createdId.value = team.id
            } catch (e: Exception) { error.value = e.message ?: "Couldn't create team." }
            finally { sending.value = false }
        }
    }
}
