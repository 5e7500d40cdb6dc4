/*
 * Carries the id, name, code and link returned by team and community invite calls.
 */
package com.renvania.app.data

data class Invite(
    val id: Int = 0,
    val name: String = "",
    val code: String = "",
    val link: String = "",
)
