package com.renvania.app.ui.screens

import com.renvania.app.data.Listing

/** Click action that passes the listing's id to [onListing]. */
internal fun resultsBodySecondListingClick(onListing: (Int) -> Unit, listing: Listing): () -> Unit =
  { onListing(listing.id) }
