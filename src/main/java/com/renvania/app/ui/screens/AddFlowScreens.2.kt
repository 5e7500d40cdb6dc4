package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.renvania.app.ui.theme.RenvaniaShapes
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

/**
 * Chooser for the four add flows. Each card calls exactly one of the given callbacks.
 */
@Composable
fun AddChooserScreen(onBack: () -> Unit, onCreatePost: () -> Unit, onAskHub: () -> Unit, onAddMarket: () -> Unit, onAddSpace: () -> Unit) {
    // List order is display order. Each route string must match a branch in the click mapping
    // below; a misspelt route still opens the space flow, with no error.
    val opts = listOf(
        AddOption(Icons.AutoMirrored.Filled.Article, "Create My Post", "Share an update with the community", "post"),
        AddOption(Icons.Outlined.ChatBubbleOutline, "Ask Expert in Hub", "Post a question for the experts", "hub"),
        AddOption(Icons.Default.ShoppingCart, "Add product in Market", "List a product for sale", "market"),
        AddOption(Icons.Default.Home, "Add property in Space", "List land or property", "space"),
    )
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        TopBarSimple("Add", onBack)
        // spacedBy puts 10dp only between cards. The 12dp padding supplies the outer margin.
        Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            opts.forEach { o ->
                // Each option's route picks the callback; unknown routes fall back to the space flow
                Surface(
                    onClick = when(o.route){"post"-> onCreatePost; "hub"-> onAskHub; "market"-> onAddMarket; else-> onAddSpace},
                    modifier = Modifier.fillMaxWidth(),
                    shape = RenvaniaShapes.md,
                    color = renvaniaColors.card,
                    shadowElevation = 2.dp,
                ) {
                    Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        Surface(Modifier.size(44.dp), CircleShape, color = renvaniaColors.muted) {
                            // The content description is null because the title text beside it
                            // already names the option.
                            Box(contentAlignment = Alignment.Center) { Icon(o.icon, null) }
                        }
                        Spacer(Modifier.width(14.dp))
                        // Weight 1f gives the text column all the width left after the badge and
                        // spacer, so the chevron stays pinned to the right edge and long titles
                        // wrap instead of pushing it off.
                        Column(Modifier.weight(1f)) {
                            Text(o.title, color = renvaniaColors.textPrimary, style = RenvaniaType.bodyLg.copy(fontWeight = FontWeight.Medium))
                            Text(o.desc, color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
                        }
                        Icon(Icons.Default.ChevronRight, null, tint = renvaniaColors.textTertiary)
                    }
                }
            }
        }
    }
}
