/*
 * Fetches the notification list from the API as soon as the view model is created and publishes
 * Loading, then Success or Error, through the read-only state flow. Calling load again refreshes
 * it.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.NotificationItem
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class NotificationsViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<List<NotificationItem>>>(UiState.Loading)
    val state = _state.asStateFlow()

    /**
     * Runs once per instance, so collectors see the fetched result without calling load
     * themselves.
     */
    init { load() }

    fun load() {
        _state.value = UiState.Loading
        viewModelScope.launch {
            _state.value = try {
                UiState.Success(Api.service.notifications())
            } catch (e: Exception) {
                UiState.Error(e.message ?: "Failed to load notifications")
            }
        }
    }
}
