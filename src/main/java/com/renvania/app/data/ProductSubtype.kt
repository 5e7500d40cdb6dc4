/*
 * Named product subtype; image is nullable and defaults to null, not an empty string.
 */
package com.renvania.app.data

data class ProductSubtype(val id: Int = 0, val name: String = "", val image: String? = null)
