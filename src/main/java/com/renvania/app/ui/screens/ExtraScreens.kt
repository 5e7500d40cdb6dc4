/*
 * Compose screens for a post's detail and comments, a user profile, search, writing a new post and
 * a plain text list, plus the private row composables they draw. The screens with a view model
 * collect its state flows with collectAsStateWithLifecycle and switch on UiState (Loading, Error,
 * Success) inside a centered Box. Taps go either to view model methods or to navigation callbacks
 * passed in by the caller. Loading starts from a LaunchedEffect keyed on the id, and one-shot
 * outcomes (deleted, done, toast) are watched by further effects that call the navigation
 * callbacks. ScreenHeader gives most screens the same title bar.
 */
package com.renvania.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.renvania.app.data.Author
import com.renvania.app.data.Comment
import com.renvania.app.data.Post
import com.renvania.app.data.PostDetail
import com.renvania.app.data.Profile
import com.renvania.app.ui.AddPostViewModel
import com.renvania.app.ui.CircleBackButton
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.PostDetailVM2
import com.renvania.app.ui.ProfileViewModel
import com.renvania.app.ui.SearchViewModel
import com.renvania.app.ui.UiState
import com.renvania.app.ui.theme.RenvaniaShapes
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

/**
 * Title bar on the card surface. The back button and its 12dp gap appear only when onBack is
 * given, and the action, if any, sits at the right edge.
 */
@Composable
private fun ScreenHeader(title: String, onBack: (() -> Unit)? = null, action: (@Composable () -> Unit)? = null) {
    Surface(color = renvaniaColors.card, shadowElevation = 1.dp) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            if (onBack != null) { CircleBackButton(onBack); Spacer(Modifier.width(12.dp)) }
            Text(title, style = RenvaniaType.display.copy(fontSize = 22.sp), color = renvaniaColors.inkBlack)
            // The weighted spacer takes all the width left after the title, which pushes the
            // action to the end. Without an action there is no spacer, and the title stays
            // left-aligned.
            if (action != null) { Spacer(Modifier.weight(1f)); action() }
        }
    }
}

/**
 * Post detail with a threaded comment list and a compose bar pinned at the bottom. The list is
 * built only in the Success state. Replies, likes, saves and menu actions call PostDetailVM2,
 * while profile and chat taps go to the callbacks.
 */
@Composable
fun PostDetailScreen(
    postId: Int, onBack: () -> Unit, onProfile: (Int, String) -> Unit, onListing: (Int) -> Unit, onChat: (Int) -> Unit,
    onMap: () -> Unit, onDeleted: () -> Unit, onEdit: () -> Unit, onAdd: () -> Unit, vm: PostDetailVM2 = viewModel(),
) {
    // The key is postId, so the load runs once per id rather than on every recomposition, and it
    // runs again when the screen is shown for another post.
    LaunchedEffect(postId) { vm.load(postId) }
    val state by vm.state.collectAsStateWithLifecycle()
    val sending by vm.sending.collectAsStateWithLifecycle()
    val meId by vm.meId.collectAsStateWithLifecycle()
    val deleted by vm.deleted.collectAsStateWithLifecycle()
    val toast by vm.toast.collectAsStateWithLifecycle()
    val ctx = LocalContext.current
    // The effect restarts each time deleted changes, but it calls onDeleted only once the flag is
    // true.
    LaunchedEffect(deleted) { if (deleted) onDeleted() }
    // Shows the message and then resets vm.toast to null. A later message, even the same text,
    // then changes the key again and shows again; the restart with null does nothing.
    LaunchedEffect(toast) { toast?.let { Toast.makeText(ctx, it, Toast.LENGTH_SHORT).show(); vm.toast.value = null } }
    var draft by remember { mutableStateOf("") }
    // The comment being answered; null sends a top-level comment.
    var replyTo by remember { mutableStateOf<Comment?>(null) }
    Column(Modifier.fillMaxSize()) {
        ScreenHeader(title = "Post", onBack = onBack)
        // weight(1f) gives the list all the height between the header and the compose bar, so the
        // bar stays at the bottom whatever the list length.
        Box(Modifier.weight(1f).fillMaxWidth().background(renvaniaColors.background), contentAlignment = Alignment.Center) {
            when (val s = state) {
                is UiState.Loading -> CircularProgressIndicator(color = renvaniaColors.primary)
                is UiState.Error -> ErrorState(s.message) { vm.load(postId) }
                is UiState.Success -> {
                    val p = s.data
                    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The post counts as the viewer's own when its author id equals meId. This
                        // turns Follow and Message off and turns Delete on in PostDetailBody.
                        item { PostDetailBody(p, p.author.id == meId, vm, onProfile, onChat) }
                        item { PostDetailCommentsHeader(p) }
                        // Only top-level comments become lazy items. Each item draws its whole
                        // reply tree, and any Reply tap in that tree stores the tapped comment in
                        // replyTo.
                        items(p.commentList) { c -> PostDetailCommentItem(c, vm, onProfile) { replyTo = it } }
                    }
                }
            }
        }
        // compose bar
        Surface(color = renvaniaColors.card, shadowElevation = 8.dp) {
            Column {
            // The reply banner is shown only while replyTo is set; Cancel goes back to a top-level
            // comment.
            replyTo?.let { c ->
                Row(Modifier.fillMaxWidth().padding(start = 12.dp, end = 12.dp, top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text("Replying to ${c.author.name}", style = RenvaniaType.caption, color = renvaniaColors.textSecondary, modifier = Modifier.weight(1f))
                    TextButton(onClick = { replyTo = null }) { Text("Cancel") }
                }
            }
            Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = draft, onValueChange = { draft = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("Write a comment") },
                    maxLines = 3,
                    colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary)
                )
                Spacer(Modifier.width(8.dp))
                // While sending, a spinner takes the place of Send, so the same draft can't be
                // sent twice.
                if (sending) CircularProgressIndicator(modifier = Modifier.size(24.dp), color = renvaniaColors.primary)
                else TextButton(onClick = { vm.addComment(draft, replyTo?.id); draft = ""; replyTo = null }, enabled = draft.isNotBlank()) {
                    Text("Send")
                }
            }
            }
        }
    }
}

