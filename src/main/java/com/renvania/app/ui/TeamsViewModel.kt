package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.NewTeam
import com.renvania.app.data.Session
import com.renvania.app.data.Team
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** The teams list, and the inline "Create" on TeamsScreen. */
class TeamsViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<List<Team>>>(UiState.Loading)
    val state: StateFlow<UiState<List<Team>>> = _state.asStateFlow()

    init { load() }

    fun load() {
        _state.value = UiState.Loading
        viewModelScope.launch {
            try { _state.value = UiState.Success(Api.service.teams()) }
            catch (e: Exception) { _state.value = UiState.Error(e.message ?: "Failed") }
        }
    }

    fun create(name: String, onCreated: (Int) -> Unit) {
        viewModelScope.launch {
            try {
                val team = Api.service.createTeam(NewTeam(name.trim(), "Created on Renvania."))
                Session.teamId = team.id
                load()
                onCreated(team.id)
            } catch (_: Exception) {}
        }
    }
}
