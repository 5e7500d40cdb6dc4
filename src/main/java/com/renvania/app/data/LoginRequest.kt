/*
 * Carries an email and password pair, both defaulting to empty strings.
 */
package com.renvania.app.data

data class LoginRequest(
    val email: String = "",
    val password: String = ""
)
