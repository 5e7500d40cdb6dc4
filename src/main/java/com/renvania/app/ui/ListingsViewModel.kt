/*
 * Loads the listings of one kind into a UiState flow and cancels any earlier load first; the kind
 * is kept so reload can fetch it again.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.Listing
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ListingsViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<List<Listing>>>(UiState.Loading)
    val state: StateFlow<UiState<List<Listing>>> = _state.asStateFlow()
    private var kind: String = ""
    private var loadJob: Job? = null

    fun load(listKind: String) {
        kind = listKind
        _state.value = UiState.Loading
        // The previous load is cancelled, so a late list of another kind can't replace this one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                _state.value = UiState.Success(Api.service.listings(listKind))
            } catch (e: Exception) {
                // A cancelled load also lands here, because cancellation arrives as an exception;
                // the isActive check stops it from overwriting the newer load's state with an
                // error.
                if (isActive) _state.value = UiState.Error(e.message ?: "Failed")
            }
        }
    }

    /**
     * An empty kind means load has not run yet, so there is nothing to reload.
     */
    fun reload() { if (kind.isNotEmpty()) load(kind) }
}
