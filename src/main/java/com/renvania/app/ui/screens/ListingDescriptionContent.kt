/*
 * Shows a listing's description as grey, justified 13sp text, used as a section body.
 */
package com.renvania.app.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

import com.renvania.app.data.Listing
import com.renvania.app.ui.theme.rubikFamily

@Composable
internal fun ListingDescriptionContent(listing: Listing) {
    // The description is drawn as given, with no emptiness check.
    Text(
        listing.description, color = MetaGrey, fontSize = 13.sp, fontFamily = rubikFamily,
        lineHeight = 20.sp, textAlign = TextAlign.Justify
    )
}
