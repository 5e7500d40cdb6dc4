/*
 * These screens let the user browse content: the home feed, the browse and category menus,
 * per-channel dashboards, the insights summary, and the article list and reader. Most screens that
 * load data collect a view model's state flow and hand it to Loadable together with a reload
 * action and a lambda that draws the loaded data. CategoriesScreen instead fetches from
 * Api.service inside produceState and retries by bumping a counter key. Apart from the reader's
 * "More like this", which swaps the article in place, taps are reported through callbacks with a
 * post, article, id or see-all key. Optional callbacks default to NotGiven and are compared by
 * identity to decide whether their controls appear.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.Image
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.renvania.app.R
import com.renvania.app.data.Api
import com.renvania.app.data.Article
import com.renvania.app.data.Category
import com.renvania.app.data.ExpertQuery
import com.renvania.app.data.Post
import com.renvania.app.ui.ArticleListViewModel
import com.renvania.app.ui.ArticleReaderViewModel
import com.renvania.app.ui.DashboardViewModel
import com.renvania.app.ui.HomeViewModel
import com.renvania.app.ui.InsightsViewModel
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.UiState
import com.renvania.app.ui.theme.RenvaniaShapes
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

// Home, browse, categories, channel dashboards, insights and articles.

/** Default for optional callbacks, so a screen can tell whether its caller passed one. */
private val NotGiven: () -> Unit = {}

/**
 * HomeScreen shows a horizontally scrolling row of shortcut pills above one lazy list containing
 * optional Trending and Market strips and the post feed. Strips with empty lists are left out
 * entirely, while the Feed title always shows, with a hint instead of posts when there are none.
 */
