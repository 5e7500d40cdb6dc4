/*
 * Compose screens for browsing listings: a map-style list, favourites, market and space searches,
 * and the combined filtered search. The market and space screens both go through SurfaceSearch,
 * which initialises a SurfaceSearchViewModel once from the route arguments and then drives its
 * keyword, type, sort and run calls; each screen supplies its own type options, header buttons and
 * open callback. FilteredSearchScreen holds land and expert filter choices in local state holders
 * and passes them to FilteredSearchViewModel as key maps only when an Apply button is pressed,
 * then renders five result groups. Ownership is decided by comparing a listing's owner id with
 * rememberMyId.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvania.app.data.Author
import com.renvania.app.data.ExpertQuery
import com.renvania.app.data.Listing
import com.renvania.app.ui.Avatar
import com.renvania.app.ui.CircleBackButton
import com.renvania.app.ui.FavouritesViewModel
import com.renvania.app.ui.MapViewModel
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.FilteredSearchViewModel
import com.renvania.app.ui.SurfaceSearchViewModel
import com.renvania.app.ui.UiState
import com.renvania.app.ui.rememberMyId
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

// Map, favourites, the market and space searches, and the full search (FilteredSearchScreen).

/** A listing as the map screen shows it; [isMine] is true when its owner is the signed-in user. */
data class MapPin(val listingId: Int, val type: String, val isMine: Boolean)

/**
 * Chip labels. "All" stands for no kind, and any other label is lowercased to become the kind
 * passed to load.
 */
private val MAP_KINDS = listOf("All", "Market", "Space")

/** The map in its plain form: the listings of the chosen kind, each with its location. */
@Composable
fun MapScreen(initialKind: String?, onBack: () -> Unit, onListing: (MapPin) -> Unit, vm: MapViewModel = viewModel()) {
    /**
     * A null kind means all listings, and a blank route value is treated as null. The kind is
     * saveable, so it survives recreation.
     */
    var kind by rememberSaveable { mutableStateOf(initialKind?.takeIf { it.isNotBlank() }) }
    /**
     * Loads on first composition and again whenever the chosen kind changes.
     */
    LaunchedEffect(kind) { vm.load(kind) }
    val state by vm.state.collectAsStateWithLifecycle()
    val query by vm.query.collectAsStateWithLifecycle()
    val me = rememberMyId()
    Column(Modifier.fillMaxSize()) {
        TopBarSimple("Map", onBack)
        Column(Modifier.fillMaxWidth().background(renvaniaColors.card).padding(horizontal = 12.dp, vertical = 6.dp)) {
            // The selected chip is derived from kind: "market" shows "Market" and null shows
            // "All". A selection maps back the other way, so "Space" becomes "space", while "All"
            // or an empty selection becomes null.
            SingleChipRow(MAP_KINDS, setOf(kind?.replaceFirstChar { it.uppercase() } ?: "All"), "All") { sel ->
                kind = sel.firstOrNull()?.takeIf { it != "All" }?.lowercase()
            }
            // The search action does nothing here; the query only filters the loaded list locally,
            // below.
            SearchField(query, { vm.query.value = it }, "Filter by place or title") {}
        }
        Loadable(state, { vm.load(kind) }) { all ->
            val q = query.trim()
            // The query is trimmed and matched case-insensitively against location or title. For
            // example, "  farm " matches a title containing "Farm"; an empty query shows
            // everything.
            val shown = if (q.isEmpty()) all else all.filter { it.location.contains(q, true) || it.title.contains(q, true) }
            if (shown.isEmpty()) EmptyHint("No listings to show.")
            else LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(shown, key = { it.id }) { l ->
                    val mine = me != null && l.owner?.id == me
                    // When rememberMyId gives null, no listing counts as the user's own.
                    Column {
                        // A click builds a MapPin from the id handed back through ListingClick,
                        // this listing's kind, and the ownership flag.
                        ListingCard(l, ListingClick({ id -> onListing(MapPin(id, l.kind, mine)) }, l))
                        // Caption parts: the capitalised kind (an empty kind is dropped),
                        // coordinates to four decimals only when both are present, and "Yours".
                        // For kind "market", lat 12.34567 and lng 76.5 owned by the user, this
                        // gives "Market · 12.3457, 76.5000 · Yours".
                        val where = listOfNotNull(
                            l.kind.replaceFirstChar { it.uppercase() }.ifEmpty { null },
                            if (l.lat != null && l.lng != null) "%.4f, %.4f".format(l.lat, l.lng) else null,
                            if (mine) "Yours" else null,
                        ).joinToString(" · ")
                        // When every part is missing the joined string is empty and no caption is
                        // drawn.
                        if (where.isNotEmpty()) Text(where, Modifier.padding(horizontal = 16.dp, vertical = 2.dp), color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
                    }
                }
            }
        }
    }
}

