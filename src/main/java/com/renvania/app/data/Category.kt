/*
 * A category; its slug becomes the dashboard route's channel argument.
 */
package com.renvania.app.data

data class Category(val id: Int = 0, val name: String = "", val slug: String = "")
