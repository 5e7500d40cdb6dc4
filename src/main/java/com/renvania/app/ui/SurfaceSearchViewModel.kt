/*
 * Runs a search through the API using the current keyword, type filter and sort flag, and
 * publishes either the space results or the market results, depending on the kind set in init.
 * Call init first: it sets the kind and any starting values, fetches product types for market
 * searches (ignoring failures), and then searches once. Changing the type or the sort reruns the
 * search at once, while keyword changes wait for an explicit call to run.
 */
package com.renvania.app.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.renvania.app.data.Api
import com.renvania.app.data.Listing
import com.renvania.app.data.ProductType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Search state shared by the market listings search (kind = "market") and
 * the space search (kind = "space"): keyword, product-type filter and A-Z sort.
 */
class SurfaceSearchViewModel : ViewModel() {
    val keyword = MutableStateFlow("")
    val type = MutableStateFlow<String?>(null)
    val sortAz = MutableStateFlow(false)
    val productTypes = MutableStateFlow<List<ProductType>>(emptyList())

    private val _state = MutableStateFlow<UiState<List<Listing>>>(UiState.Loading)
    val state = _state.asStateFlow()

    private var kind = "market"

    fun init(searchKind: String, initialKeyword: String?, initialType: String?) {
        kind = searchKind
        if (initialKeyword != null) keyword.value = initialKeyword
        if (initialType != null) type.value = initialType
        if (searchKind == "market") {
            viewModelScope.launch {
                runCatching { productTypes.value = Api.service.productTypes() }
            }
        }
        run()
    }

    fun setKeyword(q: String) { keyword.value = q }
    fun setType(t: String?) { type.value = t; run() }
    fun toggleSort() { sortAz.value = !sortAz.value; run() }

    fun run() {
        _state.value = UiState.Loading
        viewModelScope.launch {
            try {
                // Whitespace-only input such as "  " becomes null, so the API gets no keyword at
                // all instead of an empty one.
                val kw = keyword.value.trim().ifBlank { null }
                // A blank type or the literal "Any" is sent as null, so picking "Any" clears the
                // filter rather than searching for a type named Any.
                val t = type.value?.takeIf { it.isNotBlank() && it != "Any" }
                val sort = if (sortAz.value) "A-Z" else null
                val res = Api.service.search(
                    q = kw, type = t, sort = sort,
                )
                // The response carries both result lists, and only the one matching kind is kept.
                _state.value = UiState.Success(if (kind == "space") res.space else res.market)
            } catch (e: Exception) {
                _state.value = UiState.Error(e.message ?: "Search failed")
            }
        }
    }
}
