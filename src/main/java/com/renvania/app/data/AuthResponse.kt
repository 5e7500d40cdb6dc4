/*
 * Pairs the session token with the signed-in user's profile.
 */
package com.renvania.app.data

data class AuthResponse(
    val token: String = "",
    val user: Author = Author(),
)
