/*
 * Pairs a deleted flag, false by default, with an optional error message that stays null unless
 * set.
 */
package com.renvania.app.data

data class DeleteResult(
    val deleted: Boolean = false,
    val error: String? = null
)
