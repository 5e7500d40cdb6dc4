/*
 * Lists sessions and lets the user register for one. load publishes Loading and then Success or
 * Error, and it runs once when the view model is created.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.SessionItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SessionsViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<List<SessionItem>>>(UiState.Loading)
    val state: StateFlow<UiState<List<SessionItem>>> = _state.asStateFlow()

    init { load() }

    fun load() {
        _state.value = UiState.Loading
        viewModelScope.launch {
            try {
                _state.value = UiState.Success(Api.service.sessions())
            } catch (e: Exception) {
                _state.value = UiState.Error(e.message ?: "Failed")
            }
        }
    }

    /**
     * After registerSession succeeds, the whole list is reloaded so the state shown comes from the
     * server. If the call throws, state stays as it was and no reload happens.
     */
    fun toggleRegister(id: Int) {
        viewModelScope.launch {
            try {
                Api.service.registerSession(id)
                load()
            } catch (e: Exception) {
                // registration failures are ignored
            }
        }
    }
}
