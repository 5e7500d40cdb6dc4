package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.renvania.app.data.Listing
import com.renvania.app.ui.theme.RenvaniaShapes
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

// The listing card lays out a listing's image, title, price and location
// inside a tappable surface.

@Composable
fun ListingCard(l: Listing, onClick: ()->Unit) {
  val c = renvaniaColors
  Surface(onClick = onClick,
    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
    shape = RenvaniaShapes.md, color = c.card, shadowElevation = 2.dp) {
    Column {
      // An empty image string skips the whole 150dp slot, so the card starts with text. Crop fills
      // that fixed height, and the muted background shows until the image draws or if it fails.
      if (l.image.isNotEmpty()) AsyncImage(l.image, l.title, Modifier
        .fillMaxWidth().height(150.dp)
        .background(c.muted), contentScale = ContentScale.Crop)
      Column(Modifier.padding(14.dp)) {
        Text(l.title, style = RenvaniaType.bodyLg.copy(fontWeight = FontWeight.Medium),
          color = c.textPrimary)
        // Empty price or location drops the row instead of leaving a blank line.
        if (l.price.isNotEmpty()) Text(l.price,
          style = RenvaniaType.bodyStrong, color = c.primary)
        if (l.location.isNotEmpty()) Row(Modifier, verticalAlignment = Alignment.CenterVertically) {
          // The icon has no content description because the location text next to it carries the
          // meaning.
          Icon(Icons.Default.LocationOn,
            null, Modifier.size(13.dp), tint = c.textSecondary)
          Spacer(Modifier.width(2.dp))
          Text(l.location, style = RenvaniaType.caption, color = c.textSecondary)
        }
      }
    }
  }
}
