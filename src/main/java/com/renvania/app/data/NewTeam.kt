/*
 * Team draft; every field defaults, with visibility "public" and name empty.
 */
package com.renvania.app.data

data class NewTeam(
    val name: String = "",
    val description: String = "Created on Plotwise.",
    val cover: String = "",
    val visibility: String = "public"
)