/**
 * User profile: loads by userId, shows a Settings icon in the header, then draws one header item
 * followed by one item per post in Profile.posts. A failed load can be retried through ErrorState.
 */
@Composable
fun ProfileScreen(userId: Int, onBack: () -> Unit, onPost: (Int) -> Unit, onSettings: () -> Unit = {}, onEdit: () -> Unit = {}, onMessage: (Int) -> Unit = {}, vm: ProfileViewModel = viewModel()) {
    // Keyed on userId, so opening another profile in the same composable reloads it.
    LaunchedEffect(userId) { vm.load(userId) }
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        ScreenHeader(title = "Profile", onBack = onBack,
            action = { Icon(Icons.Default.Settings, contentDescription = "settings", tint = renvaniaColors.textSecondary, modifier = Modifier.clickable { onSettings() }) })
        Box(Modifier.fillMaxSize().background(renvaniaColors.background), contentAlignment = Alignment.Center) {
            when (val s = state) {
                is UiState.Loading -> CircularProgressIndicator(color = renvaniaColors.primary)
                is UiState.Error -> ErrorState(s.message) { vm.load(userId) }
                is UiState.Success -> {
                    val u = s.data
                    LazyColumn(Modifier.fillMaxSize()) {
                        // The header is the first lazy item, so it scrolls away with the posts.
                        item { ProfileHeaderItem(u, onEdit, onMessage, vm) }
                        items(u.posts) { p -> ProfilePostItem(p, onPost) }
                    }
                }
            }
        }
    }
}

/**
 * A number over its label, both centered, e.g. 12 over "Posts".
 */
@Composable
internal fun Stat(n: Int, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(n.toString(), style = RenvaniaType.title, color = renvaniaColors.textPrimary)
        Text(label, style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
    }
}

/**
 * Search page. The query lives in SearchViewModel: every keystroke calls setQuery, and the
 * keyboard's Search action or the error retry calls submit.
 */
