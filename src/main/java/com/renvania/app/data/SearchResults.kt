/*
 * Search hits per category; each list defaults to empty rather than null.
 */
package com.renvania.app.data

data class SearchResults(
    val users: List<Author> = emptyList(),
    val posts: List<Post> = emptyList(),
    val market: List<Listing> = emptyList(),
    val space: List<Listing> = emptyList(),
    val hub: List<ExpertQuery> = emptyList()
)
