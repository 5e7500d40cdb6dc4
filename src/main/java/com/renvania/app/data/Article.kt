/*
 * Models an article; type holds one of the three constants, which route strings and the articles
 * screen match on.
 */
package com.renvania.app.data

data class Article(
    val id: Int = 0,
    val type: String = "",
    val channel: String = "",
    val title: String = "",
    val cover: String = "",
    val body: String = "",
    val video: String = "",
    val timeAgo: String = "",
    val dateLabel: String = "",
    val author: Author? = null,
) {
    companion object {
        const val TYPE_NEWS = "news"
        const val TYPE_TIP = "tip"
        const val TYPE_ADVISORY = "advisory"
    }
}
