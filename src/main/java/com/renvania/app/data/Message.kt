/*
 * A message's id, text, time text and mine flag, all defaulted.
 */
package com.renvania.app.data

data class Message(
    val id: Int = 0,
    val text: String = "",
    val timeAgo: String = "",
    val mine: Boolean = false
)
