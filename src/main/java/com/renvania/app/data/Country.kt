package com.renvania.app.data

// ─── COUNTRY ─────────────────────────────────────────────────────────────
data class Country(
    val id: Int = 0,
    val code: String = "",
    val name: String = "",
    val dialCode: String = "",
    val currency: String = "",
    val flag: String = ""
)
