/*
 * Loads articles of one type into a UiState flow and exposes only its read-only view. load skips
 * work when that type already succeeded. Otherwise it resets to Loading and cancels the previous
 * job before starting a new fetch.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.Article
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ArticleListViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<List<Article>>>(UiState.Loading)
    val state: StateFlow<UiState<List<Article>>> = _state.asStateFlow()
    private var type = ""
    private var loadJob: Job? = null

    fun load(articleType: String) {
        // A repeat call for a type that is still loading or has failed fetches again, because only
        // Success short-circuits.
        if (type == articleType && _state.value is UiState.Success) return
        type = articleType
        _state.value = UiState.Loading
        // The previous type's load is cancelled, so its late answer can't replace this one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try { _state.value = UiState.Success(Api.service.articles(articleType)) }
            catch (e: Exception) {
                // Cancellation also lands in this catch, and checking isActive stops a cancelled
                // load from posting an Error over the newer request.
                if (isActive) _state.value = UiState.Error(e.message ?: "Couldn't load articles")
            }
        }
    }
}
