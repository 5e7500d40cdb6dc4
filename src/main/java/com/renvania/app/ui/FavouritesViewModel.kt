/*
 * Loads the favourite listings into one state flow that is exposed read-only. The load runs at
 * creation and again on each call to load, which first resets the state to Loading.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.Listing
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/** Drives the Favourites screen. */
class FavouritesViewModel : ViewModel() {

    private val _state = MutableStateFlow<UiState<List<Listing>>>(UiState.Loading)
    val state: StateFlow<UiState<List<Listing>>> = _state.asStateFlow()

    init {
        load()
    }

    fun load() {
        _state.value = UiState.Loading
        viewModelScope.launch {
            // A failure becomes an Error holding the exception message, or a fixed fallback when
            // that message is null.
            _state.value = try {
                UiState.Success(Api.service.favourites())
            } catch (e: Exception) {
                UiState.Error(e.message ?: "Couldn't load favourites")
            }
        }
    }
}
