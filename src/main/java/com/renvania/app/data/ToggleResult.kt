/*
 * Pairs an id with seven boolean flags and three counts; any field left unset reads as false or
 * zero.
 */
package com.renvania.app.data

data class ToggleResult(
    val id: Int = 0,
    val following: Boolean = false,
    val isMember: Boolean = false,
    val isRegistered: Boolean = false,
    val saved: Boolean = false,
    val favourited: Boolean = false,
    val followers: Int = 0,
    val members: Int = 0,
    val registered: Int = 0,
    val hidden: Boolean = false,
    val reported: Boolean = false,
)
