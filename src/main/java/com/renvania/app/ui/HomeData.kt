package com.renvania.app.ui

import com.renvania.app.data.Article
import com.renvania.app.data.Listing
import com.renvania.app.data.Post

/** Bundle of home feed content shown together. */
data class HomeData(
    val posts: List<Post> = emptyList(),
    val trending: List<Article> = emptyList(),
    val marketListings: List<Listing> = emptyList(),
)
