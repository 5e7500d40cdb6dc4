/*
 * Renders an author's contact card inside a lazy list item: a bordered "Contact Details" section
 * holding a row with a round avatar on the left and labelled text rows on the right. Data flows
 * one way from the Author fields into the layout. The only output is the owner's id, sent to
 * onOwner when the avatar is tapped. The name row always appears, while role and phone rows are
 * left out when they have no content.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.renvania.app.data.Author
import com.renvania.app.ui.theme.renvaniaColors

/**
 * Contact Details Card - Displays contact information with avatar and details
 */
@Composable
fun LazyItemScope.ContactDetailsItem(owner: Author, onOwner: (Int) -> Unit) {
    DetailSection(title = "Contact Details", showBorder = true) {
        // Top alignment keeps the avatar level with the first text row however many rows the
        // column grows to.
        Row(
            horizontalArrangement = Arrangement.spacedBy(14.dp),
            verticalAlignment = Alignment.Top
        ) {
            // Clicking the avatar passes the owner's id to onOwner
            Box(
                modifier = Modifier.clickable(
                    enabled = true
                ) { onOwner(owner.id) },
                contentAlignment = Alignment.TopStart
            ) {
                // Both branches draw a 30dp circle in the border colour, so the text column sits
                // in the same place whether or not there is an avatar URL.
                if (owner.avatar.isNotEmpty()) {
                    // The background is drawn behind the image, so the border colour fills the
                    // circle until the image paints. Crop fills the circle without letterboxing.
                    AsyncImage(
                        model = owner.avatar,
                        contentDescription = null,
                        modifier = Modifier
                            .size(30.dp)
                            .clip(CircleShape)
                            .background(renvaniaColors.border),
                        contentScale = ContentScale.Crop
                    )
                } else {
                    Box(
                        Modifier
                            .size(30.dp)
                            .clip(CircleShape)
                            .background(renvaniaColors.border)
                    )
                }
            }
            // weight(1f) gives the column all the width left after the 30dp avatar and the 14dp
            // gap.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ContactRow(label = "Name:", value = owner.name)
                // Only an empty role is skipped, so a role of "  " still gets a row.
                if (owner.role.isNotEmpty()) {
                    ContactRow(label = "Contact Person", value = owner.role)
                }
                // isNullOrBlank skips null, "" and whitespace-only phone values alike.
                if (!owner.phone.isNullOrBlank()) {
                    ContactRow(label = "Phone number", value = owner.phone)
                }
            }
        }
    }
}
