/*
 * Loads the settings as soon as the view model is created and exposes them as a loading, success
 * or error state. patch shows the new value at once, then saves it; if the save throws, it
 * restores the previous settings and puts a message in error.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SettingsViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<Settings>>(UiState.Loading)
    val state = _state.asStateFlow()
    val error = MutableStateFlow<String?>(null)
    init { load() }

    fun load() {
        _state.value = UiState.Loading
        viewModelScope.launch {
            try { _state.value = UiState.Success(Api.service.settings()) }
            catch (e: Exception) { _state.value = UiState.Error(e.message ?: "Couldn't load settings") }
        }
    }

    fun patch(next: Settings) {
        // patch does nothing until settings have loaded, because otherwise there would be no
        // previous value to roll back to.
        val prev = (_state.value as? UiState.Success)?.data ?: return
        _state.value = UiState.Success(next); error.value = null
        viewModelScope.launch {
            try { Api.service.updateSettings(next) }
            catch (e: Exception) { _state.value = UiState.Success(prev); error.value = e.message ?: "Couldn't save" }
        }
    }
}