/**
 * Favourites list. An empty list shows a prompt with a button that calls onBrowse instead of an
 * empty list.
 */
@Composable
fun FavouritesScreen(onBack: () -> Unit, onBrowse: () -> Unit, onListing: (Int) -> Unit, vm: FavouritesViewModel = viewModel()) {
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        TopBarSimple("Favourites", onBack)
        Loadable(state, vm::load) { list ->
            if (list.isEmpty()) Column(Modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("No favourites yet.", color = renvaniaColors.textSecondary, style = RenvaniaType.body)
                Spacer(Modifier.height(8.dp))
                PillButton("Browse listings", true, onBrowse)
            }
            else LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(list, key = { it.id }) { l -> ListingCard(l, ListingClick(onListing, l)) }
            }
        }
    }
}

/**
 * Market search: keyword and product type (from the route), type chips, A-Z sort. The user's own
 * listings open through [onMyListing], the others through [onListing].
 */
@Composable
fun MarketSearchScreen(
    role: String?,
    onBack: () -> Unit,
    onMap: () -> Unit,
    onListing: (Int) -> Unit,
    onFavourites: () -> Unit,
    onSell: () -> Unit,
    onMyListing: (Int) -> Unit,
    keyword: String? = null,
    type: String? = null,
    vm: SurfaceSearchViewModel = viewModel(),
) {
    // Market search: "Any" is prepended to the product type names from the view model. The Sell
    // button goes in the top bar, and Map and Favourites join the button row. Listings owned by
    // the current user open through onMyListing, all others through onListing.
    val me = rememberMyId()
    val types by vm.productTypes.collectAsStateWithLifecycle()
    SurfaceSearch("market", "Market", keyword, type, listOf("Any") + types.map { it.name }, vm, onBack, {
        PillButton("Sell", true, onSell)
    }, {
        PillButton("Map", false, onMap)
        PillButton("Favourites", false, onFavourites)
    }) { l -> if (me != null && l.owner?.id == me) onMyListing(l.id) else onListing(l.id) }
}

/**
 * Space search: uses LF_TYPE as its type options, has no top-bar action and adds no extra buttons,
 * and opens every listing through onListing.
 */
@Composable
fun SpaceSearchScreen(
    keyword: String? = null,
    type: String? = null,
    onListing: (Int) -> Unit = {},
    vm: SurfaceSearchViewModel = viewModel(),
    onBack: () -> Unit,
) {
    SurfaceSearch("space", "Space", keyword, type, LF_TYPE, vm, onBack, null, {}) { l -> onListing(l.id) }
}

/**
 * Search layout shared by the market and space screens. The kind string is passed to vm.init, and
 * the keyword, type, sort flag and result state all come from the view model's flows.
 */
@Composable
private fun SurfaceSearch(
    kind: String,
    title: String,
    keyword: String?,
    type: String?,
    typeOptions: List<String>,
    vm: SurfaceSearchViewModel,
    onBack: () -> Unit,
    action: (@Composable () -> Unit)?,
    extraButtons: @Composable () -> Unit,
    onOpen: (Listing) -> Unit,
) {
    // init once per visit of this route (not again when coming back to it).
    var started by rememberSaveable { mutableStateOf(false) }
    // Because the flag is saveable, route keyword and type are applied only the first time. When
    // the screen is entered again, the keyword, type and sort already held in the view model are
    // kept rather than reset.
    LaunchedEffect(Unit) { if (!started) { started = true; vm.init(kind, keyword, type) } }
    val kw by vm.keyword.collectAsStateWithLifecycle()
    val selType by vm.type.collectAsStateWithLifecycle()
    val sortAz by vm.sortAz.collectAsStateWithLifecycle()
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        TopBarSimple(title, onBack, action)
        Column(Modifier.fillMaxWidth().background(renvaniaColors.card).padding(horizontal = 12.dp, vertical = 6.dp)) {
            // Edits go straight to setKeyword. Only the keyboard's search action or the Search
            // button calls run.
            SearchField(kw, vm::setKeyword, "Search $title") { vm.run() }
            Row(Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                PillButton("Search", true, { vm.run() })
                // While A-Z sorting is on, the pill is filled and shows a check mark.
                PillButton(if (sortAz) "A-Z ✓" else "A-Z", sortAz, { vm.toggleSort() })
                extraButtons()
            }
            // Type chips are hidden when there is only one option, for example market with no
            // product types loaded, which leaves just "Any". A null type is shown as "Any", and an
            // empty selection passes null to setType.
            if (typeOptions.size > 1) SingleChipRow(typeOptions, setOf(selType ?: "Any"), "Any") { vm.setType(it.firstOrNull()) }
        }
        // Retrying from the error state reruns the search with the current view model inputs.
        Loadable(state, { vm.run() }) { list ->
            if (list.isEmpty()) EmptyHint("No listings found.")
            else LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Items are keyed by listing id, and a tap calls onOpen with the whole listing so
                // the caller can inspect its owner.
                items(list, key = { it.id }) { l -> ListingCard(l) { onOpen(l) } }
            }
        }
    }
}

