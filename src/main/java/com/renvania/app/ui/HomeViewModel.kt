/*
 * Holds home screen state and loads it once at creation. load and refresh both run fetch in
 * viewModelScope; load shows Loading and then Success or Error, while refresh only replaces the
 * state on success and toggles a flag.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<HomeData>>(UiState.Loading)
    val state: StateFlow<UiState<HomeData>> = _state.asStateFlow()
    /**
     * True while a refresh runs; finally clears it after success or failure.
     */
    val refreshing = MutableStateFlow(false)
    init { load() }
    fun load() { _state.value = UiState.Loading; viewModelScope.launch {
        // A null exception message falls back to fixed text.
        try { _state.value = UiState.Success(fetch()) } catch (e: Exception) { _state.value = UiState.Error(e.message ?: "Failed to load feed") }
    } }
    // A failed refresh keeps the content already shown.
    fun refresh() { refreshing.value = true; viewModelScope.launch {
        try { _state.value = UiState.Success(fetch()) } catch (e: Exception) {} finally { refreshing.value = false }
    } }
    // The feed is required; trending articles and market listings fall back to empty lists.
    private suspend fun fetch(): HomeData = coroutineScope {
        // The three requests run concurrently; if feed throws, coroutineScope cancels the others
        // and rethrows to the caller.
        val posts = async { Api.service.feed() }
        val trending = async { runCatching { Api.service.articles(limit = 8) }.getOrElse { emptyList() } }
        val market = async { runCatching { Api.service.listings("market").take(8) }.getOrElse { emptyList() } }
        HomeData(posts.await(), trending.await(), market.await())
    }
}
