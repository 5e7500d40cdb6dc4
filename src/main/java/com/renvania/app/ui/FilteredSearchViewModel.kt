/*
 * Combines a free-text query, a list of chosen locations and a map of filter values into one
 * search request, and publishes the outcome through state. applyFilters, addLocation and
 * removeLocation each change their flow and then call run, which reads all three values before it
 * launches the request. setQuery only stores the text and leaves the search to a later run call.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.SearchResults
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class FilteredSearchViewModel : ViewModel() {
    val query = MutableStateFlow("")
    val locations = MutableStateFlow<List<String>>(emptyList())
    val filters = MutableStateFlow<Map<String, Any?>>(emptyMap())

    private val _state = MutableStateFlow<UiState<SearchResults>?>(null)
    val state: StateFlow<UiState<SearchResults>?> = _state.asStateFlow()

    fun setQuery(q: String) { query.value = q }

    @Suppress("UNCHECKED_CAST")
    fun run() {
        val q = query.value.trim()
        val locs = locations.value
        val f = filters.value
        // With no query, location or filter, state goes back to null instead of Loading.
        if (q.isEmpty() && locs.isEmpty() && f.isEmpty()) { _state.value = null; return }
        _state.value = UiState.Loading
        viewModelScope.launch {
            try {
                // Filter entries that are absent or of the wrong type become null through the safe
                // casts, and numbers are narrowed, so a budgetMin of 2.5 is sent as 2. Locations
                // are sent as one comma-joined string.
                _state.value = UiState.Success(Api.service.search(
                    q = q.ifBlank { null },
                    type = f["type"] as? String,
                    to = f["to"] as? String,
                    budgetMin = (f["budgetMin"] as? Number)?.toLong(),
                    budgetMax = (f["budgetMax"] as? Number)?.toLong(),
                    areaMin = (f["areaMin"] as? Number)?.toInt(),
                    areaMax = (f["areaMax"] as? Number)?.toInt(),
                    areaUnit = f["areaUnit"] as? String,
                    by = f["by"] as? String,
                    soilType = f["soilType"] as? List<String>,
                    expertCategory = f["expertCategory"] as? List<String>,
                    distance = (f["distance"] as? Number)?.toInt(),
                    onlineStatus = f["onlineStatus"] as? String,
                    sort = f["sort"] as? String,
                    location = if (locs.isEmpty()) null else locs.joinToString(","),
                ))
            } catch (e: Exception) {
                _state.value = UiState.Error(e.message ?: "Search failed")
            }
        }
    }

    fun applyFilters(partial: Map<String, Any?>) {
        // Keys in partial replace existing ones, and a key mapped to null stays in the map.
        filters.value = filters.value + partial
        run()
    }

    fun addLocation(loc: String) {
        if (loc !in locations.value) locations.value = locations.value + loc
        query.value = ""  // clear text query
        run()
    }

    fun removeLocation(loc: String) {
        locations.value = locations.value - loc
        run()
    }
}
