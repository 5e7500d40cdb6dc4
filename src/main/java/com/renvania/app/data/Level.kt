/*
 * Pairs a numeric level with its name, as returned per country.
 */
package com.renvania.app.data

data class Level(val level: Int = 0, val name: String = "")
