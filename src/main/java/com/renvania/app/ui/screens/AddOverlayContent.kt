/*
 * Draws the body of an overlay that lists add options. A small round close button is pinned to the
 * top-right, followed by one tappable row per option, each with a circular icon and a title. The
 * function keeps no state of its own: everything comes from the option list and the close
 * callback. Both the close button and every row call onClose, so the caller decides how the
 * overlay is hidden.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

/**
 * If opts is empty, only the close button is drawn.
 */
@Composable
internal fun AddOverlayContent(
    opts: List<AddOverlayOpt>,
    onClose: () -> Unit,
) {
    // Theme colors are read once here and reused for every background and tint below.
    val c = renvaniaColors

    // The start padding is larger than the end padding, so option icons sit further in from the
    // left edge than the close button does from the right.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 31.dp, top = 16.dp, end = 16.dp, bottom = 24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The full-width Box gives the close button a line of its own, and TopEnd alignment pushes
        // it to the right edge.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .size(24.dp)
                    .clip(CircleShape)
                    .background(c.secondary)
                    .clickable(onClick = onClose),
                contentAlignment = Alignment.Center,
            ) {
                // A 15dp icon inside the 24dp circle leaves a visible ring of the secondary color
                // around it.
                Icon(
                    Icons.Default.Close,
                    contentDescription = "close",
                    tint = c.onBrand,
                    modifier = Modifier.size(15.dp),
                )
            }
        }

        // Each option row is clickable before it is padded, so the 20dp above and below the title
        // also responds to taps.
        Spacer(Modifier.height(24.dp))

        // Picking an option closes the overlay first, then runs its action.
        opts.forEach { opt ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onClose(); opt.onPick() }
                    .padding(vertical = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(60.dp)
                        .clip(CircleShape)
                        .background(c.primary),
                    contentAlignment = Alignment.Center,
                ) {
                    // The description is null because the title next to it already names the
                    // option for accessibility services.
                    Icon(
                        opt.icon,
                        contentDescription = null,
                        tint = c.onBrand,
                        modifier = Modifier.size(30.dp),
                    )
                }
                Spacer(Modifier.width(25.dp))
                // The body style is kept, and only its font size is raised to 20sp.
                Text(
                    opt.title,
                    color = c.textSecondary,
                    style = RenvaniaType.bodyLg.copy(fontSize = 20.sp),
                )
            }
        }
    }
}
