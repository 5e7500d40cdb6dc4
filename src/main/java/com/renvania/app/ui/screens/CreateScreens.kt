/*
 * These are the forms for creating content, plus the add overlay that leads to them. Each form
 * screen collects its view model's flows as lifecycle-aware state and writes edits straight back
 * into those flows, or into directly assigned fields such as countryId. A LaunchedEffect on a
 * completion value (done or createdId) calls the caller's callback once that value is set. The
 * private helpers give every form the same shape: FormPage scrolls a column under a top bar,
 * FormText and UrlListInput edit values, GeoChips loads countries and regions from the API, and
 * SubmitArea shows the error followed by either a spinner or the submit button.
 */
package com.renvania.app.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Article
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Link
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.outlined.ChatBubbleOutline
import androidx.compose.material3.AssistChip
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvania.app.data.Api
import com.renvania.app.data.Country
import com.renvania.app.data.Region
import com.renvania.app.ui.ChipRow
import com.renvania.app.ui.CreatePostViewModel
import com.renvania.app.ui.ExpertQueryFormViewModel
import com.renvania.app.ui.ListingFormViewModel
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

/** Full-screen add overlay: the four add flows as rows of [AddOverlayContent]. */
@Composable
fun AddOverlay(onClose: () -> Unit, onMarketplace: () -> Unit, onSpace: () -> Unit, onHub: () -> Unit, onPost: () -> Unit) {
    // BackHandler is registered first, so system back calls onClose and dismisses the overlay
    // instead of passing back to the next handler.
    BackHandler(onBack = onClose)
    Surface(Modifier.fillMaxSize(), color = renvaniaColors.background) {
        // The options are handed to AddOverlayContent in this list order, each with the callback
        // that opens its flow, along with onClose.
        AddOverlayContent(
            listOf(
                AddOverlayOpt(Icons.AutoMirrored.Filled.Article, "Create My Post", onPost),
                AddOverlayOpt(Icons.Outlined.ChatBubbleOutline, "Ask Expert in Hub", onHub),
                AddOverlayOpt(Icons.Default.ShoppingCart, "Add product in Market", onMarketplace),
                AddOverlayOpt(Icons.Default.Home, "Add property in Space", onSpace),
            ),
            onClose,
        )
    }
}

/** Post composer on [CreatePostViewModel]: text, images, video, link, document and an event. */
@Composable
fun CreatePostScreen(onBack: () -> Unit, vm: CreatePostViewModel = viewModel(), onPublished: () -> Unit) {
    val text by vm.text.collectAsStateWithLifecycle()
    val images by vm.images.collectAsStateWithLifecycle()
    val video by vm.video.collectAsStateWithLifecycle()
    val link by vm.link.collectAsStateWithLifecycle()
    val doc by vm.doc.collectAsStateWithLifecycle()
    val eventOn by vm.eventOn.collectAsStateWithLifecycle()
    val eventTitle by vm.eventTitle.collectAsStateWithLifecycle()
    val eventDate by vm.eventDate.collectAsStateWithLifecycle()
    val eventVenue by vm.eventVenue.collectAsStateWithLifecycle()
    val sending by vm.sending.collectAsStateWithLifecycle()
    val done by vm.done.collectAsStateWithLifecycle()
    val err by vm.error.collectAsStateWithLifecycle()
    // The effect is keyed on done, so it reruns whenever done changes and calls onPublished when
    // done becomes true. If done is already true on first composition, the callback fires right
    // away.
    LaunchedEffect(done) { if (done) onPublished() }
    // The attachment whose field is open; a field with a value stays shown.
    var open by remember { mutableStateOf<String?>(null) }
    // These keys must match the strings compared with open below. A chip whose key matched none of
    // them would toggle open without revealing any field.
    val attach = listOf(
        AttachOpt("image", "Photo", Icons.Default.Image),
        AttachOpt("video", "Video", Icons.Default.Videocam),
        AttachOpt("link", "Link", Icons.Default.Link),
        AttachOpt("doc", "Document", Icons.Default.Description),
    )
    // The toggle writes the negation of the eventOn read in this composition, so both the row and
    // the switch below flip the same flow.
    val event = ToggleSpec("Add an event", eventOn) { vm.eventOn.value = !eventOn }
    FormPage("Create My Post", onBack) {
        FormText("What's on your mind?", text, { vm.text.value = it }, single = false)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // Tapping the open chip closes it, and tapping another chip switches to it. For
            // example, with "link" open, tapping Link sets open to null, and tapping Video then
            // sets it to "video".
            attach.forEach { a ->
                AssistChip(onClick = { open = if (open == a.key) null else a.key }, label = { Text(a.label) },
                    leadingIcon = { Icon(a.icon, null) })
            }
        }
        // Each attachment field shows while its chip is open or once it holds a value, so closing
        // or switching chips never hides data already entered. For example, after typing a video
        // link and then tapping Photo, both fields stay visible.
        if (open == "image" || images.isNotEmpty()) UrlListInput("Image URL", images) { vm.images.value = it }
        if (open == "video" || video.isNotBlank()) FormText("Video link", video, { vm.video.value = it })
        if (open == "link" || link.isNotBlank()) FormText("Link", link, { vm.link.value = it })
        if (open == "doc" || doc.isNotBlank()) FormText("Document link", doc, { vm.doc.value = it })
        // The row's click and the switch call the same toggle, so tapping anywhere on the row
        // flips the event on or off.
        Row(Modifier.fillMaxWidth().clickable { event.onToggle() }, verticalAlignment = Alignment.CenterVertically) {
            Text(event.label, color = renvaniaColors.textPrimary, modifier = Modifier.weight(1f))
            Switch(checked = event.on, onCheckedChange = { event.onToggle() })
        }
        // Turning the event off only hides these fields; whatever was typed stays in the view
        // model's flows.
        if (eventOn) {
            FormText("Event title", eventTitle, { vm.eventTitle.value = it })
            FormText("Event date", eventDate, { vm.eventDate.value = it })
            FormText("Event venue", eventVenue, { vm.eventVenue.value = it })
        }
        // SubmitArea calls vm::publish on each tap of the button and replaces the button with a
        // spinner while sending is true.
        SubmitArea(err, sending, "Publish", vm::publish)
    }
}