@Composable
fun SearchScreen(onPost: (Int) -> Unit, onAuthor: (Int) -> Unit, vm: SearchViewModel = viewModel()) {
    val q by vm.query.collectAsStateWithLifecycle()
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        Surface(color = renvaniaColors.card, shadowElevation = 1.dp) {
            OutlinedTextField(
                value = q, onValueChange = { vm.setQuery(it) },
                modifier = Modifier.fillMaxWidth().padding(12.dp),
                placeholder = { Text("Search") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                singleLine = true, keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { vm.submit() }),
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary)
            )
        }
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            when (val s = state) {
                // A null state shows the prompt text instead of a result, spinner or error.
                null -> Text("Search Renvania", color = renvaniaColors.textTertiary)
                is UiState.Loading -> CircularProgressIndicator(color = renvaniaColors.primary)
                is UiState.Error -> ErrorState(s.message) { vm.submit() }
                is UiState.Success -> {
                    val r = s.data
                    // Results with no users and no posts show "No results" rather than an empty
                    // list.
                    if (r.users.isEmpty() && r.posts.isEmpty()) {
                        Text("No results", color = renvaniaColors.textSecondary)
                    } else {
                        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // A section header is added only when its list has entries. For
                            // example, 0 users and 3 posts give just the "Posts" header followed
                            // by three post cards.
                            if (r.users.isNotEmpty()) { item { SearchUsersHeader() } }
                            items(r.users) { u -> SearchUserItem(u, onAuthor) }
                            if (r.posts.isNotEmpty()) { item { SearchPostsHeader() } }
                            items(r.posts) { p -> SearchPostItem(p, onPost, onAuthor) }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Composer for a new post. The text, the gallery, the selection, the sending flag, the done flag
 * and the error all come from AddPostViewModel. Typing writes vm.text directly, tiles call
 * toggleMedia, and Publish calls submit.
 */
@Composable
fun AddPostScreen(onBack: () -> Unit, onPosted: () -> Unit, vm: AddPostViewModel = viewModel()) {
    val text by vm.text.collectAsStateWithLifecycle()
    val gallery by vm.gallery.collectAsStateWithLifecycle()
    val selected by vm.selected.collectAsStateWithLifecycle()
    val sending by vm.sending.collectAsStateWithLifecycle()
    val done by vm.done.collectAsStateWithLifecycle()
    val error by vm.error.collectAsStateWithLifecycle()
    // Leaves the screen through onPosted once the view model reports done.
    LaunchedEffect(done) { if (done) onPosted() }
    // The whole form scrolls vertically, so the nested grid below needs a fixed height.
    Column(Modifier.fillMaxSize().background(renvaniaColors.background).verticalScroll(rememberScrollState())) {
        ScreenHeader(title = "Add Post", onBack = onBack)
        Column(Modifier.fillMaxWidth().padding(16.dp)) {
            OutlinedTextField(
                value = text, onValueChange = { vm.text.value = it },
                modifier = Modifier.fillMaxWidth().height(140.dp),
                placeholder = { Text("What's on your mind?") },
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary)
            )
            Spacer(Modifier.height(12.dp))
            // Shows how many photos are selected against 4, e.g. "Add photos (2/4)".
            Text("Add photos (${selected.size}/4)", style = RenvaniaType.body.copy(fontWeight = FontWeight.Medium), color = renvaniaColors.textPrimary)
            Spacer(Modifier.height(8.dp))
            // A lazy grid can't be measured with unbounded height inside a verticalScroll parent,
            // so it gets a fixed 160dp. Four columns make square tiles from the row width.
            LazyVerticalGrid(columns = GridCells.Fixed(4), modifier = Modifier.fillMaxWidth().height(160.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                items(gallery) { g -> AddPostGalleryItem(g, selected, vm) }
            }
            // The error text appears only while vm.error is non-null.
            error?.let { Spacer(Modifier.height(8.dp)); Text(it, color = MaterialTheme.colorScheme.error) }
            Spacer(Modifier.height(16.dp))
            // While sending, a spinner replaces the Publish button, so submit can't be triggered
            // again.
            if (sending) {
                Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = renvaniaColors.primary) }
            } else {
                PillButton("Publish Post", false, onClick = { vm.submit() })
            }
        }
    }
}

// Titled list of text rows; tapping a row calls onItem.
@Composable
fun SimpleListScreen(title: String, items: List<String>, onItem: (String) -> Unit = {}) {
    // Context for the toast shown on each tap.
    val ctx = LocalContext.current
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        ScreenHeader(title = title)
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp)) {
            items(items) { item ->
                androidx.compose.material3.Card(onClick = { onItem(item); Toast.makeText(ctx, "Open $item", Toast.LENGTH_SHORT).show() },
                    modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = renvaniaColors.card)) {
                    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(item, style = RenvaniaType.body.copy(fontSize = 15.sp), color = renvaniaColors.textPrimary, modifier = Modifier.weight(1f))
                        Icon(Icons.Default.ChevronRight, contentDescription = null, tint = renvaniaColors.textTertiary)
                    }
                }
            }
        }
    }
}

