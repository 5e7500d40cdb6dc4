/*
 * Loads the saved posts when the view model is created and on each later load call. State shows
 * Loading, then Success with the list, or Error with the exception message, or "Failed" when that
 * message is null.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.Post
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SavedViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<List<Post>>>(UiState.Loading)
    val state: StateFlow<UiState<List<Post>>> = _state.asStateFlow()

    init { load() }

    fun load() {
        _state.value = UiState.Loading
        viewModelScope.launch {
            try {
                _state.value = UiState.Success(Api.service.saved())
            } catch (e: Exception) {
                _state.value = UiState.Error(e.message ?: "Failed")
            }
        }
    }
}