/** "Write Your Expert Query" form on [ExpertQueryFormViewModel]. */
@Composable
fun AskExpertScreen(onBack: () -> Unit, vm: ExpertQueryFormViewModel = viewModel(), onAsked: () -> Unit) {
    val title by vm.title.collectAsStateWithLifecycle()
    val description by vm.description.collectAsStateWithLifecycle()
    val photos by vm.photos.collectAsStateWithLifecycle()
    val video by vm.video.collectAsStateWithLifecycle()
    val phone1 by vm.phone1.collectAsStateWithLifecycle()
    val phone2 by vm.phone2.collectAsStateWithLifecycle()
    val email by vm.email.collectAsStateWithLifecycle()
    val cover by vm.coverPhoto.collectAsStateWithLifecycle()
    val sending by vm.sending.collectAsStateWithLifecycle()
    val done by vm.done.collectAsStateWithLifecycle()
    val err by vm.error.collectAsStateWithLifecycle()
    // This works the same way as the post composer: onAsked fires when done turns true, including
    // when it is already true on entry.
    LaunchedEffect(done) { if (done) onAsked() }
    FormPage("Write Your Expert Query", onBack) {
        FormText("Title", title, { vm.title.value = it })
        FormText("Describe your query", description, { vm.description.value = it }, single = false)
        UrlListInput("Photo URL", photos) { vm.photos.value = it }
        FormText("Cover photo URL", cover, { vm.coverPhoto.value = it })
        FormText("YouTube video", video, { vm.video.value = it })
        FormText("Phone 1", phone1, { vm.phone1.value = it })
        FormText("Phone 2", phone2, { vm.phone2.value = it })
        FormText("Email", email, { vm.email.value = it })
        // countryId and regionId are assigned directly, not through .value. The selected chips
        // live only in GeoChips' own remembered state and are not read back from the view model.
        GeoChips({ vm.countryId = it }, { vm.regionId = it })
        SubmitArea(err, sending, "Post Query", vm::submit)
    }
}

