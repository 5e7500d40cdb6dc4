/*
 * Wraps a single integer listing id, which defaults to zero when none is given.
 */
package com.renvania.app.data

data class FavouriteBody(
    val listingId: Int = 0
)
