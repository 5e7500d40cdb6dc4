/*
 * Shows the top of a listing's detail view: a large photo chosen by a shared gallery index, a
 * favourite star drawn over it and, when there is more than one photo, a scrollable strip of
 * thumbnails. Tapping a thumbnail writes its index into the shared MutableState, which recomposes
 * both the large photo and the thumbnail highlight from the same value.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.renvania.app.data.Listing
import com.renvania.app.ui.theme.RenvaniaShapes
import com.renvania.app.ui.theme.renvaniaColors

private class ListingDetailItemContent(
    private val photos: List<String>,
    private val listing: Listing,
    private val galleryIdx: MutableState<Int>,
) {
    @Composable
    operator fun invoke(item: LazyItemScope) {
        Box {
            if (photos.isNotEmpty()) {
                // The index is clamped into range, so an index of 5 with three photos shows
                // photos[2]; the isNotEmpty check matters here because coerceIn(0, -1) would
                // throw.
                AsyncImage(
                    model = photos[galleryIdx.value.coerceIn(0, photos.size - 1)],
                    contentDescription = listing.title,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxWidth().height(360.dp)
                        .background(renvaniaColors.border),
                )
            } else {
                // With no photos, a shorter 200dp placeholder takes the image's place so the star
                // still has a backdrop.
                Box(Modifier.fillMaxWidth().height(200.dp).background(renvaniaColors.border))
            }
            // The star is declared after the image inside the Box, so it draws on top at the
            // top-end corner.
            FavouriteStar(listing.id, modifier = Modifier.align(Alignment.TopEnd).padding(12.dp))
        }
        // Thumbnail gallery strip
        if (photos.size > 1) {
            // The strip scrolls sideways, so any number of 64dp thumbnails fits on screen.
            Row(
                Modifier.horizontalScroll(rememberScrollState())
                    .background(renvaniaColors.card)
                    .padding(horizontal = 12.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Only the thumbnail whose index equals galleryIdx gets the 2dp primary border;
                // the others get a 0dp border, which draws nothing.
                photos.forEachIndexed { i, url ->
                    AsyncImage(
                        model = url,
                        contentDescription = null,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier
                            .size(64.dp)
                            .clip(RenvaniaShapes.md)
                            .border(
                                if (i == galleryIdx.value) 2.dp else 0.dp,
                                renvaniaColors.primary,
                                RenvaniaShapes.md
                            )
                            .background(renvaniaColors.border)
                            .clickable { galleryIdx.value = i },
                    )
                }
            }
        }
    }
}
