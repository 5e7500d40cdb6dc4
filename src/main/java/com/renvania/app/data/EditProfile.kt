/*
 * Holds editable profile text fields that default to empty strings, plus an avatar that stays null
 * when absent.
 */
package com.renvania.app.data

data class EditProfile(
    val name: String = "",
    val role: String = "",
    val phone: String = "",
    val email: String = "",
    val avatar: String? = null
)