// ---- FilteredSearchScreen ----

/**
 * The full search: text, locations, land and expert filters, and results in five groups (people,
 * posts, market, space, hub).
 */
@Composable
fun FilteredSearchScreen(
    onOpenPost: (Int) -> Unit,
    onOpenProfile: (Int) -> Unit,
    onOpenListing: (Int) -> Unit,
    onOpenConversation: (Int) -> Unit,
    onOpenMap: () -> Unit,
    onBack: () -> Unit,
    vm: FilteredSearchViewModel = viewModel(),
) {
    // Query and the added locations live in the view model. The location draft and the open panel
    // are saveable UI state here.
    val query by vm.query.collectAsStateWithLifecycle()
    val locations by vm.locations.collectAsStateWithLifecycle()
    val state by vm.state.collectAsStateWithLifecycle()
    var location by rememberSaveable { mutableStateOf("") }
    // Only one panel can be open at a time, because both toggles write to this single string.
    var panel by rememberSaveable { mutableStateOf("") } // "", "land" or "expert"
    // The filter holders are kept with remember rather than rememberSaveable, so they persist
    // while this composable stays in composition but are not in saved state.
    val land = remember { LandFilterState() }
    val expert = remember { ExpertFilterState() }

    // Header, filter panels and results all sit in one LazyColumn, so they scroll together.
    LazyColumn(Modifier.fillMaxSize().background(renvaniaColors.background), contentPadding = PaddingValues(bottom = 24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        item {
            Column(Modifier.fillMaxWidth().background(renvaniaColors.card).padding(12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CircleBackButton(onBack)
                    Spacer(Modifier.width(8.dp))
                    Box(Modifier.weight(1f)) { SearchField(query, vm::setQuery, "Search people, posts, listings") { vm.run() } }
                }
                Row(Modifier.horizontalScroll(rememberScrollState()).padding(vertical = 4.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    PillButton("Search", true, { vm.run() })
                    // Tapping an open panel's pill closes it, and tapping the other pill switches
                    // to that panel.
                    PillButton("Land filters", panel == "land", { panel = if (panel == "land") "" else "land" })
                    PillButton("Expert filters", panel == "expert", { panel = if (panel == "expert") "" else "expert" })
                    PillButton("Map", false, onOpenMap)
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(Modifier.weight(1f)) { SearchField(location, { location = it }, "Add a location") { } }
                    Spacer(Modifier.width(8.dp))
                    // Blank input is ignored. Otherwise the trimmed text is added and the draft
                    // field is cleared.
                    PillButton("Add location", false, { if (location.isNotBlank()) { vm.addLocation(location.trim()); location = "" } })
                }
                if (locations.isNotEmpty()) Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Each added location is a chip that removes that location when tapped.
                    locations.forEach { loc -> PillButton("$loc ✕", false, { vm.removeLocation(loc) }) }
                }
            }
        }
        if (panel == "land") item {
            Column(Modifier.fillMaxWidth().background(renvaniaColors.card).padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                // The controls write only into the land state holders. Nothing reaches the view
                // model until the Apply button below.
                FilterLabel("Looking to"); LandFilterToChips(land.to)()
                FilterLabel("Type"); LandFilterTypeChips(land.type)()
                FilterLabel("Budget"); LandFilterBudgetSlider(land.budget)
                FilterLabel("Area"); LandFilterAreaSection(land.area, land.areaUnit)
                FilterLabel("Listed by"); LandFilterByChips(land.by)
                FilterLabel("Soil"); LandFilterSoilChips(land.soil)
                FilterLabel("Sort"); LandFilterSortChips(land.sort)
                // Sends the mapped land filters, then closes the panel.
                PillButton("Apply land filters", true, { vm.applyFilters(land.toFilters()); panel = "" })
            }
        }
        if (panel == "expert") item {
            Column(Modifier.fillMaxWidth().background(renvaniaColors.card).padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                FilterLabel("Category"); ExpertFilterCategoryChips(expert.category)()
                FilterLabel("Distance"); ExpertFilterDistanceSlider(expert.distance)()
                FilterLabel("Online"); ExpertFilterOnlineChips(expert.online)()
                FilterLabel("Sort"); ExpertFilterSortChips(expert.sort)()
                // Sends the mapped expert filters, then closes the panel.
                PillButton("Apply expert filters", true, { vm.applyFilters(expert.toFilters()); panel = "" })
            }
        }
        // A null state means no search has run yet.
        when (val s = state) {
            null -> item { EmptyHint("Search people, posts, market, space and hub.") }
            is UiState.Loading -> item { Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = renvaniaColors.primary) } }
            is UiState.Error -> item { ErrorState(s.message) { vm.run() } }
            is UiState.Success -> {
                val r = s.data
                // "No results" appears only when all five groups are empty.
                if (r.users.isEmpty() && r.posts.isEmpty() && r.market.isEmpty() && r.space.isEmpty() && r.hub.isEmpty()) item { EmptyHint("No results") }
                if (r.users.isNotEmpty()) {
                    item { GroupTitle("People") }
                    // Keys get a group prefix, so the same id in two groups, such as user 5 and
                    // post 5, gives "u5" and "p5" and stays unique in the list.
                    items(r.users, key = { "u${it.id}" }) { u -> UserRow(u, onOpenProfile, onOpenConversation) }
                }
                if (r.posts.isNotEmpty()) {
                    item { GroupTitle("Posts") }
                    items(r.posts, key = { "p${it.id}" }) { p -> PostCardWithActions(p, onOpenPost, onOpenProfile) }
                }
                if (r.market.isNotEmpty()) {
                    item { GroupTitle("Market") }
                    // Market and space results use different click helpers,
                    // resultsBodyFirstListingClick and resultsBodySecondListingClick, both given
                    // onOpenListing.
                    items(r.market, key = { "m${it.id}" }) { l -> ListingCard(l, resultsBodyFirstListingClick(onOpenListing, l)) }
                }
                if (r.space.isNotEmpty()) {
                    item { GroupTitle("Space") }
                    items(r.space, key = { "s${it.id}" }) { l -> ListingCard(l, resultsBodySecondListingClick(onOpenListing, l)) }
                }
                if (r.hub.isNotEmpty()) {
                    item { GroupTitle("Hub") }
                    // Hub results are expert queries, rendered by HubRow with profile and message
                    // actions.
                    items(r.hub, key = { "h${it.id}" }) { q -> HubRow(q, onOpenProfile, onOpenConversation) }
                }
            }
        }
    }
}

