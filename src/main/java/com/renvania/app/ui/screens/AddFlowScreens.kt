/*
 * Builds the Compose screens for the add flow and for Market and Space listings: a chooser that
 * routes to four create flows, a Hub question form, a listing form, a listings list and a listing
 * detail page. The form screens bind their text fields straight to view model values. They react
 * to a completion value (done or a created id) through a keyed LaunchedEffect that calls the
 * navigation callback. The list and detail screens start a load keyed on their argument and pass
 * the view model's UiState to Loadable, whose retry repeats the same load. The kind string
 * "market" selects the Market wording and layout, and every other kind gets the Space variant.
 */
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.renvania.app.data.Listing
import com.renvania.app.ui.AddListingViewModel
import com.renvania.app.ui.AskHubViewModel
import com.renvania.app.ui.CircleBackButton
import com.renvania.app.ui.ListingDetailViewModel
import com.renvania.app.ui.ListingsViewModel
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.UiState
import com.renvania.app.ui.theme.RenvaniaShapes
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

// This file holds part of the screen helpers: a top bar with an optional
// back button and action slot, and a wrapper that shows loading, error or
// content for a UiState.
@Composable
internal fun TopBarSimple(
    title: String,
    onBack: (() -> Unit)? = null,
    action: (@Composable () -> Unit)? = null
) {
    // The bar draws on the card colour with a 1 dp shadow beneath its padded row.
    Surface(color = renvaniaColors.card, shadowElevation = 1.dp) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The back button and its 12 dp gap appear only when onBack is given; otherwise the
            // title starts at the left padding.
            if (onBack != null) {
                CircleBackButton(onBack)
                Spacer(Modifier.width(12.dp))
            }
            Text(title, style = RenvaniaType.display.copy(fontSize = 22.sp), color = renvaniaColors.inkBlack)
            if (action != null) {
                // The weighted spacer takes all the remaining row width, which pushes the action
                // to the trailing edge. With no action there is no spacer and nothing after the
                // title.
                Spacer(Modifier.weight(1f))
                action()
            }
        }
    }
}

/**
 * Renders one of three views for a UiState inside a full-size box on the background colour, with
 * its child centred. Loading shows a spinner, Error shows ErrorState with the message and onRetry,
 * and Success calls the caller's content with the loaded data.
 */
@Composable
internal fun <T> Loadable(state: UiState<T>, onRetry: () -> Unit, content: @Composable (T) -> Unit) {
    Box(
        Modifier.fillMaxSize().background(renvaniaColors.background),
        contentAlignment = Alignment.Center
    ) {
        when (state) {
            is UiState.Loading -> CircularProgressIndicator(color = renvaniaColors.primary)
            is UiState.Error -> ErrorState(state.message, onRetry)
            is UiState.Success -> content(state.data)
        }
    }
}

/**
 * Shows the four create options as tappable cards under an "Add" top bar. The route string of an
 * option, not its title, decides which callback a tap calls.
 */
@Composable
fun AddChooserScreen(onBack: () -> Unit, onCreatePost: () -> Unit, onAskHub: () -> Unit, onAddMarket: () -> Unit, onAddSpace: () -> Unit) {
    // Each AddOption takes icon, title, description and route in that order. The route strings
    // here are the only keys the when below checks.
    val opts = listOf(
        AddOption(Icons.AutoMirrored.Filled.Article, "Create My Post", "Share an update with the community", "post"),
        AddOption(Icons.Outlined.ChatBubbleOutline, "Ask Expert in Hub", "Post a question for the experts", "hub"),
        AddOption(Icons.Default.ShoppingCart, "Add product in Market", "List a product for sale", "market"),
        AddOption(Icons.Default.Home, "Add property in Space", "List land or property", "space"),
    )
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        TopBarSimple("Add", onBack)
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
                        // A 44 dp muted circle holds the centred icon. The icon has no content
                        // description, so the title text carries the meaning.
                        Surface(Modifier.size(44.dp), CircleShape, color = renvaniaColors.muted) {
                            Box(contentAlignment = Alignment.Center) { Icon(o.icon, null) }
                        }
                        Spacer(Modifier.width(14.dp))
                        Column(Modifier.weight(1f)) {
                            Text(o.title, color = renvaniaColors.textPrimary, style = RenvaniaType.bodyLg.copy(fontWeight = FontWeight.Medium))
                            Text(o.desc, color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
                        }
                        // The trailing chevron is decorative and draws in the tertiary text
                        // colour.
                        Icon(Icons.Default.ChevronRight, null, tint = renvaniaColors.textTertiary)
                    }
                }
            }
        }
    }
}

