package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

// ─── DASHBOARD VIEWMODEL ──────────────────────────────────────────────────────
class DashboardViewModel : ViewModel() {

    private val _state = MutableStateFlow<UiState<DashboardBundle>>(UiState.Loading)
    val state: StateFlow<UiState<DashboardBundle>> = _state.asStateFlow()
    private var channel = ""
    private var loadJob: Job? = null

    fun load(ch: String) {
        // Reuse only a successful load of the same channel; a Loading or Error state fetches
        // again.
        if (channel == ch && _state.value is UiState.Success) return
        channel = ch; _state.value = UiState.Loading

        // The previous channel's load is cancelled, so its late answer can't replace this one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                // A failure here turns the whole screen into Error, while the article fetches
                // below never throw.
                val dash = Api.service.dashboard(ch)

                // Fetch articles per channel: market gets insights+analytics, space gets insights,
                // any other channel gets argo, endorsement and story lists
                val bundle = if (ch == "market") {
                    val insights = fetchArticles("insight", "market")
                    // Analytics are requested without a channel filter.
                    val analytics = fetchArticles("analytic")
                    DashboardBundle(dash, marketInsight = insights, marketAnalytic = analytics)
                } else if (ch == "space") {
                    val insights = fetchArticles("insight", "space")
                    DashboardBundle(dash, spaceInsight = insights)
                } else {
                    val argo = fetchArticles("argo")
                    val endorsements = fetchArticles("endorsement")
                    val stories = fetchArticles("story")
                    DashboardBundle(dash, argo = argo, endorsements = endorsements, stories = stories)
                }

                // fetchArticles swallows the cancellation too, so a cancelled load stops here.
                if (isActive) _state.value = UiState.Success(bundle)
            } catch (e: Exception) {
                // Falls back to fixed text when the exception has no message.
                if (isActive) _state.value = UiState.Error(e.message ?: "Couldn't load")
            }
        }
    }

    // A failed article request yields an empty list instead of failing the whole dashboard
    private suspend fun fetchArticles(type: String, chan: String? = null) = try {
        // Any failure, not only network errors, becomes an empty list.
        Api.service.articles(type, chan)
    } catch (_: Throwable) { emptyList() }
}
