/*
 * Sign-up payload; role defaults to "Farmer" when the caller omits it.
 */
package com.renvania.app.data

data class RegisterRequest(
    val name: String = "",
    val email: String = "",
    val password: String = "",
    val role: String = "Farmer"
)
