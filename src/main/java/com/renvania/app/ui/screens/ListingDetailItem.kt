/*
 * Renders the detail view of one listing as a lazy-list item: an optional cropped image, then the
 * title, an optional price, a location and kind caption, an optional description and, when the
 * listing has an owner, a tappable owner row and a message button. The class only holds the
 * listing and two callbacks and keeps no state, so each recomposition reads the listing as given.
 * Content is an extension on LazyItemScope, so it can only be called with a lazy item scope as
 * receiver. Both callbacks receive the owner's id and are wired up only inside the owner section.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.renvania.app.data.Listing
import com.renvania.app.ui.Avatar
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

/**
 * Neither callback can fire for a listing whose owner is null, because both are attached inside
 * the owner block.
 */
class ListingDetailItem(
    private val listing: Listing,
    private val onOwner: (userId: Int) -> Unit,
    private val onMessageSeller: (userId: Int) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content() {
        // An empty image string skips the image entirely, so no blank 220dp band appears above the
        // text.
        if (listing.image.isNotEmpty()) {
            AsyncImage(
                model = listing.image,
                contentDescription = listing.title,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp)
                    .background(renvaniaColors.muted),
                contentScale = ContentScale.Crop,
            )
        }

        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = listing.title,
                style = RenvaniaType.title,
                color = renvaniaColors.textPrimary,
            )

            // The spacer sits inside the check so that an empty price leaves no extra gap under
            // the title.
            if (listing.price.isNotEmpty()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = listing.price,
                    style = RenvaniaType.headline.copy(fontWeight = FontWeight.Bold),
                    color = renvaniaColors.primary,
                )
            }

            Spacer(Modifier.height(4.dp))
            // Only the first character is uppercased: kind "rental" becomes "Rental", and an empty
            // kind stays empty.
            val kindLabel = listing.kind.replaceFirstChar { it.uppercase() }
            // With location "Oslo" and kind "sale" this builds "📍 Oslo · Sale". Without a location
            // it is just "Sale", so no separator is left dangling.
            val metaLine = buildString {
                if (listing.location.isNotEmpty()) append("📍 ${listing.location} · ")
                append(kindLabel)
            }
            Text(
                text = metaLine,
                style = RenvaniaType.caption,
                color = renvaniaColors.textSecondary,
            )

            if (listing.description.isNotEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(
                    text = listing.description,
                    style = RenvaniaType.body,
                    color = renvaniaColors.textBody,
                )
            }

            // The heading, owner row and button are all omitted when the listing has no owner.
            listing.owner?.let { owner ->
                Spacer(Modifier.height(20.dp))
                Text(
                    text = "Listed by",
                    style = RenvaniaType.bodyLg.copy(fontWeight = FontWeight.Medium),
                    color = renvaniaColors.textPrimary,
                )
                Spacer(Modifier.height(8.dp))
                // The full-width row is the tap target, so tapping the avatar, the name or the
                // empty space beside them all open the owner.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { onOwner(owner.id) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Avatar(user = owner, size = 44)
                    Spacer(Modifier.width(12.dp))
                    Column {
                        Text(
                            text = owner.name,
                            style = RenvaniaType.body.copy(fontWeight = FontWeight.Medium),
                            color = renvaniaColors.textPrimary,
                        )
                        Text(
                            text = owner.role,
                            style = RenvaniaType.caption,
                            color = renvaniaColors.textSecondary,
                        )
                    }
                }
                Spacer(Modifier.height(16.dp))
                // This button passes the same owner id as the row tap, but it goes to the
                // messaging callback.
                PillButton(
                    text = "Message seller",
                    outlined = false,
                    onClick = { onMessageSeller(owner.id) },
                )
            }

            // This bottom gap is added whichever optional parts were shown.
            Spacer(Modifier.height(24.dp))
        }
    }
}
