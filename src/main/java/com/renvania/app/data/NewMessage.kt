/*
 * Holds a new message's text, which is empty by default.
 */
package com.renvania.app.data

data class NewMessage(
    val text: String = ""
)
