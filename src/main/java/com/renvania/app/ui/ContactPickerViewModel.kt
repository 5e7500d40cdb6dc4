package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.Author
import com.renvania.app.data.Conversation
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ContactPickerViewModel : ViewModel() {
    val query = MutableStateFlow("")
    val results = MutableStateFlow<List<Author>>(emptyList())
    val recent = MutableStateFlow<List<Conversation>>(emptyList())
    val loading = MutableStateFlow(false)
    private var searchJob: Job? = null

    init {
        viewModelScope.launch {
            // If loading fails, recent stays empty.
            try { recent.value = Api.service.conversations() } catch (_: Exception) { }
        }
    }

    fun search(q: String) {
        query.value = q
        // A newer query cancels the search still in flight, so its late answer can't replace the
        // newer results.
        searchJob?.cancel()
        // A blank or whitespace-only query clears the results without a request.
        if (q.trim().isEmpty()) { results.value = emptyList(); loading.value = false; return }
        loading.value = true
        searchJob = viewModelScope.launch {
            // The trimmed text is sent, while query keeps exactly what was typed. Any failure
            // shows an empty list.
            try { results.value = Api.service.search(q.trim()).users }
            catch (_: Exception) { if (isActive) results.value = emptyList() }
            finally { if (isActive) loading.value = false }
        }
    }
}
