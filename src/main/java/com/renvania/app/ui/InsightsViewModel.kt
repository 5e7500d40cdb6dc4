/*
 * Loads insights once at creation and exposes them as a StateFlow of Loading, Success or Error;
 * calling load again resets to Loading before retrying.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.Insights
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class InsightsViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<Insights>>(UiState.Loading)
    val state: StateFlow<UiState<Insights>> = _state.asStateFlow()
    init { load() }
    fun load() { _state.value = UiState.Loading; viewModelScope.launch {
        // A null exception message becomes the fixed fallback text.
        _state.value = try { UiState.Success(Api.service.insights()) } catch (e: Exception) { UiState.Error(e.message ?: "Couldn't load insights") }
    } }
}
