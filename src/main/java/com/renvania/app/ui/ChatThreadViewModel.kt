/*
 * Exposes one chat thread to the UI as a StateFlow that starts at Loading. load records the peer
 * and fetches its messages. send posts a trimmed message to that peer and then refetches the whole
 * thread, so load must run first.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.ChatThread
import com.renvania.app.data.NewMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ChatThreadViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<ChatThread>>(UiState.Loading)
    val state: StateFlow<UiState<ChatThread>> = _state.asStateFlow()
    /**
     * Stays -1 until load runs, and send returns early while it is negative.
     */
    private var peerId: Int = -1

    fun load(peer: Int) {
        peerId = peer
        _state.value = UiState.Loading
        viewModelScope.launch {
            try { _state.value = UiState.Success(Api.service.messages(peer)) }
            catch (e: Exception) { _state.value = UiState.Error(e.message ?: "Failed") }
        }
    }

    fun send(text: String) {
        if (text.isBlank() || peerId < 0) return
        viewModelScope.launch {
            try {
                Api.service.sendMessage(peerId, NewMessage(text.trim()))
                _state.value = UiState.Success(Api.service.messages(peerId))
            } catch (_: Exception) {}
        }
    }
}