/** Lets the user post a question to the Hub experts; calls [onPosted] once it has been sent. */
@Composable
fun AskHubScreen(onBack: () -> Unit, onPosted: () -> Unit, vm: AskHubViewModel = viewModel()) {
    // Each view model value is collected with lifecycle awareness, so the screen recomposes with
    // the latest value while it is at least started.
    val text by vm.text.collectAsStateWithLifecycle()
    val sending by vm.sending.collectAsStateWithLifecycle()
    val done by vm.done.collectAsStateWithLifecycle()
    val err by vm.error.collectAsStateWithLifecycle()
    // Keyed on done, the effect reruns only when done changes. It calls onPosted once done is
    // true, including when done is already true on first composition.
    LaunchedEffect(done) { if (done) onPosted() }

    Column(Modifier.fillMaxSize().background(renvaniaColors.background).verticalScroll(rememberScrollState())) {
        TopBarSimple("Ask Expert in Hub", onBack)
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            // The field shows and edits the view model's text value directly, so the question
            // lives in the view model rather than in local composable state.
            OutlinedTextField(
                value = text, onValueChange = { vm.text.value = it },
                placeholder = { Text("Ask the doubt solver anything about crypto") },
                modifier = Modifier.fillMaxWidth().height(160.dp),
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary))
            // When an error message is present, it appears between the field and the button after
            // an 8 dp gap.
            err?.let { Spacer(Modifier.height(8.dp)); Text(it, color = MaterialTheme.colorScheme.error) }
            Spacer(Modifier.height(16.dp))
            // While sending, a spinner replaces the button, so ask cannot be tapped again until
            // sending turns false.
            if (sending) Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = renvaniaColors.primary)
            } else PillButton("Ask the experts", filled = true, onClick = vm::ask)
        }
    }
}

// Form for adding a Market product or a Space property; reports the new listing id once it is created.
@Composable
fun AddListingScreen(kind: String, onBack: () -> Unit, onCreated: (Int) -> Unit, vm: AddListingViewModel = viewModel()) {
    // Only the exact string "market" selects the product wording, and any other kind gets the
    // property wording. For example, kind "space" gives the heading "Add property in Space" and
    // the label "Property title".
    val isMarket = kind == "market"
    val heading = if (isMarket) "Add product in Market" else "Add property in Space"
    val titleLabel = if (isMarket) "Product name" else "Property title"
    val priceLabel = if (isMarket) "Price (e.g. ₹ 2,200/qtl)" else "Price (e.g. ₹ 18L/acre)"

    val title by vm.title.collectAsStateWithLifecycle()
    val price by vm.price.collectAsStateWithLifecycle()
    val location by vm.location.collectAsStateWithLifecycle()
    val description by vm.description.collectAsStateWithLifecycle()
    val sending by vm.sending.collectAsStateWithLifecycle()
    val createdId by vm.createdId.collectAsStateWithLifecycle()
    val error by vm.error.collectAsStateWithLifecycle()

    // Keyed on createdId, the effect runs each time the id changes. A null id does nothing, and a
    // change from null to 42 calls onCreated(42).
    LaunchedEffect(createdId) { createdId?.let { onCreated(it) } }

    // One colour set is built per composition and shared by all four fields, so each focuses with
    // the same primary border.
    val fieldColors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary)
    Column(Modifier.fillMaxSize().background(renvaniaColors.background).verticalScroll(rememberScrollState())) {
        TopBarSimple(heading, onBack)
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each field writes into the matching view model value on every keystroke. Only the
            // description is multi-line, at a fixed height of 120 dp.
            OutlinedTextField(title, { vm.title.value = it }, label = { Text(titleLabel) }, singleLine = true,
                modifier = Modifier.fillMaxWidth(), colors = fieldColors)
            OutlinedTextField(price, { vm.price.value = it }, label = { Text(priceLabel) }, singleLine = true,
                modifier = Modifier.fillMaxWidth(), colors = fieldColors)
            OutlinedTextField(location, { vm.location.value = it }, label = { Text("Location") }, singleLine = true,
                modifier = Modifier.fillMaxWidth(), colors = fieldColors)
            OutlinedTextField(description, { vm.description.value = it }, label = { Text("Description") },
                modifier = Modifier.fillMaxWidth().height(120.dp), colors = fieldColors)
            Text("Photo upload from mobile is coming soon — this listing is published without a photo for now.",
                style = RenvaniaType.caption, color = renvaniaColors.textTertiary)
            // An error from the view model is shown just above the publish area.
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Spacer(Modifier.height(6.dp))
            // While sending, a spinner replaces Publish. Otherwise Publish calls submit with the
            // same kind string that chose the labels above.
            if (sending) Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = renvaniaColors.primary) }
            else PillButton("Publish", true, { vm.submit(kind) })
        }
    }
}

