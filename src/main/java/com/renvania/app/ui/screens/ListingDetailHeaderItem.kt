/*
 * Builds the top block of a listing detail list item as a padded column stacked from the top: an
 * optional price, an area row for non-market listings, the title, then optional location and type
 * rows. Every row except the title is skipped when its string is empty, so the column holds only
 * the fields that carry text, while the title is always shown.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.outlined.Eco
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvania.app.data.Listing
import com.renvania.app.ui.theme.renvaniaColors
import com.renvania.app.ui.theme.oswaldFamily
import com.renvania.app.ui.theme.robotoFamily

/**
 * Called from inside a lazy list item, because it is an extension of LazyItemScope.
 */
@Composable
internal fun LazyItemScope.ListingDetailHeaderItem(
    priceLabel: String,
    isMarket: Boolean,
    areaLabel: String,
    listing: Listing
) {
    run {
        // Pads 24dp on each side, 16dp above and 8dp below, with children aligned to the start
        // edge.
        Column(
            modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 16.dp, bottom = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // An empty priceLabel drops the price line entirely rather than leaving a blank row.
            if (priceLabel.isNotEmpty()) {
                Text(
                    text = priceLabel, color = renvaniaColors.navy, fontSize = 16.sp,
                    fontWeight = FontWeight.Bold, fontFamily = robotoFamily, lineHeight = 19.sp
                )
            }
            // A market listing never shows the area row, even when areaLabel has text.
            if (!isMarket && areaLabel.isNotEmpty()) {
                DetailIconRow(Icons.Outlined.Eco, areaLabel, renvaniaColors.textPrimary)
            }
            // Title
            Text(
                text = listing.title, color = renvaniaColors.inkBlack, fontSize = 20.sp,
                fontWeight = FontWeight.Normal, fontFamily = oswaldFamily, lineHeight = 30.sp,
                modifier = Modifier.padding(top = 6.dp)
            )
            // The location and type rows pass navy as a fourth argument, which the area row leaves
            // out.
            if (listing.location.isNotEmpty()) {
                DetailIconRow(
                    Icons.Default.LocationOn,
                    listing.location,
                    renvaniaColors.textPrimary,
                    renvaniaColors.navy
                )
            }
            if (listing.type.isNotEmpty()) {
                DetailIconRow(
                    Icons.Outlined.Eco,
                    listing.type,
                    renvaniaColors.textSecondary,
                    renvaniaColors.navy
                )
            }
        }
    }
}