@Composable
fun HomeScreen(
    onOpenPost: (Post) -> Unit,
    onOpenProfile: (Int) -> Unit,
    onOpenListing: (Int) -> Unit,
    onChat: (Int) -> Unit,
    onFavourites: () -> Unit,
    onSaved: () -> Unit,
    onSettings: () -> Unit,
    onInsights: () -> Unit,
    onAdd: () -> Unit,
    vm: HomeViewModel = viewModel(),
) {
    val state by vm.state.collectAsStateWithLifecycle()
    val refreshing by vm.refreshing.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        TopBarSimple("Home")
        Row(
            Modifier.fillMaxWidth().background(renvaniaColors.card).horizontalScroll(rememberScrollState())
                .padding(horizontal = 12.dp, vertical = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            PillButton("Add", true, onAdd)
            PillButton("Saved", false, onSaved)
            PillButton("Favourites", false, onFavourites)
            PillButton("Insights", false, onInsights)
            PillButton("Settings", false, onSettings)
            // While refreshing, taps never reach vm.refresh, and the label shows that a refresh is
            // running.
            PillButton(if (refreshing) "Refreshing…" else "Refresh", false, { if (!refreshing) vm.refresh() })
        }
        // vm::load is passed alongside the state, and the trailing lambda receives the loaded home
        // data as data.
        Loadable(state, vm::load) { data ->
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                if (data.trending.isNotEmpty()) {
                    item { SectionTitle("Trending") }
                    item {
                        LazyRow(contentPadding = PaddingValues(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            // Passing null as onClick makes ArticleCard skip its clickable
                            // modifier, so trending cards here do not respond to taps.
                            items(data.trending) { a -> ArticleCard(a, big = false, null) }
                        }
                    }
                }
                if (data.marketListings.isNotEmpty()) {
                    item { SectionTitle("Market") }
                    item {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            items(data.marketListings) { l ->
                                Column(Modifier.width(240.dp)) {
                                    ListingCard(l) { onOpenListing(l.id) }
                                    // The Message link appears only for listings with an owner and
                                    // reports the owner's id to onChat, separately from the card's
                                    // own click.
                                    l.owner?.let { o ->
                                        Text(
                                            "Message ${o.name}",
                                            Modifier.padding(horizontal = 16.dp, vertical = 6.dp).clickable { onChat(o.id) },
                                            color = renvaniaColors.primary, style = RenvaniaType.caption,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
                item { SectionTitle("Feed") }
                if (data.posts.isEmpty()) {
                    item { EmptyHint("No posts yet — be the first to share something.") }
                } else {
                    // Rows are keyed by post id so each keeps its state when the feed changes. Ids
                    // must be unique in the list, because duplicate keys make the lazy list throw.
                    items(data.posts, key = { it.id }) { post ->
                        PostCardWithActions(post, { onOpenPost(post) }, onOpenProfile)
                    }
                }
            }
        }
    }
}

/**
 * BrowseScreen is a static menu with two entries that only call onCategories or onMap.
 */
@Composable
fun BrowseScreen(onCategories: () -> Unit, onMap: () -> Unit) {
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        TopBarSimple("Browse")
        Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            BrowseEntry("Categories", "Market, Space and Hub dashboards", onCategories)
            BrowseEntry("Map", "Listings and where they are", onMap)
        }
    }
}

/**
 * BrowseEntry is a clickable card with a title and a one-line description; the whole Surface is
 * the tap target.
 */
@Composable
private fun BrowseEntry(title: String, desc: String, onClick: () -> Unit) {
    Surface(onClick = onClick, modifier = Modifier.fillMaxWidth(), shape = RenvaniaShapes.md, color = renvaniaColors.card, shadowElevation = 2.dp) {
        Column(Modifier.padding(16.dp)) {
            Text(title, color = renvaniaColors.textPrimary, style = RenvaniaType.bodyLg.copy(fontWeight = FontWeight.Medium))
            Text(desc, color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
        }
    }
}

/**
 * Category tiles from the backend. Each tile opens its channel dashboard through [onCategory];
 * the hub tile uses [onOpenHub] when the caller gives one.
 */
@Composable
fun CategoriesScreen(
    onBack: () -> Unit = NotGiven,
    onCategory: (Category) -> Unit,
    onOpenHub: () -> Unit = NotGiven,
    onInsights: () -> Unit = NotGiven,
) {
    // attempt is the key of the produceState below, so incrementing it restarts the categories
    // load.
    var attempt by remember { mutableIntStateOf(0) }
    val state by produceState<UiState<List<Category>>>(UiState.Loading, attempt) {
        // Loading is set first because produceState keeps its previous value, so a retry would
        // otherwise keep showing the old error until the call returns.
        value = UiState.Loading
        // Any thrown Exception becomes an Error carrying its message, or the fixed fallback text
        // when the message is null.
        value = try { UiState.Success(Api.service.categories()) } catch (e: Exception) {
            UiState.Error(e.message ?: "Couldn't load categories")
        }
    }
    // The check is by identity against NotGiven, so any lambda the caller passes, even an empty
    // one, counts as given and shows the Insights pill.
    val insights: (@Composable () -> Unit)? = if (onInsights !== NotGiven) { { PillButton("Insights", false, onInsights) } } else null
    Column(Modifier.fillMaxSize()) {
        // When the caller gave no onBack, null is passed to TopBarSimple instead.
        TopBarSimple("Categories", onBack.takeIf { it !== NotGiven }, insights)
        // The retry only bumps attempt; the changed key is what reruns the fetch.
        Loadable(state, { attempt++ }) { cats ->
            if (cats.isEmpty()) EmptyHint("No categories yet.")
            else LazyVerticalGrid(
                GridCells.Fixed(2),
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The tile with slug "hub" calls onOpenHub when one was given. Every other tile,
                // and the hub tile when onOpenHub is missing, calls onCategory with its category.
                // Tiles are keyed by category id.
                items(cats, key = { it.id }) { c ->
                    val open = if (c.slug == "hub" && onOpenHub !== NotGiven) onOpenHub else ({ onCategory(c) })
                    Surface(onClick = open, shape = RenvaniaShapes.md, color = renvaniaColors.card, shadowElevation = 2.dp) {
                        Column {
                            // Only slugs with a bundled tile get an image; other categories show
                            // just their name.
                            categoryTile(c.slug)?.let { res ->
                                Image(painterResource(res), c.name, Modifier.fillMaxWidth().height(110.dp), contentScale = ContentScale.Crop)
                            }
                            Text(c.name, Modifier.padding(12.dp), color = renvaniaColors.textPrimary, style = RenvaniaType.bodyStrong)
                        }
                    }
                }
            }
        }
    }
}

/**
 * categoryTile maps the three known slugs to drawable tiles, and any other slug, including
 * unexpected case, yields null.
 */
private fun categoryTile(slug: String): Int? = when (slug) {
    "hub" -> R.drawable.hl_tile_hub
    "market" -> R.drawable.hl_tile_market
    "space" -> R.drawable.hl_tile_space
    else -> null
}

/**
 * One channel's dashboard. "See all" links report the keys "market", "space", "ask", "tip" and
 * "advisory" through [onSeeAll].
 */
@Composable
fun ChannelDashboardScreen(
    channel: String,
    onSeeAll: (String) -> Unit,
    onOpenArticle: (Article) -> Unit,
    onOpenPost: (Post) -> Unit,
    onOpenListing: (Int) -> Unit,
    onOpenProfile: (Int) -> Unit,
    onChat: (Int) -> Unit,
    vm: DashboardViewModel = viewModel(),
) {
    // Keyed on channel, so the dashboard loads on first composition and again whenever the channel
    // changes. The same call is the reload passed to Loadable.
    LaunchedEffect(channel) { vm.load(channel) }
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        // The first character is uppercased for the title, so "market" becomes "Market".
        TopBarSimple(channel.replaceFirstChar { it.uppercase() })
        Loadable(state, { vm.load(channel) }) { b ->
            val d = b.dashboard
            // Each Triple is a section title, its article list and its see-all key. Only Tips and
            // Advisories have a key, and sections with no articles are dropped before anything is
            // drawn.
            val articleSections = listOf(
                Triple("Market insights", b.marketInsight, null),
                Triple("Analytics", b.marketAnalytic, null),
                Triple("Space insights", b.spaceInsight, null),
                Triple("Tips", b.argo, "tip"),
                Triple("Advisories", b.endorsements, "advisory"),
                Triple("Stories", b.stories, null),
            ).filter { it.second.isNotEmpty() }
            // Categories are not part of this check, so a dashboard that has only categories still
            // shows "Nothing here yet."
            val empty = d.featured.isEmpty() && d.trending.isEmpty() && d.listings.isEmpty() && d.queries.isEmpty() &&
                d.sessions.isEmpty() && articleSections.isEmpty()
            if (empty) EmptyHint("Nothing here yet.")
            else LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                if (d.categories.isNotEmpty()) item {
                    Row(
                        Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) { d.categories.forEach { Badge(it.name) } }
                }
                if (d.featured.isNotEmpty()) {
                    item { SectionTitle("Featured") }
                    item {
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            items(d.featured) { l -> Box(Modifier.width(240.dp)) { ListingCard(l) { onOpenListing(l.id) } } }
                        }
                    }
                }
                if (d.trending.isNotEmpty()) {
                    item { SectionTitle("Trending") }
                    items(d.trending) { t ->
                        Row(Modifier.fillMaxWidth().clickable { onOpenListing(t.id) }.padding(horizontal = 16.dp, vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            // The thumbnail and its spacer are skipped together when there is no
                            // image, so the text starts at the row's edge.
                            if (t.image.isNotEmpty()) {
                                AsyncImage(t.image, null, Modifier.size(48.dp).clip(RenvaniaShapes.md).background(renvaniaColors.muted), contentScale = ContentScale.Crop)
                                Spacer(Modifier.width(10.dp))
                            }
                            Column(Modifier.weight(1f)) {
                                Text(t.title, color = renvaniaColors.textPrimary, style = RenvaniaType.body)
                                // Only non-empty parts are joined with " · ". For example, a price
                                // of "10" with no location gives "10", and both empty gives an
                                // empty caption.
                                Text(listOf(t.price, t.location).filter { it.isNotEmpty() }.joinToString(" · "), color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
                            }
                        }
                    }
                }
                if (d.listings.isNotEmpty()) {
                    // See all appears only on the market and space dashboards and reports the
                    // channel name itself as the key.
                    item { SectionTitle("Listings", if (channel == "market" || channel == "space") ({ onSeeAll(channel) }) else null) }
                    // The "l" and "q" prefixes keep listing and query keys distinct in the same
                    // lazy list; listing 7 is "l7" while query 7 is "q7".
                    items(d.listings, key = { "l${it.id}" }) { l -> ListingCard(l) { onOpenListing(l.id) } }
                }
                if (d.queries.isNotEmpty()) {
                    item { SectionTitle("Ask the experts", { onSeeAll("ask") }) }
                    items(d.queries, key = { "q${it.id}" }) { q -> QueryRow(q, onOpenProfile, onChat) }
                }
                if (d.sessions.isNotEmpty()) {
                    item { SectionTitle("Sessions") }
                    // Session cards have no click of their own; only the host line reacts, opening
                    // the host's profile.
                    items(d.sessions) { s ->
                        HlCard {
                            Text(s.title, color = renvaniaColors.textPrimary, style = RenvaniaType.bodyStrong)
                            Text(listOf(s.whenLabel, s.venue).filter { it.isNotEmpty() }.joinToString(" · "), color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
                            Text("Hosted by ${s.host.name}", Modifier.clickable { onOpenProfile(s.host.id) }, color = renvaniaColors.primary, style = RenvaniaType.caption)
                        }
                    }
                }
                // Each remaining article section adds a title and a horizontal strip of tappable
                // cards, and a null key means the title has no See all link.
                articleSections.forEach { (title, list, key) ->
                    item { SectionTitle(title, key?.let { k -> { onSeeAll(k) } }) }
                    item {
                        LazyRow(contentPadding = PaddingValues(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            items(list) { a -> ArticleCard(a, big = false) { onOpenArticle(a) } }
                        }
                    }
                }
            }
        }
    }
}

/**
 * QueryRow skips the description when it is empty and the owner row when there is no owner. The
 * owner's name opens the profile, and Message opens a chat, both with the owner's id.
 */
@Composable
private fun QueryRow(q: ExpertQuery, onOpenProfile: (Int) -> Unit, onChat: (Int) -> Unit) {
    HlCard {
        Text(q.title, color = renvaniaColors.textPrimary, style = RenvaniaType.bodyStrong)
        if (q.description.isNotEmpty()) Text(q.description, color = renvaniaColors.textSecondary, style = RenvaniaType.body)
        q.owner?.let { o ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(o.name, Modifier.weight(1f).clickable { onOpenProfile(o.id) }, color = renvaniaColors.primary, style = RenvaniaType.caption)
                PillButton("Message", false, { onChat(o.id) })
            }
        }
    }
}

/**
 * InsightsScreen shows five counters from the loaded insights followed by the top posts, each
 * trimmed to three lines with its like and comment counts.
 */
@Composable
fun InsightsScreen(vm: InsightsViewModel = viewModel(), onBack: () -> Unit) {
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        TopBarSimple("Insights", onBack)
        Loadable(state, vm::load) { ins ->
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                item {
                    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
                        Stat(ins.postCount, "Posts")
                        Stat(ins.totalLikes, "Likes")
                        Stat(ins.totalComments, "Comments")
                        Stat(ins.followers, "Followers")
                        Stat(ins.following, "Following")
                    }
                }
                item { SectionTitle("Top posts") }
                // When topPosts is empty, the hint is the only item, because the items call below
                // then adds nothing.
                if (ins.topPosts.isEmpty()) item { EmptyHint("No posts yet.") }
                items(ins.topPosts, key = { it.id }) { p ->
                    HlCard {
                        Text(p.text, color = renvaniaColors.textPrimary, style = RenvaniaType.body, maxLines = 3)
                        Text("${p.likes} likes · ${p.comments} comments", color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
                    }
                }
            }
        }
    }
}

// ---- small pieces shared by the screens ----

@Composable
private fun SectionTitle(title: String, onSeeAll: (() -> Unit)? = null) {
    // The weighted title takes the free width, pushing SeeAll to the row's end. SeeAll is drawn
    // only when a callback is given.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), color = renvaniaColors.textPrimary, style = RenvaniaType.title)
        if (onSeeAll != null) SeeAll(onSeeAll)
    }
}

/**
 * EmptyHint shows a centered note with 32dp padding and is drawn wherever a list here has nothing
 * to show.
 */
@Composable
fun EmptyHint(text: String) {
    Box(Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
        Text(text, color = renvaniaColors.textSecondary, style = RenvaniaType.body)
    }
}

/** An article's cover, title and age on a card: [big] is the full-width featured card, else a 200dp tile. */
@Composable
private fun ArticleCard(a: Article, big: Boolean, onClick: (() -> Unit)?) {
    Surface(
        (if (big) Modifier.fillMaxWidth().padding(horizontal = 12.dp) else Modifier.width(200.dp))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        shape = RenvaniaShapes.md, color = renvaniaColors.card, shadowElevation = 2.dp,
    ) {
        Column {
            // The cover is drawn only when its URL is non-empty, at 160dp high on a big card and
            // 100dp on a tile.
            if (a.cover.isNotEmpty()) AsyncImage(a.cover, a.title, Modifier.fillMaxWidth().height(if (big) 160.dp else 100.dp).background(renvaniaColors.muted), contentScale = ContentScale.Crop)
            Column(Modifier.padding(if (big) 12.dp else 10.dp)) {
                Text(a.title, color = renvaniaColors.textPrimary, style = if (big) RenvaniaType.title else RenvaniaType.bodyStrong, maxLines = 2)
                // timeAgo is preferred, and dateLabel is used only when timeAgo is empty. If both
                // are empty, no meta line is drawn.
                val meta = a.timeAgo.ifEmpty { a.dateLabel }
                if (meta.isNotEmpty()) Text(meta, color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
            }
        }
    }
}

// ---- articles ----

@Composable
fun ArticlesScreen(
    type: String,
    headerTitle: String,
    showFeatured: Boolean,
    newsPager: Boolean,
    onBack: () -> Unit,
    onViewAll: () -> Unit,
    onOpenArticle: (Article) -> Unit,
    vm: ArticleListViewModel = viewModel(),
) {
    // Keyed on type, so a different article type reloads the list. The same call serves as the
    // reload.
    LaunchedEffect(type) { vm.load(type) }
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        TopBarSimple(headerTitle, onBack)
        Loadable(state, { vm.load(type) }) { list ->
            if (list.isEmpty()) EmptyHint("No articles yet.")
            else LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // The pager appears only with at least two articles and pages over at most the
                // first five; 3 articles give 3 pages, while 12 give 5.
                if (newsPager && list.size > 1) item {
                    val top = list.take(5)
                    // The page count lambda reads top.size, which matches the indices used by
                    // top[i] below.
                    val pager = rememberPagerState { top.size }
                    HorizontalPager(pager, contentPadding = PaddingValues(horizontal = 16.dp), pageSpacing = 10.dp) { i ->
                        ArticleCard(top[i], big = true) { onOpenArticle(top[i]) }
                    }
                }
                // In this branch the list is non-empty, so first() has an element. With the pager
                // on as well, the first article appears in the pager, as this card and in the
                // list.
                if (showFeatured) item { ArticleCard(list.first(), big = true) { onOpenArticle(list.first()) } }
                // Every article, including any shown above, gets a row keyed by its id.
                items(list, key = { it.id }) { a -> ArticleRow(a) { onOpenArticle(a) } }
            }
        }
    }
}

/** The reader for one article; tapping an entry under "More like this" opens that article here. */
@Composable
fun ArticleDetailScreen(type: String, articleId: Int, vm: ArticleReaderViewModel = viewModel(), onBack: () -> Unit) {
    // (type, id) of the article shown; "more like this" replaces it.
    var shown by remember(type, articleId) { mutableStateOf(type to articleId) }
    // Reloads whenever shown changes, whether that is the initial pair or a tapped "More like
    // this" entry. vm.load takes the id first and the type second.
    LaunchedEffect(shown) { vm.load(shown.second, shown.first) }
    val state by vm.state.collectAsStateWithLifecycle()
    val more by vm.more.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        TopBarSimple("Article", onBack)
        // The reload uses the article currently shown, not the one the screen was opened with.
        Loadable(state, { vm.load(shown.second, shown.first) }) { a ->
            val listState = rememberLazyListState()
            // Keyed on the article id, so switching to another article scrolls the list back to
            // its first item.
            LaunchedEffect(a.id) { listState.scrollToItem(0) }
            LazyColumn(Modifier.fillMaxSize().background(renvaniaColors.card), listState, contentPadding = PaddingValues(bottom = 24.dp)) {
                if (a.cover.isNotEmpty()) item {
                    AsyncImage(a.cover, a.title, Modifier.fillMaxWidth().height(220.dp).background(renvaniaColors.muted), contentScale = ContentScale.Crop)
                    Spacer(Modifier.height(12.dp))
                }
                // onAuthor is an empty lambda, so tapping the author does nothing on this screen.
                item { ArticleReaderItem(a, onAuthor = {}) }
                if (more.isNotEmpty()) {
                    item { SectionTitle("More like this") }
                    // A tap only replaces shown with the entry's type and id. The load effect
                    // above then fetches it in place without calling any callback.
                    items(more, key = { it.id }) { m -> ArticleRow(m) { shown = m.type to m.id } }
                }
            }
        }
    }
}

/**
 * ArticleRow shows a 64dp cover when one exists, the title in up to two lines, and the same
 * timeAgo-or-dateLabel meta line as ArticleCard.
 */
@Composable
private fun ArticleRow(a: Article, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        if (a.cover.isNotEmpty()) {
            AsyncImage(a.cover, null, Modifier.size(64.dp).clip(RenvaniaShapes.md).background(renvaniaColors.muted), contentScale = ContentScale.Crop)
            Spacer(Modifier.width(12.dp))
        }
        Column(Modifier.weight(1f)) {
            Text(a.title, color = renvaniaColors.textPrimary, style = RenvaniaType.bodyStrong, maxLines = 2)
            val meta = a.timeAgo.ifEmpty { a.dateLabel }
            if (meta.isNotEmpty()) Text(meta, color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
        }
    }
}