/**
 * Lists the listings of one kind, with an add pill in the top bar and an empty-state prompt. A tap
 * on a row is passed to onListing with that listing's id.
 */
@Composable
fun ListingsScreen(kind: String, onBack: () -> Unit, onListing: (Int) -> Unit, onAdd: () -> Unit, vm: ListingsViewModel = viewModel()) {
    // Keyed on kind, the load runs when the screen first appears and again whenever kind changes.
    // The retry in Loadable repeats the same load on demand.
    LaunchedEffect(kind) { vm.load(kind) }
    val state by vm.state.collectAsStateWithLifecycle()
    // Only "market" gets the Market title; every other kind shows the Space title.
    val title = if (kind == "market") "Market" else "Space — Property"
    Column(Modifier.fillMaxSize()) {
        // The "+ Add" pill is passed as the action of TopBarSimple, so it sits at the trailing
        // edge after the weighted spacer.
        TopBarSimple(title, onBack) { Surface(Modifier.clickable(onClick = onAdd), shape = RenvaniaShapes.pill, color = renvaniaColors.primary) { Text("+ Add", color = renvaniaColors.onPrimary, style = RenvaniaType.label, modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)) } }
        Loadable(state, { vm.load(kind) }) { items ->
            if (items.isEmpty()) {
                // A successful but empty list shows a centred message and a button that calls the
                // same onAdd as the top bar pill.
                Box(Modifier.fillMaxSize().background(renvaniaColors.background), contentAlignment = Alignment.Center) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("Nothing here yet", color = renvaniaColors.textPrimary, style = RenvaniaType.bodyLg)
                        Spacer(Modifier.height(8.dp))
                        PillButton(if (kind == "market") "Add the first product" else "Add the first property", true, onAdd)
                    }
                }
            } else {
                // Rows are spaced 8 dp apart, with 8 dp of padding above the first row and below
                // the last.
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // ListingItem hands its row's id to the callback. This lambda ignores that
                    // argument and passes l.id, which is the same value.
                    items(items) { l -> ListingItem(l) { onListing(l.id) } }
                }
            }
        }
    }
}

/**
 * Draws one compact listing row: a 56 dp rounded thumbnail or placeholder, then the title and a
 * summary line whose format depends on the listing's kind. Any click on the row reports l.id.
 */
@Composable
private fun ListingItem(l: Listing, onListing: (Int) -> Unit) {
    // The clickable comes after the horizontal padding, so the tap area stops 16 dp short of each
    // screen edge.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp).clickable { onListing(l.id) }, verticalAlignment = Alignment.CenterVertically) {
        // The thumbnail source is the first photo if there is one, and otherwise the image field
        // unless that is empty. With no photos and an empty image, img is null and only the
        // placeholder shows.
        val img = l.photos.firstOrNull() ?: l.image.ifEmpty { null }
        // The image is stacked over the placeholder, which shows until it loads.
        Box {
            Box(Modifier.size(56.dp).clip(RenvaniaShapes.pill).background(renvaniaColors.surfaceAlt))
            // Both boxes use the same size and pill clip, so a loaded image covers the placeholder
            // exactly.
            if (img != null) AsyncImage(model = img, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.size(56.dp).clip(RenvaniaShapes.pill))
        }
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            // Long titles are cut off after two lines.
            Text(l.title, color = renvaniaColors.textPrimary, style = RenvaniaType.bodyLg, maxLines = 2)
            // Only "market" listings show price and size. The size suffix is added only when the
            // area is non-empty, and every other kind falls to the price and type branch.
            if (l.kind == "market") Text(formatMoney(l.price) + if (l.area.isNotEmpty()) " · ${l.area} ${l.areaUnit}" else "", color = renvaniaColors.textSecondary, style = RenvaniaType.body)
            else {
                // An empty price becomes null before formatting, so formatMoney runs only on a
                // non-empty price and an empty one adds nothing to the join.
                val d = l.price.ifEmpty { null }?.let { formatMoney(it) }
                // Missing parts are dropped before joining, so price plus "land" gives "... ·
                // Land". With neither present, the line is empty.
                Text(listOfNotNull(d, l.type.ifEmpty { null }?.replaceFirstChar(Char::uppercase)).joinToString(" · "), color = renvaniaColors.textSecondary, style = RenvaniaType.body)
            }
        }
    }
}

