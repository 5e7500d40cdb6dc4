/*
 * Fetches map listings from the API for an optional kind and publishes Loading, then Success or
 * Error, through the read-only state flow.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.Listing
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class MapViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<List<Listing>>>(UiState.Loading)
    val state = _state.asStateFlow()

    val query = MutableStateFlow("")

    private var kind: String? = null

    fun load(k: String?) {
        // A null, empty or whitespace-only k is stored as null, so the API call never receives a
        // blank kind.
        kind = k?.takeIf { it.isNotBlank() }
        _state.value = UiState.Loading
        viewModelScope.launch {
            _state.value = try {
                UiState.Success(Api.service.map(kind))
            } catch (e: Exception) {
                // An exception without a message still produces a readable error.
                UiState.Error(e.message ?: "Couldn't load map")
            }
        }
    }
}
