package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import coil.compose.AsyncImage

import com.renvania.app.data.Listing
import com.renvania.app.ui.ListingsViewModel
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.UiState
import com.renvania.app.ui.theme.RenvaniaShapes
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

@Composable
fun ListingsScreen(kind: String, onBack: () -> Unit, onListing: (Int) -> Unit, onAdd: () -> Unit, vm: ListingsViewModel = viewModel()) {
    // Runs on first composition and again whenever kind changes, so switching between market and
    // property reloads the list.
    LaunchedEffect(kind) { vm.load(kind) }
    val state by vm.state.collectAsStateWithLifecycle()
    // Any kind other than "market" gets the property title, and the same split picks the
    // empty-state button label.
    val title = if (kind == "market") "Market" else "Space — Property"
    Column(Modifier.fillMaxSize()) {
        TopBarSimple(title, onBack) { Surface(Modifier.clickable(onClick = onAdd), shape = RenvaniaShapes.pill, color = renvaniaColors.primary) { Text("+ Add", color = renvaniaColors.onPrimary, style = RenvaniaType.label, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) } }
        // The retry action reloads with the current kind.
        Loadable(state, { vm.load(kind) }) { items ->
            if (items.isEmpty()) {
                Box(Modifier.fillMaxSize().background(renvaniaColors.background), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("Nothing here yet", color = renvaniaColors.textPrimary, style = RenvaniaType.bodyLg)
                        Spacer(Modifier.height(8.dp))
                        PillButton(if (kind == "market") "Add the first product" else "Add the first property", true, onAdd)
                    }
                }
            } else {
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    items(items) { l -> ListingItem(l) { onListing(l.id) } }
                }
            }
        }
    }
}

@Composable
private fun ListingItem(l: Listing, onListing: (Int) -> Unit) {
    // Padding comes before clickable, so the 16dp side margins do not respond to taps.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp).clickable { onListing(l.id) }, verticalAlignment = Alignment.CenterVertically) {
        // Only the first image is shown; with no images, only the 56dp placeholder box is drawn.
        val img = l.images.firstOrNull()
        Box(Modifier.size(56.dp).clip(RenvaniaShapes.pill).background(renvaniaColors.surfaceAlt))
        if (img != null) AsyncImage(model = img, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(56.dp).clip(RenvaniaShapes.pill))
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(l.title, color = renvaniaColors.textPrimary, style = RenvaniaType.bodyLg, maxLines = 2)
            // Only "product" listings show price and size. The size suffix is added only when size
            // is non-null and non-empty, and every other type falls to the deposit branch.
            if (l.listing_type == "product") Text(Fm.currency(l.price_cad) + if (l.size?.isNotEmpty() == true) " · ${l.size}" else "", color = renvaniaColors.textSecondary, style = RenvaniaType.body)
            else {
                val d = l.deposit_amount?.let { Fm.currency(it) + " dep" }
                // Missing parts are dropped before joining, so deposit plus "condo" gives "... dep
                // · Condo". With neither present, the line is empty.
                Text(listOfNotNull(d, l.property_type?.replaceFirstChar(Char::uppercase)).joinToString(" · "), color = renvaniaColors.textSecondary, style = RenvaniaType.body)
            }
        }
    }
}
