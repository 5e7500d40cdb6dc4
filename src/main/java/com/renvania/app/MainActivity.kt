package com.renvania.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import com.renvania.app.data.Api
import com.renvania.app.data.Article
import com.renvania.app.data.Session
import com.renvania.app.ui.screens.*
import com.renvania.app.ui.theme.RenvaniaTheme
import com.renvania.app.ui.theme.renvaniaColors
import com.renvania.app.ui.theme.robotoFamily


class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so App's first read of Session.isLoggedIn, and any token the
        // auth interceptor reads, come after initialisation.
        Session.init(this)
        // From here on, content draws behind the system bars; the Scaffold's content padding,
        // applied to the NavHost, keeps screens clear of them and of the bottom bar.
        enableEdgeToEdge()
        setContent { RenvaniaApp() }
    }
}

/** Routes that show the bottom bar. */
private val TOP_ROUTE_PATTERNS = setOf("home", "teams", "link", "chat-list", "categories", "search")

/**
 * The only composable the activity sets as content; App and every screen below run inside
 * RenvaniaTheme.
 */
@Composable
fun RenvaniaApp() = RenvaniaTheme { App() }

@Composable
private fun App() {
    // Seeded from Session once, on first composition; after that, only onAuthed and logout change
    // it, and later changes inside Session are not observed here.
    var loggedIn by remember { mutableStateOf(Session.isLoggedIn) }
    // The early return means no NavController exists while logged out, so navigation only starts
    // once the user is authenticated.
    if (!loggedIn) {
        AuthFlow(onAuthed = { loggedIn = true })
        return
    }

    // Clears the stored session first, then flips the flag so the next recomposition takes the
    // AuthFlow branch; SettingsScreen receives this as onSignOut.
    val logout: () -> Unit = {
        Session.clear()
        loggedIn = false
    }
    val nav = rememberNavController()

    /** Navigate to a top tab, restoring state like a bottom nav. */
    fun topNav(dest: String) {
        // Standard bottom-nav pattern: popUpTo the start destination ("home") with saveState pops
        // the stack above it and saves that stack. launchSingleTop avoids a second copy of dest,
        // and restoreState brings back dest's saved stack. Example: home → teams → team/3, then go
        // to link: team/3 and teams are popped and saved; going to teams again restores team/3 on
        // top.
        nav.navigate(dest) {
            popUpTo(nav.graph.findStartDestination().id) { saveState = true }
            launchSingleTop = true
            restoreState = true
        }
    }

    // Recomposes App on every navigation, so route and inTopTabs stay current; the entry is null
    // until the NavHost has set its graph.
    val current by nav.currentBackStackEntryAsState()
    // This is the destination's route pattern, not the filled path. For example, "post/42" reports
    // "post/{id}", so matching against plain tab names only works for argument-free routes.
    val route = current?.destination?.route
    // Shared by HomeScreen's and PostDetailScreen's onAdd and by the overlay below; it stays
    // outside the NavHost, so it survives navigation.
    var showAdd by remember { mutableStateOf(false) }
    // A null route is not in the set, so no bar shows before the first destination is resolved.
    val inTopTabs = route in TOP_ROUTE_PATTERNS

    Scaffold(
        bottomBar = { if (inTopTabs) BottomBar(nav, route) },
        containerColor = renvaniaColors.background,
    ) { padding ->
        NavHost(nav, startDestination = "home", modifier = Modifier.padding(padding)) {
            // "home" is the start destination. Tab navigation pops up to it, and posting from
            // add/market or add/space returns to it.
            composable("home") {
                // onOpenPost receives a post object and reads its id; the other openers put the
                // value they receive straight into the route.
                HomeScreen(
                    onOpenPost = { nav.navigate("post/${it.id}") },
                    onOpenProfile = { nav.navigate("profile/$it") },
                    onOpenListing = { nav.navigate("listing/$it") },
                    onChat = { nav.navigate("chat/$it") },
                    onFavourites = { nav.navigate("favourites") },
                    onSaved = { nav.navigate("saved") },
                    onSettings = { nav.navigate("settings") },
                    onInsights = { nav.navigate("insights") },
                    onAdd = { showAdd = true },
                )
            }
            // Tab.Browse points at this route, so the bottom bar's Browse tab shows the filtered
            // search screen.
            composable("search") { SearchTab(nav) }
            // Positional callbacks: the first opens categories, the second opens map with no
            // query, so MapScreen gets a null kind.
            composable("browse") { BrowseScreen({ nav.navigate("categories") }, { nav.navigate("map") }) }
            composable("teams") {
                // onProfile uses "profile/me", which ProfileGate resolves to the signed-in
                // account's id.
                TeamsScreen(
                    onOpenTeam = { nav.navigate("team/$it") },
                    onNewTeam = { nav.navigate("team-new") },
                    onInvites = { nav.navigate("notifications") },
                    onAllTeams = { nav.navigate("team-discover") },
                    onProfile = { nav.navigate("profile/me") },
                )
            }
            // The trailing lambda opens the connect destination.
            composable("link") { LinkScreen { nav.navigate("connect") } }
            composable("categories") {
                // The category's slug becomes the dashboard's channel argument. For example, slug
                // "market" navigates to "dashboard/market".
                CategoriesScreen(
                    onCategory = { nav.navigate("dashboard/${it.slug}") },
                    onInsights = { nav.navigate("insights") },
                )
            }

            // Add flow.
            composable("add/post") { AddPostDestination(nav).invoke(this, it) }
            // Like the other *Destination classes, it is built with nav and invoked with this
            // composable block's receiver scope and its back stack entry.
            composable("add/hub") { AskExpertDestination(nav).invoke(this, it) }
            // The first lambda is back (pops one entry). On posting, popBackStack("home", false)
            // removes add/market and anything else above home, and keeps home itself.
            composable("add/market") { PostListingScreen({ nav.popBackStack() }) { nav.popBackStack("home", false) } }
            // Same as the marketplace flow with kind "space": posting returns to home.
            composable("add/space") { PostListingScreen({ nav.popBackStack() }, kind = "space") { nav.popBackStack("home", false) } }
            // Reached from MarketSearchScreen. On posting, it pops only itself, so the user lands
            // back on market search rather than home.
            composable("post-listing/sell") { PostListingScreen(onBack = { nav.popBackStack() }, kind = "market", onPosted = { nav.popBackStack() }) }

            // Details.
            composable(
                "dashboard/{channel}",
                arguments = listOf(navArgument("channel") { type = NavType.StringType }),
            ) {
                // onSeeAll maps a section key to a list route, and any key outside these five
                // cases falls through the when without navigating. Articles open as
                // "article/{type}/{id}" built from the article's own fields.
                ChannelDashboardScreen(
                    channel = it.pathString("channel"),
                    onSeeAll = {
                        when (it) {
                            "ask" -> nav.navigate("articles/${Article.TYPE_NEWS}")
                            "tip" -> nav.navigate("articles/${Article.TYPE_TIP}")
                            "advisory" -> nav.navigate("articles/${Article.TYPE_ADVISORY}")
                            "market" -> nav.navigate("market-search")
                            "space" -> nav.navigate("space-search")
                        }
                    },
                    onOpenArticle = { a -> nav.navigate("article/${a.type}/${a.id}") },
                    onOpenPost = { nav.navigate("post/${it.id}") },
                    onOpenListing = { nav.navigate("listing/$it") },
                    onOpenProfile = { nav.navigate("profile/$it") },
                    onChat = { nav.navigate("chat/$it") },
                )
            }
            composable(
                "listing/{id}",
                arguments = listOf(navArgument("id") { type = NavType.IntType }),
            ) {
                // The role is read from Session at composition; the owner and message callbacks
                // both receive an id and build profile and chat routes.
                ListingDetailScreen(
                    listingId = it.pathInt("id"), role = Session.userType, onBack = { nav.popBackStack() },
                    onMessageSeller = { id -> nav.navigate("chat/$id") }, onOwner = { id -> nav.navigate("profile/$id") },
                )
            }
            // The query argument is optional, so both "map" and "map?kind=market" match; the first
            // gives a null kind, the second gives "market".
            composable(
                "map?kind={kind}",
                arguments = listOf(navArgument("kind") { type = NavType.StringType; nullable = true; defaultValue = null }),
            ) { entry ->
                val kind = entry.arguments?.getString("kind")
                // A listing the user owns opens the matching search screen ("space" type →
                // space-search, any other type → market-search); anyone else's listing opens its
                // detail route.
                MapScreen(
                    initialKind = kind,
                    onBack = { nav.popBackStack() },
                    onListing = { l ->
                        if (l.isMine) nav.navigate(if (l.type == "space") "space-search" else "market-search")
                        else nav.navigate("listing/${l.listingId}")
                    },
                )
            }
            composable("favourites") {
                // Positional callbacks: back, then browse, then open a listing by id.
                FavouritesScreen({ nav.popBackStack() }, { nav.navigate("browse") }, { nav.navigate("listing/$it") })
            }
            // If an argument is missing, pathString yields "" and pathInt yields 0.
            composable(
                "article/{type}/{id}",
                arguments = listOf(
                    navArgument("type") { type = NavType.StringType },
                    navArgument("id") { type = NavType.IntType },
                ),
            ) { ArticleDetailScreen(type = it.pathString("type"), articleId = it.pathInt("id")) { nav.popBackStack() } }
            composable(
                "articles/{type}",
                arguments = listOf(navArgument("type") { type = NavType.StringType }),
            ) {
                // The header follows the type argument. For example, "articles/tip" shows "Tips",
                // "articles/advisory" shows "Advisories", and "news" or any other value shows
                // "News".
                ArticlesScreen(
                    type = it.pathString("type"),
                    headerTitle = when (it.pathString("type")) {
                        Article.TYPE_TIP -> "Tips"
                        Article.TYPE_ADVISORY -> "Advisories"
                        else -> "News"
                    },
                    showFeatured = false,
                    newsPager = true,
                    onBack = { nav.popBackStack() },
                    onViewAll = {},
                    onOpenArticle = { a -> nav.navigate("article/${a.type}/${a.id}") },
                )
            }
            // Both query arguments are optional and default to null, so a plain "market-search"
            // route matches with no keyword or type.
            composable(
                "market-search?keyword={keyword}&type={type}",
                arguments = listOf(
                    navArgument("keyword") { type = NavType.StringType; nullable = true; defaultValue = null },
                    navArgument("type") { type = NavType.StringType; nullable = true; defaultValue = null },
                ),
            ) {
                // Positional callbacks, in order: back, map filtered to market, open listing,
                // favourites, sell form, open listing. The query arguments are passed through by
                // name.
                MarketSearchScreen(Session.userType, { nav.popBackStack() }, { nav.navigate("map?kind=market") }, { nav.navigate("listing/$it") },
                    { nav.navigate("favourites") }, { nav.navigate("post-listing/sell") }, { nav.navigate("listing/$it") },
                    keyword = it.arguments?.getString("keyword"), type = it.arguments?.getString("type"))
            }
            composable(
                "space-search?keyword={keyword}&type={type}",
                arguments = listOf(
                    navArgument("keyword") { type = NavType.StringType; nullable = true; defaultValue = null },
                    navArgument("type") { type = NavType.StringType; nullable = true; defaultValue = null },
                ),
            ) {
                // The trailing lambda is back; listings open their detail route.
                SpaceSearchScreen(keyword = it.arguments?.getString("keyword"), type = it.arguments?.getString("type"), onListing = { id -> nav.navigate("listing/$id") }) { nav.popBackStack() }
            }
            composable(
                "post/{id}",
                arguments = listOf(navArgument("id") { type = NavType.IntType }),
            ) {
                // onProfile uses only the first argument, the user id; a deleted post pops its
                // detail screen.
                PostDetailScreen(
                    postId = it.pathInt("id"),
                    onBack = { nav.popBackStack() },
                    onProfile = { uid, _ -> nav.navigate("profile/$uid") },
                    onListing = { nav.navigate("listing/$it") },
                    onChat = { nav.navigate("chat/$it") },
                    onMap = { nav.navigate("map") },
                    onDeleted = { nav.popBackStack() },
                    onEdit = {},
                    onAdd = { showAdd = true },
                )
            }
            // The id is a string so it can carry either a number or "me"; ProfileGate turns it
            // into an Int before ProfileScreen is composed.
            composable(
                "profile/{id}",
                arguments = listOf(navArgument("id") { type = NavType.StringType }),
            ) { entry -> ProfileGate(entry.pathString("id")) { id ->
                ProfileScreen(
                    userId = id, onBack = { nav.popBackStack() }, onPost = { nav.navigate("post/$it") }, onSettings = { nav.navigate("settings") },
                    onEdit = { nav.navigate("edit-profile") }, onMessage = { nav.navigate("chat/$it") },
                )
            } }
            composable("edit-profile") { EditProfileScreen(onBack = { nav.popBackStack() }, onSaved = { nav.popBackStack() }) }
            composable("insights") { InsightsScreen { nav.popBackStack() } }
            composable("saved") { SavedScreen(onBack = { nav.popBackStack() }, onPost = { nav.navigate("post/$it") }, onAuthor = { nav.navigate("profile/$it") }) }
            // Settings rows send route strings through parseNavigate, so a row whose target is not
            // in this graph does nothing; sign-out uses the shared logout.
            composable("settings") { SettingsScreen(onBack = { nav.popBackStack() }, onSignOut = logout, onNavigate = { nav.parseNavigate(it) }) }
            composable("language") { LanguageScreen { nav.popBackStack() } }
            composable("agreement") { UserAgreementScreen { nav.popBackStack() } }
            composable("version") { VersionInfoScreen { nav.popBackStack() } }
            // Notifications also navigate by route string, with unknown routes ignored.
            composable("notifications") { NotificationsScreen(onBack = { nav.popBackStack() }, onNavigate = { nav.parseNavigate(it) }) }
            // The first lambda is back; the trailing one (after the team is created) also pops,
            // returning to the previous screen.
            composable("team-new") { NewTeamScreen({ nav.popBackStack() }) { nav.popBackStack() } }
            composable("team/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                // Read once and reused to build the sub-routes. For example, team/7 leads to
                // "team/7/manage" and "team/7/invite".
                val id = it.pathInt("id")
                TeamDetailScreen(teamId = id, onBack = { nav.popBackStack() }, onManage = { nav.navigate("team/$id/manage") }, onInvite = { nav.navigate("team/$id/invite") })
            }
            composable("team/{id}/manage", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                // onDiscover pops up to "teams" (not inclusive) before opening team-discover.
                // Example: teams → team/7 → team/7/manage → discover leaves the stack as teams,
                // team-discover, so back returns to teams.
                ManageTeamScreen(teamId = it.pathInt("id"), onBack = { nav.popBackStack() }, onDiscover = { nav.navigate("team-discover") { popUpTo("teams") } }, onWorkingGroups = { nav.navigate("working-groups") })
            }
            composable("team/{id}/invite", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                InviteTeamMemberScreen(teamId = it.pathInt("id")) { nav.popBackStack() }
            }
            composable("team-discover") { TeamDiscoverScreen(onBack = { nav.popBackStack() }, onOpenTeam = { nav.navigate("team/$it") }) }
            composable("working-groups") { WorkingGroupsScreen { nav.popBackStack() } }
            composable("chat-list") { ChatListDestination(nav).invoke(this, it) }
            composable("chat-new") { NewMessageDestination(nav).invoke(this, it) }
            composable("connect") { ConnectDestination(nav).invoke(this, it) }
            // The id argument is typed Int; ChatThreadDestination receives the back stack entry
            // that carries it.
            composable("chat/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                ChatThreadDestination(nav).invoke(this, it)
            }
            composable("sessions") { SessionsDestination(nav).invoke(this, it) }
            composable("session/{id}", arguments = listOf(navArgument("id") { type = NavType.IntType })) {
                SessionRegisterDestination(nav).invoke(this, it)
            }
        }
    }

    if (showAdd) {
        AddOverlay(
            onClose = { showAdd = false },
            onMarketplace = { showAdd = false; nav.navigate("add/market") },
            onSpace = { showAdd = false; nav.navigate("add/space") },
            onHub = { showAdd = false; nav.navigate("add/hub") },
            onPost = { showAdd = false; nav.navigate("add/post") },
        )
    }
}

