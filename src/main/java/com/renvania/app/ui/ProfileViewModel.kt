package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.Profile
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ProfileViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<Profile>>(UiState.Loading)
    val state = _state.asStateFlow()
    /**
     * -1 means no profile has been loaded yet.
     */
    private var loadedId = -1

    fun load(id: Int) {
        // Already showing this user's profile — don't refetch and reset.
        if (loadedId == id && _state.value is UiState.Success) return
        loadedId = id
        _state.value = UiState.Loading
        viewModelScope.launch {
            _state.value = try {
                UiState.Success(Api.service.profile(id))
            } catch (e: Exception) { UiState.Error(e.message ?: "Failed") }
        }
    }

    /** Optimistic follow toggle, with server reconciliation. */
    fun toggleFollow() {
        // Does nothing unless a profile is loaded successfully.
        val cur = (_state.value as? UiState.Success)?.data ?: return
        _state.value = UiState.Success(
            cur.copy(
                isFollowing = !cur.isFollowing,
                followers = cur.followers + if (cur.isFollowing) -1 else 1
            )
        )
        viewModelScope.launch {
            try { Api.service.follow(cur.id) } catch (_: Exception) {
                // Clearing loadedId gets past the early return in load, so the server's values
                // replace the optimistic change.
                loadedId = -1
                load(cur.id)
            }
        }
    }
}
