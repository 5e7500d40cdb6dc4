/*
 * Post draft; every field defaults, with text, category and media empty.
 */
package com.renvania.app.data

data class NewPost(
    val authorId: Int = 1,
    val text: String = "",
    val media: List<String> = emptyList(),
    val category: String = ""
)