/** The land filter selections, turned into FilteredSearchViewModel filter keys by [toFilters]. */
private class LandFilterState {
    /**
     * Defaults: buy, any type, the full budget and area ranges, acres, any lister, any soil, most
     * relevant.
     */
    val to = mutableStateOf(setOf("Buy"))
    val type = mutableStateOf(setOf("Any"))
    val budget = mutableStateOf(10000f..1e8f)
    val area = mutableStateOf(0f..1000f)
    val areaUnit = mutableStateOf(setOf("Acres"))
    val by = mutableStateOf(setOf("Any"))
    val soil = mutableStateOf(setOf("Any Soil"))
    val sort = mutableStateOf(setOf("Most Relevant"))

    fun toFilters(): Map<String, Any?> {
        val b = budget.value
        val a = area.value
        // A range left at its full default counts as unset and sends null bounds. A budget of
        // 10000..5e6 sends budgetMin 10000 and budgetMax 5000000, with the floats truncated by
        // toLong.
        val anyBudget = b.start == 10000f && b.endInclusive == 1e8f
        val anyArea = a.start == 0f && a.endInclusive == 1000f
        // "to" is always sent as the first selection. The other chip values go through pick, so
        // their "any" labels become null. Soil is wrapped in a one-element list, and areaUnit is
        // sent only when the area was narrowed.
        return mapOf(
            "to" to to.value.firstOrNull(),
            "type" to type.value.pick("Any"),
            "budgetMin" to if (anyBudget) null else b.start.toLong(),
            "budgetMax" to if (anyBudget) null else b.endInclusive.toLong(),
            "areaMin" to if (anyArea) null else a.start.toInt(),
            "areaMax" to if (anyArea) null else a.endInclusive.toInt(),
            "areaUnit" to if (anyArea) null else areaUnit.value.firstOrNull(),
            "by" to by.value.pick("Any"),
            "soilType" to soil.value.pick("Any Soil")?.let { listOf(it) },
            "sort" to sort.value.pick("Most Relevant"),
        )
    }
}

