/*
 * Loads one team by id into a state flow and stores that id both locally and in Session.teamId.
 * toggleJoin then calls joinTeam with the stored id and reloads the team. If joinTeam throws, no
 * reload happens and the current state stays as it is.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.Session
import com.renvania.app.data.Team
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TeamDetailViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<Team>>(UiState.Loading)
    val state = _state.asStateFlow()
    /**
     * Stays -1 until load is called, so toggleJoin should not run before then.
     */
    private var id: Int = -1

    fun load(teamId: Int) {
        id = teamId
        Session.teamId = teamId
        _state.value = UiState.Loading
        viewModelScope.launch {
            try { _state.value = UiState.Success(Api.service.team(teamId)) }
            catch (e: Exception) { _state.value = UiState.Error(e.message ?: "Failed") }
        }
    }

    fun toggleJoin() {
        viewModelScope.launch {
            try { Api.service.joinTeam(id) } catch (e: Exception) { return@launch }
            try { load(id) } catch (e: Exception) {}
        }
    }
}
