/*
 * Holds settings values; a no-argument instance gives privacy "everyone" and notifications on.
 */
package com.renvania.app.data

data class Settings(
    val privacy: String = "everyone",
    val notificationsOn: Boolean = true,
    val language: String = "English",
    val shippingAddress: String = "",
)
