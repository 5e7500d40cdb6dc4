/*
 * Runs a search on a single text: setQuery stores the text, and submit trims it, sends it to the
 * search service and publishes Loading, then Success or Error, through state.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.SearchResults
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {
    val query = MutableStateFlow("")
    private val _state = MutableStateFlow<UiState<SearchResults>?>(null)
    val state: StateFlow<UiState<SearchResults>?> = _state.asStateFlow()

    fun setQuery(q: String) { query.value = q }

    fun submit() {
        val q = query.value.trim()
        // A blank or whitespace-only query clears state to null and sends no request.
        if (q.isEmpty()) { _state.value = null; return }
        _state.value = UiState.Loading
        viewModelScope.launch {
            try {
                _state.value = UiState.Success(Api.service.search(q))
            } catch (e: Exception) {
                _state.value = UiState.Error(e.message ?: "Failed")
            }
        }
    }
}
