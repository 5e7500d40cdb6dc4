/*
 * Puts a listing's description into a titled detail section within a lazy list item.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.renvania.app.data.Listing

@Composable
internal fun LazyItemScope.ListingAboutItem(
    isMarket: Boolean,
    listing: Listing
) {
    run {
        // When isMarket is true the section reads as a product; otherwise it reads as a property.
        DetailSection(
            title = if (isMarket) "About the product" else "About the property",
            content = { ListingDescriptionContent(listing) }
        )
    }
}