// The listing card lays out a listing's image, title, price and location
// inside a tappable surface.

@Composable
fun ListingCard(l: Listing, onClick: ()->Unit) {
  // The theme colours are read once into c, so every child below uses the same palette.
  val c = renvaniaColors
  Surface(onClick = onClick,
    modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
    shape = RenvaniaShapes.md, color = c.card, shadowElevation = 2.dp) {
    Column {
      // The 150 dp cropped image appears only for a non-empty image string, with the muted
      // background behind it. The title serves as its content description.
      if (l.image.isNotEmpty()) AsyncImage(l.image, l.title, Modifier
        .fillMaxWidth().height(150.dp)
        .background(c.muted), contentScale = ContentScale.Crop)
      Column(Modifier.padding(14.dp)) {
        Text(l.title, style = RenvaniaType.bodyLg.copy(fontWeight = FontWeight.Medium),
          color = c.textPrimary)
        // The price and location rows are each skipped when their string is empty, so a listing
        // with only a title shows just the title. The price is shown as stored, without
        // formatMoney.
        if (l.price.isNotEmpty()) Text(l.price,
          style = RenvaniaType.bodyStrong, color = c.primary)
        if (l.location.isNotEmpty()) Row(verticalAlignment = Alignment.CenterVertically) {
          Icon(Icons.Default.LocationOn,
            null, Modifier.size(13.dp), tint = c.textSecondary)
          Spacer(Modifier.width(2.dp))
          Text(l.location, style = RenvaniaType.caption, color = c.textSecondary)
        }
      }
    }
  }
}

/**
 * Shows one listing's full details in a single LazyColumn item: image, title, favourite star,
 * formatted price, optional sale badge, description and seller name. The seller name and the
 * message button both use the owner's id.
 */
@Composable
fun ListingDetailScreen(listingId: Int, role: String?, onBack: () -> Unit, onMessageSeller: (Int) -> Unit, onOwner: (Int) -> Unit, vm: ListingDetailViewModel = viewModel()) {
    // The load reruns whenever listingId changes, and the retry reloads the same id.
    LaunchedEffect(listingId) { vm.load(listingId) }
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        TopBarSimple("Listing", onBack)
        // On success, l is the loaded listing. While loading or after a failure, Loadable shows
        // its spinner or error under the top bar instead of the list.
        Loadable(state, onRetry = { vm.load(listingId) }) { l ->
            LazyColumn(Modifier.fillMaxSize().background(renvaniaColors.background)) {
                // All content sits in one item, so the list scrolls it as a single block.
                item {
                    HlCard {
                        // The 200 dp image and the 12 dp gap after it are both skipped when the
                        // image string is empty.
                        if (l.image.isNotEmpty()) { AsyncImage(model = l.image, contentDescription = null, contentScale = ContentScale.Crop, modifier = Modifier.fillMaxWidth().height(200.dp)); Spacer(Modifier.height(12.dp)) }
                        Text(l.title, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold, color = renvaniaColors.foreground)
                        FavouriteStar(l.id)
                        Text(formatMoney(l.price), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = renvaniaColors.primary)
                        // The badge appears only when saleLabel is non-null.
                        l.saleLabel?.let { Badge(it) }
                        Spacer(Modifier.height(6.dp))
                        Text(l.description, style = MaterialTheme.typography.bodyMedium, color = renvaniaColors.foreground)
                        Spacer(Modifier.height(10.dp))
                        // Only the seller's name is tappable, and a tap calls onOwner with the
                        // owner's id. A listing without an owner shows no seller line.
                        val seller = l.owner; if (seller != null) Text("Seller: ${seller.name}", style = MaterialTheme.typography.labelLarge, modifier = Modifier.clickable { onOwner(seller.id) })
                    }
                    // The button is shown only when the listing has a seller, and it passes the
                    // seller's id.
                    val seller = l.owner
                    // The 24 dp bottom spacer sits outside the seller check, so the content always
                    // ends with that gap.
                    if (seller != null) { Spacer(Modifier.height(12.dp)); Button(onClick = { onMessageSeller(seller.id) }, modifier = Modifier.fillMaxWidth()) { Text("Message seller") } }; Spacer(Modifier.height(24.dp))
                }
            }
        }
    }
}
