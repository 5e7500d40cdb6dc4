package com.renvania.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.renvania.app.data.Listing

internal class ListingAboutItem(
    private val isMarket: Boolean,
    private val listing: Listing
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        // Only the heading depends on isMarket; the body is always the listing description.
        DetailSection(
            title = if (isMarket) "About the product" else "About the property",
            content = { ListingDescriptionContent(listing) }
        )
    }
}
