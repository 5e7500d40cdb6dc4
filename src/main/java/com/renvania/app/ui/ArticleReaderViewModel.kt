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
import retrofit2.HttpException

/** Loads one full article by id, plus up to six other articles of the same type. */
class ArticleReaderViewModel : ViewModel() {
    private val _state = MutableStateFlow<UiState<Article>>(UiState.Loading)
    val state: StateFlow<UiState<Article>> = _state.asStateFlow()

    val more = MutableStateFlow<List<Article>>(emptyList())

    private var id = -1
    private var loadJob: Job? = null

    fun load(articleId: Int, type: String) {
        // Only a successful load of the same id is skipped; ids that are still loading or that
        // failed are fetched again.
        if (id == articleId && _state.value is UiState.Success) return
        id = articleId
        _state.value = UiState.Loading
        // The previous article's load is cancelled, so its late answer can't replace this one.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            try {
                val a = Api.service.article(articleId)
                // The article is shown first, so a failure fetching related articles leaves more
                // empty instead of replacing the page with an error.
                _state.value = UiState.Success(a)
                // Other articles of the given type (or the article's own), excluding this one.
                more.value = runCatching {
                    // Seven are fetched so six remain after the current article is dropped;
                    // take(6) trims the seventh when it isn't in the list.
                    Api.service.articles(type.ifBlank { a.type }, limit = 7)
                        .filter { it.id != a.id }.take(6)
                }.getOrDefault(emptyList())
            } catch (e: Exception) {
                val msg = when {
                    e is HttpException && e.code() == 404 -> "Article not found."
                    else -> e.message ?: "Failed"
                }
                if (isActive) _state.value = UiState.Error(msg)
            }
        }
    }
}