/** Listing form on [ListingFormViewModel]; [kind] ("market" or "space") picks the fields and the check. */
@Composable
fun PostListingScreen(onBack: () -> Unit, kind: String = "market", vm: ListingFormViewModel = viewModel(), onPosted: () -> Unit) {
    // Any kind other than "market" gets the Space labels, types, amenities and title, not only
    // "space" itself.
    val isSale = kind == "market"
    val title by vm.title.collectAsStateWithLifecycle()
    val type by vm.type.collectAsStateWithLifecycle()
    val subtype by vm.subtype.collectAsStateWithLifecycle()
    val types by vm.productTypes.collectAsStateWithLifecycle()
    val quantity by vm.quantity.collectAsStateWithLifecycle()
    val unit by vm.unit.collectAsStateWithLifecycle()
    val price by vm.price.collectAsStateWithLifecycle()
    val priceUnit by vm.priceUnit.collectAsStateWithLifecycle()
    val description by vm.description.collectAsStateWithLifecycle()
    val photos by vm.photos.collectAsStateWithLifecycle()
    val amenities by vm.amenities.collectAsStateWithLifecycle()
    val sending by vm.sending.collectAsStateWithLifecycle()
    val createdId by vm.createdId.collectAsStateWithLifecycle()
    val err by vm.error.collectAsStateWithLifecycle()
    // saleMode is a plain var in the view model, so the chosen chip is mirrored here. Its and the
    // amenities' words are the land search filter's (LF_TO, LF_MORE).
    var saleMode by remember { mutableStateOf(vm.saleMode) }
    // Product types are the Market's; a Space listing takes the land search's types (LF_TYPE).
    LaunchedEffect(Unit) { if (isSale) vm.loadProductTypes() }
    // A non-null createdId is treated as success. Since the effect is keyed on it, onPosted runs
    // once for each new id, including one already present on entry.
    LaunchedEffect(createdId) { if (createdId != null) onPosted() }
    FormPage(if (isSale) "Sell in Market" else "List in Space", onBack) {
        // Only a Market listing asks for a title.
        if (isSale) FormText("Title", title, { vm.title.value = it })
        FormText(if (isSale) "Product / type of find" else "Type", type, { vm.type.value = it })
        // Space types come from LF_TYPE with its "Any" entry removed, so "Any" can never be picked
        // as a listing's type.
        val typeNames = if (isSale) types.map { it.name } else LF_TYPE - "Any"
        // The text field and the chips both write vm.type, and picking a chip also clears subtype
        // because a subtype belongs to the previous type. Typing a name that equals a chip puts
        // that name in the chip row's selected set.
        if (typeNames.isNotEmpty()) ChipRow(typeNames, setOf(type)) { vm.type.value = it; vm.subtype.value = "" }
        FormText("Subtype", subtype, { vm.subtype.value = it })
        // Subtype chips come from the product type whose name equals type exactly. When no type
        // matches, or types is empty (it is only loaded for Market), subs is empty and no chips
        // are drawn.
        val subs = types.firstOrNull { it.name == type }?.subtypes.orEmpty()
        if (subs.isNotEmpty()) ChipRow(subs.map { it.name }, setOf(subtype)) { vm.subtype.value = it }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Quantity and Area are the same vm.quantity field, relabelled for the listing kind.
            Box(Modifier.weight(1f)) { FormText(if (isSale) "Quantity" else "Area", quantity, { vm.quantity.value = it }) }
            Box(Modifier.weight(1f)) { FormText("Unit", unit, { vm.unit.value = it }) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Box(Modifier.weight(1f)) { FormText("Price", price, { vm.price.value = it }) }
            Box(Modifier.weight(1f)) { FormText("Price unit", priceUnit, { vm.priceUnit.value = it }) }
        }
        Text("Buyers can", style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
        // Tapping the selected mode clears it to null, and tapping another mode selects it. The
        // local copy drives the chip row, and vm.saleMode receives the same value on each tap.
        ChipRow(LF_TO, setOfNotNull(saleMode)) {
            saleMode = if (saleMode == it) null else it; vm.saleMode = saleMode
        }
        if (!isSale) {
            Text("Amenities", style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
            // The selection is the vm.amenities flow, and toggleAmenity is the only way this form
            // changes it.
            ChipRow(LF_MORE, amenities) { vm.toggleAmenity(it) }
        }
        FormText("Description", description, { vm.description.value = it }, single = false)
        UrlListInput("Photo URL", photos) { vm.photos.value = it }
        GeoChips({ vm.countryId = it }, { vm.regionId = it })
        // The raw kind string is what submit receives, not the isSale flag derived from it.
        SubmitArea(err, sending, "Publish") { vm.submit(kind) }
    }
}

/**
 * FormPage puts the top bar and a 10dp-spaced field column inside one vertically scrolling column,
 * so the bar scrolls away with the fields. Content must not contain a vertically scrolling lazy
 * list, because verticalScroll measures its children with unbounded height.
 */
@Composable
private fun FormPage(title: String, onBack: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Column(Modifier.fillMaxSize().background(renvaniaColors.background).verticalScroll(rememberScrollState())) {
        TopBarSimple(title, onBack)
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp), content = content)
    }
}

