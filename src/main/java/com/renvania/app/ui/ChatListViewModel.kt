/*
 * Fetches the conversation list when created and again on each load() call, publishing Loading,
 * then Success with the list or Error with the exception message, through a read-only state flow.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.Conversation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Loads the list of conversations. */
class ChatListViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<List<Conversation>>>(UiState.Loading)
    val state: StateFlow<UiState<List<Conversation>>> = _state.asStateFlow()

    init { load() }

    fun load() {
        // Each call resets to Loading first, so a retry after an error shows progress again.
        _state.value = UiState.Loading
        viewModelScope.launch {
            try {
                _state.value = UiState.Success(Api.service.conversations())
            } catch (e: Exception) {
                _state.value = UiState.Error(e.message ?: "Failed")
            }
        }
    }
}