/** The expert (hub) filter selections, turned into FilteredSearchViewModel filter keys by [toFilters]. */
private class ExpertFilterState {
    /**
     * Empty sets mean no category and no online status chosen.
     */
    val category = mutableStateOf(emptySet<String>())
    val distance = mutableStateOf(0f..1000f)
    val online = mutableStateOf(emptySet<String>())
    val sort = mutableStateOf(setOf("Most Relevant"))

    fun toFilters(): Map<String, Any?> {
        val d = distance.value
        return mapOf(
            "expertCategory" to category.value.toList().ifEmpty { null },
            "distance" to if (d.start == 0f && d.endInclusive == 1000f) null else d.endInclusive.toInt(),
            "onlineStatus" to online.value.joinToString(",").ifEmpty { null },
            "sort" to sort.value.pick("Most Relevant"),
        )
    }
}

/** The single selection, or null when it is the "any" option. */
private fun Set<String>.pick(any: String): String? = firstOrNull()?.takeIf { it != any }

/**
 * A person result. Tapping the row opens the profile, the Message pill passes the user id to
 * onMessage, and the role line appears only when it is not empty.
 */
@Composable
private fun UserRow(u: Author, onOpenProfile: (Int) -> Unit, onMessage: (Int) -> Unit) {
    Row(Modifier.fillMaxWidth().clickable { onOpenProfile(u.id) }.padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        Avatar(u, 40)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            Text(u.name, color = renvaniaColors.textPrimary, style = RenvaniaType.bodyStrong)
            if (u.role.isNotEmpty()) Text(u.role, color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
        }
        PillButton("Message", false, { onMessage(u.id) })
    }
}

/**
 * An expert query card. The description is capped at three lines, and the owner row, where the
 * name opens the profile, appears only when an owner is present.
 */
@Composable
private fun HubRow(q: ExpertQuery, onOpenProfile: (Int) -> Unit, onMessage: (Int) -> Unit) {
    HlCard {
        Text(q.title, color = renvaniaColors.textPrimary, style = RenvaniaType.bodyStrong)
        if (q.description.isNotEmpty()) Text(q.description, color = renvaniaColors.textSecondary, style = RenvaniaType.body, maxLines = 3)
        if (q.location.isNotEmpty()) Text("📍 ${q.location}", color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
        q.owner?.let { o ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(o.name, Modifier.weight(1f).clickable { onOpenProfile(o.id) }, color = renvaniaColors.primary, style = RenvaniaType.caption)
                PillButton("Message", false, { onMessage(o.id) })
            }
        }
    }
}

/**
 * Single-line search input. The keyboard shows a Search action, which calls onSearch.
 */
@Composable
private fun SearchField(value: String, onChange: (String) -> Unit, hint: String, onSearch: () -> Unit) {
    OutlinedTextField(
        value = value, onValueChange = onChange, singleLine = true,
        placeholder = { Text(hint) },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch() }),
        colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary),
        modifier = Modifier.fillMaxWidth(),
    )
}

@Composable
private fun FilterLabel(text: String) {
    Text(text, color = renvaniaColors.textPrimary, style = RenvaniaType.bodyStrong)
}

/**
 * Heading above each result group in the filtered search.
 */
@Composable
private fun GroupTitle(text: String) {
    Text(text, Modifier.padding(horizontal = 16.dp, vertical = 4.dp), color = renvaniaColors.textPrimary, style = RenvaniaType.title)
}
