/*
 * Fetches one listing and publishes the outcome through state, moving from Loading to Success or
 * Error; load keeps the id so reload can repeat the same fetch.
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
import retrofit2.HttpException

class ListingDetailViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<Listing>>(UiState.Loading)
    val state: StateFlow<UiState<Listing>> = _state.asStateFlow()
    /**
     * Stays -1 until the first load, so reload does nothing before then.
     */
    private var id: Int = -1

    fun load(listingId: Int) {
        id = listingId
        _state.value = UiState.Loading
        viewModelScope.launch {
            try {
                _state.value = UiState.Success(Api.service.listing(listingId))
            } catch (e: Exception) {
                // A 404 response gets a fixed not-found text; any other failure shows its own
                // message, or Failed when it has none.
                _state.value = UiState.Error(if (e is HttpException && e.code() == 404) "Listing not found." else (e.message ?: "Failed"))
            }
        }
    }

    fun reload() { if (id >= 0) load(id) }
}