/**
 * One weighted slot per Tab entry. A tab is active when the current route equals its route
 * exactly, and tapping an inactive tab navigates with the same save-and-restore options as topNav.
 */
@Composable
private fun BottomBar(nav: NavController, current: String?) {
    Surface(color = renvaniaColors.card, shadowElevation = 8.dp) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 6.dp),
            // Equal slots, but content packed tight against the start (no big
            // gaps). Active = filled pill.
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Tab.entries follows declaration order, so slots run Home, Community, Link, Category,
            // Browse.
            Tab.entries.forEach { tab ->
                val active = current == tab.route
                // Each Box takes weight 1f, so with five tabs every slot gets a fifth of the row;
                // the pill is centred inside its slot.
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                    Column(
                        modifier = Modifier
                            .clip(RoundedCornerShape(10.dp))
                            .background(if (active) renvaniaColors.secondaryAlt else Color.Transparent)
                            .clickable {
                                // Re-tapping the active tab does nothing; there is no reselect
                                // behaviour.
                                if (!active) {
                                    nav.navigate(tab.route) {
                                        popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                                        launchSingleTop = true
                                        restoreState = true
                                    }
                                }
                            }
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Image(
                            painter = painterResource(tab.icon),
                            contentDescription = tab.label,
                            modifier = Modifier.size(24.dp),
                            colorFilter = ColorFilter.tint(
                                if (active) renvaniaColors.onBrand else renvaniaColors.secondaryAlt,
                            ),
                        )
                        Spacer(Modifier.height(3.dp))
                        Text(
                            tab.label,
                            color = if (active) renvaniaColors.onBrand else renvaniaColors.textSecondary,
                            fontSize = 10.sp,
                            fontFamily = robotoFamily,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Resolves a profile target then shows the profile. A numeric id is shown
 * directly (falling back to 1); "me" is resolved to the signed-in account's
 * id, or to 1 if that lookup fails.
 */
@Composable
private fun ProfileGate(arg: String, content: @Composable (Int) -> Unit) {
    // Any argument other than "me" is shown at once. For example, "42" gives 42 and "abc" gives 1,
    // with no network call.
    if (arg != "me") {
        content(arg.toIntOrNull() ?: 1)
        return
    }
    // null means the lookup is still running, and that drives the spinner branch below.
    var resolved by remember { mutableStateOf<Int?>(null) }
    // Keyed on Unit, so the lookup runs once while this gate stays in composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        resolved = try {
            Api.service.me().id
        } catch (e: Exception) {
            // Every Exception from the call resolves to 1, so a failed lookup still leaves the
            // loading state.
            1
        }
    }
    // Copied to a local val because a delegated property cannot be smart-cast; the null check then
    // lets content receive a plain Int.
    val uid = resolved
    if (uid == null) {
        // Full-screen spinner on the app background while "me" is being resolved.
        Box(Modifier.fillMaxSize().background(renvaniaColors.background), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = renvaniaColors.primary)
        }
    } else {
        content(uid)
    }
}

