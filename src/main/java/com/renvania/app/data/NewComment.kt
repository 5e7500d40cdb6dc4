/*
 * Comment to submit; authorId defaults to 1 and parentId to null.
 */
package com.renvania.app.data

data class NewComment(
    val authorId: Int = 1,
    val text: String = "",
    val parentId: Int? = null
)