// Profile header: the shared header content, plus "Message" on other users' profiles.
@Composable private fun LazyItemScope.ProfileHeaderItem(u: Profile, onEdit: () -> Unit, onMessage: (Int) -> Unit, vm: ProfileViewModel) {
    // The header column is centered so the Message button sits under the shared content.
    Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()) {
        ProfileItemContent(u, onEdit, vm)
        // Message is offered only when the profile isn't the viewer's own, and it passes the
        // profile's id.
        if (!u.isMe) TextButton(onClick = { onMessage(u.id) }) { Text("Message", color = renvaniaColors.secondary) }
    }
}
/**
 * Profile post row: the shared post card with 6dp above and below, and an empty trailing lambda.
 */
@Composable private fun ProfilePostItem(p: Post, onPost: (Int) -> Unit) {
    Box(Modifier.padding(vertical = 6.dp)) { PostCardWithActions(p, onPost) {} }
}
// The post itself: author (opens the profile), follow, text, media, counts, save and the menu.
@Composable private fun PostDetailBody(p: PostDetail, mine: Boolean, vm: PostDetailVM2, onProfile: (Int, String) -> Unit, onChat: (Int) -> Unit) {
    // Menu open state is local to this body and is reset by each menu action and by dismissal.
    var menu by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().background(renvaniaColors.card).padding(16.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The author block takes the spare width, and tapping it opens the author's profile
            // with both id and name.
            Row(Modifier.weight(1f).clickable { onProfile(p.author.id, p.author.name) }, verticalAlignment = Alignment.CenterVertically) {
                AvatarCircle(p.author.name)
                Spacer(Modifier.width(10.dp))
                Column {
                    Text(p.author.name, style = RenvaniaType.body.copy(fontWeight = FontWeight.Medium), color = renvaniaColors.textPrimary)
                    Text(p.timeAgo, style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
                }
            }
            // Follow is hidden on your own post. The label follows author.isFollowing, so it
            // changes only when the view model publishes new data.
            if (!mine) TextButton(onClick = { vm.follow() }) { Text(if (p.author.isFollowing) "Following" else "Follow") }
            Box {
                Icon(Icons.Default.MoreVert, contentDescription = "more", tint = renvaniaColors.textSecondary, modifier = Modifier.clickable { menu = true })
                DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                    // Message is only for other people's posts and Delete only for your own; Hide
                    // and Report are always listed. Each item closes the menu before it acts.
                    if (!mine) DropdownMenuItem(text = { Text("Message") }, onClick = { menu = false; onChat(p.author.id) })
                    DropdownMenuItem(text = { Text("Hide post") }, onClick = { menu = false; vm.hide() })
                    DropdownMenuItem(text = { Text("Report") }, onClick = { menu = false; vm.report() })
                    if (mine) DropdownMenuItem(text = { Text("Delete") }, onClick = { menu = false; vm.delete() })
                }
            }
        }
        Spacer(Modifier.height(10.dp))
        Text(p.text, style = RenvaniaType.body.copy(fontSize = 15.sp), color = renvaniaColors.textPrimary)
        // Each media URL becomes a full-width 220dp image, cropped, over a muted background while
        // it loads.
        p.media.forEach { url ->
            Spacer(Modifier.height(8.dp))
            AsyncImage(model = url, contentDescription = null, contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().height(220.dp).background(renvaniaColors.muted))
        }
        // The status line joins the flags that are set, e.g. both give "Hidden from feed ·
        // Reported" and hidden alone gives "Hidden from feed".
        if (p.hidden || p.reported) {
            Spacer(Modifier.height(6.dp))
            Text(listOfNotNull("Hidden from feed".takeIf { p.hidden }, "Reported".takeIf { p.reported }).joinToString(" · "),
                style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
        }
        Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The counts come from the post's own likes and comments fields, not from the length
            // of the comment list.
            Text("${p.likes} likes · ${p.comments} comments", style = RenvaniaType.caption, color = renvaniaColors.textSecondary, modifier = Modifier.weight(1f))
            TextButton(onClick = { vm.toggleSave() }) { Text(if (p.saved) "Saved" else "Save") }
        }
    }
}
@Composable private fun PostDetailCommentsHeader(p: PostDetail) {
    // The number shown is p.comments, so it can differ from the number of comments drawn below.
    Text("Comments (${p.comments})", style = RenvaniaType.title, color = renvaniaColors.textPrimary, modifier = Modifier.padding(horizontal = 16.dp))
}
// One comment with its like and reply actions; replies are indented below it.
@Composable private fun PostDetailCommentItem(c: Comment, vm: PostDetailVM2, onProfile: (Int, String) -> Unit, depth: Int = 0, onReply: (Comment) -> Unit) {
    // Each reply's Column sits inside its parent's Column, so indents add up. A top-level comment
    // starts at 16dp, its reply at 16+40=56dp, and a second-level reply at 56+64=120dp. Each level
    // also adds 16dp of end padding.
    Column(Modifier.fillMaxWidth().padding(start = (16 + depth * 24).dp, end = 16.dp)) {
        // Tapping the avatar, name or time opens the author's profile.
        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.clickable { onProfile(c.author.id, c.author.name) }) {
            AvatarCircle(c.author.name, size = 28)
            Spacer(Modifier.width(8.dp))
            Text(c.author.name, style = RenvaniaType.body.copy(fontWeight = FontWeight.Medium), color = renvaniaColors.textPrimary)
            Spacer(Modifier.width(8.dp))
            Text(c.timeAgo, style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
        }
        // The 36dp start equals the 28dp avatar plus the 8dp spacer, which lines the text up under
        // the name.
        Text(c.text, style = RenvaniaType.body, color = renvaniaColors.textPrimary, modifier = Modifier.padding(start = 36.dp))
        Row(Modifier.padding(start = 28.dp), verticalAlignment = Alignment.CenterVertically) {
            // The label shows state and count, e.g. "Liked (3)". likeComment gets only the comment
            // id, and the view model handles the rest.
            TextButton(onClick = { vm.likeComment(c.id) }) { Text((if (c.liked) "Liked" else "Like") + " (${c.likes})") }
            // Passes this comment up, so replying to a nested reply targets that reply's id, not
            // the top-level comment's.
            TextButton(onClick = { onReply(c) }) { Text("Reply") }
        }
        // Recursion draws the whole reply tree with depth one higher at each level. There is no
        // depth limit, so deep threads keep indenting.
        c.replies.forEach { r -> PostDetailCommentItem(r, vm, onProfile, depth + 1, onReply) }
    }
}
@Composable private fun SearchUsersHeader() {
    Text("People", style = RenvaniaType.title, color = renvaniaColors.textPrimary, modifier = Modifier.padding(horizontal = 16.dp))
}
@Composable private fun SearchPostsHeader() {
    Text("Posts", style = RenvaniaType.title, color = renvaniaColors.textPrimary, modifier = Modifier.padding(horizontal = 16.dp))
}
@Composable private fun SearchUserItem(u: Author, onAuthor: (Int) -> Unit) {
    // The whole row is tappable and opens the user by id.
    Row(Modifier.fillMaxWidth().clickable { onAuthor(u.id) }.background(renvaniaColors.card).padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically) {
        AvatarCircle(u.name)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(u.name, style = RenvaniaType.body.copy(fontWeight = FontWeight.Medium), color = renvaniaColors.textPrimary)
            // The role line is left out when the role is empty.
            if (u.role.isNotEmpty()) Text(u.role, style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
        }
    }
}
/**
 * A search result post uses the shared card, with both the post and the author tap handlers passed
 * through.
 */
@Composable private fun SearchPostItem(p: Post, onPost: (Int) -> Unit, onAuthor: (Int) -> Unit) { PostCardWithActions(p, onPost, onAuthor) }
// A gallery tile: tapping toggles it in the selection, which shows as a primary border.
@Composable private fun AddPostGalleryItem(g: String, selected: List<String>, vm: AddPostViewModel) {
    // A tile counts as selected when its string is in the selected list.
    val on = g in selected
    // Clipping comes before the background and the border, so the muted placeholder and the 3dp
    // primary border share the rounded shape. Unselected tiles get a 0dp transparent border
    // instead.
    AsyncImage(model = g, contentDescription = null, contentScale = ContentScale.Crop,
        modifier = Modifier.aspectRatio(1f).clip(RenvaniaShapes.sm).background(renvaniaColors.muted)
            .border(if (on) 3.dp else 0.dp, if (on) renvaniaColors.primary else Color.Transparent, RenvaniaShapes.sm)
            .clickable { vm.toggleMedia(g) })
}