/** Search tab content; results open their detail routes. */
@Composable
private fun SearchTab(nav: NavController) {
    // Each result type opens its detail route by id; back pops the search tab itself.
    FilteredSearchScreen(
        onOpenPost = { nav.navigate("post/$it") },
        onOpenProfile = { nav.navigate("profile/$it") },
        onOpenListing = { nav.navigate("listing/$it") },
        onOpenConversation = { nav.navigate("chat/$it") },
        onOpenMap = { nav.navigate("map") },
        onBack = { nav.popBackStack() },
    )
}

/** The route's string argument `key`, or "" when it is absent. */
fun NavBackStackEntry.pathString(key: String): String = arguments?.getString(key).orEmpty()

/**
 * Gives 0 when the arguments bundle is null; Bundle.getInt also returns 0 for a missing key, so
 * any absent argument reads as 0.
 */
private fun NavBackStackEntry.pathInt(key: String): Int = arguments?.getInt(key) ?: 0

/** Navigates to a route string (from Settings rows or notifications) if the graph has it; anything else is ignored. */
fun NavController.parseNavigate(target: String) {
    // NavController.navigate(String) throws IllegalArgumentException when no destination matches,
    // so only unknown routes are swallowed; other exceptions still propagate.
    try { navigate(target) } catch (e: IllegalArgumentException) { }
}