/**
 * With single set to false, the field is multi-line and fixed at 140dp tall. With single set to
 * true, it stays one line at its natural height.
 */
@Composable
private fun FormText(label: String, value: String, onChange: (String) -> Unit, single: Boolean = true) {
    OutlinedTextField(value, onChange, label = { Text(label) }, singleLine = single,
        modifier = if (single) Modifier.fillMaxWidth() else Modifier.fillMaxWidth().height(140.dp),
        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary))
}

/** The added URLs, each removable, and a field with an Add button for the next one. */
@Composable
private fun UrlListInput(label: String, urls: List<String>, onChange: (List<String>) -> Unit) {
    // next holds only the URL being typed. The list itself belongs to the caller and changes only
    // through onChange.
    var next by remember { mutableStateOf("") }
    urls.forEach { u ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(u, style = RenvaniaType.caption, color = renvaniaColors.textPrimary, modifier = Modifier.weight(1f))
            // urls - u removes only the first entry equal to u, so a URL added twice needs two
            // taps on Remove.
            TextButton(onClick = { onChange(urls - u) }) { Text("Remove") }
        }
    }
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(Modifier.weight(1f)) { FormText(label, next, { next = it }) }
        Spacer(Modifier.width(8.dp))
        // Blank input is ignored. Otherwise the trimmed text is appended and the field cleared;
        // for example, "  a.jpg " adds "a.jpg". Duplicates are not filtered out.
        TextButton(onClick = { if (next.isNotBlank()) { onChange(urls + next.trim()); next = "" } }) { Text("Add") }
    }
}

/** Country, then region, chips from the geo endpoints; hidden when there are no countries. */
@Composable
private fun GeoChips(onCountry: (Int?) -> Unit, onRegion: (Int?) -> Unit) {
    // Countries load when GeoChips enters composition. A failed call falls back to an empty list,
    // which hides the whole picker below.
    val countries by produceState(emptyList<Country>()) { value = runCatching { Api.service.countries() }.getOrDefault(emptyList()) }
    var country by remember { mutableStateOf<Country?>(null) }
    var region by remember { mutableStateOf<Region?>(null) }
    // Keyed on country, so regions reload whenever the selected country changes. No country, or a
    // failed call, gives an empty list, but the previous country's regions stay listed until the
    // new call returns.
    val regions by produceState(emptyList<Region>(), country) {
        value = country?.let { c -> runCatching { Api.service.regions(country = c.id) }.getOrNull() }.orEmpty()
    }
    // Returning early from a composable simply emits nothing further, so with no countries neither
    // the caption nor any chips appear.
    if (countries.isEmpty()) return
    Text("Country", style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
    // Tapping the selected country deselects it, because takeIf turns it into null. Every country
    // tap clears the region and reports onRegion(null), so the caller never keeps a region from
    // another country. For example, tapping A and then A again ends with onCountry(null).
    ChipRow(countries.map { it.name }, setOfNotNull(country?.name)) { n ->
        country = countries.firstOrNull { it.name == n }?.takeIf { it != country }; region = null
        onCountry(country?.id); onRegion(null)
    }
    // The region row is hidden while no country is chosen or the chosen country has no regions.
    if (regions.isEmpty()) return
    Text("Region", style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
    // This uses the same toggle as countries: tapping the selected region reports null, and
    // tapping another reports its id.
    ChipRow(regions.map { it.name }, setOfNotNull(region?.name)) { n ->
        region = regions.firstOrNull { it.name == n }?.takeIf { it != region }; onRegion(region?.id)
    }
}

/**
 * The error, if any, is shown above, followed by a spinner in place of the button while sending is
 * true, so the button cannot be tapped again during a submission.
 */
@Composable
private fun SubmitArea(err: String?, sending: Boolean, label: String, onSubmit: () -> Unit) {
    err?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    Spacer(Modifier.height(6.dp))
    if (sending) Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = renvaniaColors.primary) }
    else PillButton(label, onClick = onSubmit)
}
