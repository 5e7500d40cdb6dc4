/*
 * Adapts an id callback into a no-argument click handler for one listing's id.
 */
package com.renvania.app.ui.screens

import com.renvania.app.data.Listing

internal class ListingClick(private val onListing: (Int) -> Unit, private val listing: Listing) : () -> Unit {
    override fun invoke() {
        onListing(listing.id)
    }
}
