package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.renvania.app.ui.ListingDetailViewModel
import com.renvania.app.ui.theme.renvaniaColors

@Composable
fun ListingDetailScreen(listingId: Int, onBack: () -> Unit, onMessageSeller: (Int) -> Unit, onOwner: (Int) -> Unit, vm: ListingDetailViewModel = viewModel()) {
    // Keyed on listingId, so the load runs once per id and again only when the id changes, not on
    // every recomposition.
    LaunchedEffect(listingId) { vm.load(listingId) }
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        TopBarSimple("Listing", onBack)
        // Retry reloads the same listingId that the effect above loaded.
        Loadable(state, onRetry = { vm.load(listingId) }) { l ->
            LazyColumn(Modifier.fillMaxSize().background(renvaniaColors.background)) {
                // The whole detail is one lazy item, so it scrolls as a single block.
                item {
                    HlCard {
                        // The gap sits inside the image branch, so a listing without an image has
                        // no empty space above the title.
                        if (l.imageUrl != null) { AsyncImage(model = l.imageUrl, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxWidth().height(200.dp)); Spacer(Modifier.height(12.dp)) }
                        Text(l.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = renvaniaColors.foreground)
                        Text(formatMoney(l.price), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = renvaniaColors.primary)
                        if (l.condition != null) Badge("Condition: " + l.condition)
                        Spacer(Modifier.height(6.dp))
                        Text(l.description, style = MaterialTheme.typography.bodyMedium, color = renvaniaColors.foreground)
                        Spacer(Modifier.height(10.dp))
                        val handle = l.userHandle(); if (handle != null) Text("Seller: @$handle", style = MaterialTheme.typography.labelLarge, modifier = Modifier.clickable { onOwner(l.user!!.id) })
                    }
                    // The button is shown even when no seller handle is present, and it passes
                    // l.userId rather than the user object's id.
                    Spacer(Modifier.height(12.dp)); Button(onClick = { onMessageSeller(l.userId) }, modifier = Modifier.fillMaxWidth()) { Text("Message seller") }; Spacer(Modifier.height(24.dp))
                }
            }
        }
    }
}
