package com.renvania.app.ui.screens

import android.widget.Toast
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
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvania.app.data.PostDetail
import com.renvania.app.data.Profile
import com.renvania.app.ui.AddPostViewModel
import com.renvania.app.ui.CircleBackButton
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.PostDetailViewModel
import com.renvania.app.ui.ProfileViewModel
import com.renvania.app.ui.SearchViewModel
import com.renvania.app.ui.UiState
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

@Composable
private fun ScreenHeader(title: String, onBack: (() -> Unit)? = null, action: (@Composable () -> Unit)? = null) {
    Surface(color = renvaniaColors.card, shadowElevation = 1.dp) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start) {
            // The back button and its gap appear only when onBack is given. SimpleListScreen
            // passes none, so its header starts with the title.
            if (onBack != null) { CircleBackButton(onBack); Spacer(Modifier.width(12.dp)) }
            Text(title, style = RenvaniaType.display.copy(fontSize = 22.sp), color = renvaniaColors.inkBlack)
            // The weighted spacer pushes the action to the trailing edge. Without an action, the
            // title stays start-aligned with nothing after it.
            if (action != null) { Spacer(Modifier.weight(1f)); action() }
        }
    }
}

@Composable
fun PostDetailScreen(postId: Int, onBack: () -> Unit, vm: PostDetailViewModel = viewModel()) {
    // The load is keyed on postId, so it runs on first composition and again only when postId
    // changes, not on every recomposition.
    LaunchedEffect(postId) { vm.load(postId) }
    val state by vm.state.collectAsStateWithLifecycle()
    val sending by vm.sending.collectAsStateWithLifecycle()
    // The draft lives only in this composition's remember, not in the view model.
    var draft by remember { mutableStateOf("") }
    Column(Modifier.fillMaxSize()) {
        ScreenHeader(title = "Post", onBack = onBack)
        // weight(1f) lets the content take the space left over, which keeps the compose bar pinned
        // below it at its natural height.
        Box(Modifier.weight(1f).fillMaxWidth().background(renvaniaColors.background), contentAlignment = Alignment.Center) {
            when (val s = state) {
                is UiState.Loading -> CircularProgressIndicator(color = renvaniaColors.primary)
                is UiState.Error -> ErrorState(s.message) { vm.load(postId) }
                is UiState.Success -> {
                    val p = s.data
                    LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        item { PostDetailBody(p) }
                        item { PostDetailCommentsHeader(p) }
                        items(p.commentList) { c -> PostDetailCommentItem(c) }
                    }
                }
            }
        }
        // compose bar
        Surface(color = renvaniaColors.card, shadowElevation = 8.dp) {
            Row(Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = draft, onValueChange = { draft = it },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("Write a comment") },
                    maxLines = 3,
                    colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary)
                )
                Spacer(Modifier.width(8.dp))
                // While a comment is sending, the spinner takes the Send button's place, so a
                // second send can't start until sending turns false.
                if (sending) CircularProgressIndicator(modifier = Modifier.size(24.dp), color = renvaniaColors.primary)
                else TextButton(onClick = { vm.addComment(draft); draft = "" }, enabled = draft.isNotBlank()) {
                    Text("Send")
                }
            }
        }
    }
}

@Composable
fun ProfileScreen(userId: Int, onBack: () -> Unit, onPost: (Int) -> Unit, onSettings: () -> Unit = {}, onEdit: () -> Unit = {}, vm: ProfileViewModel = viewModel()) {
    // As with the post screen, the load reruns only when userId changes.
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
                        item { ProfileHeaderItem(u, onEdit, vm) }
                        items(u.posts) { p -> ProfilePostItem(p, onPost) }
                    }
                }
            }
        }
    }
}

@Composable
private fun Stat(n: Int, label: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Shows the count above its label, both centred in the column.
        Text(n.toString(), style = RenvaniaType.title, color = renvaniaColors.textPrimary)
        Text(label, style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
    }
}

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
                // A null state means no search has been submitted yet. It is kept apart from a
                // Success with empty lists, which shows "No results" instead.
                null -> Text("Search Renvania", color = renvaniaColors.textTertiary)
                is UiState.Loading -> CircularProgressIndicator(color = renvaniaColors.primary)
                is UiState.Error -> ErrorState(s.message) { vm.submit() }
                is UiState.Success -> {
                    val r = s.data
                    // When both lists are empty, a single message replaces the list, so no empty
                    // LazyColumn with zero items is shown.
                    if (r.users.isEmpty() && r.posts.isEmpty()) {
                        Text("No results", color = renvaniaColors.textSecondary)
                    } else {
                        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Each section header is added only when its list has entries. Users
                            // come before posts, and an empty section leaves no stray header.
                            if (r.users.isNotEmpty()) { item { SearchUsersHeader() } }
                            items(r.users) { u -> SearchUserItem(u, onAuthor) }
                            if (r.posts.isNotEmpty()) { item { SearchPostsHeader() } }
                            items(r.posts) { p -> SearchPostItem(p, onPost) }
                        }
                    }
                }
            }
        }
    }
}

@Composable
fun AddPostScreen(onBack: () -> Unit, onPosted: () -> Unit, vm: AddPostViewModel = viewModel()) {
    val text by vm.text.collectAsStateWithLifecycle()
    val gallery by vm.gallery.collectAsStateWithLifecycle()
    val selected by vm.selected.collectAsStateWithLifecycle()
    val sending by vm.sending.collectAsStateWithLifecycle()
    val done by vm.done.collectAsStateWithLifecycle()
    val error by vm.error.collectAsStateWithLifecycle()
    // This runs when the done flag changes and calls onPosted only when it is true. If done is
    // already true on first composition, onPosted fires at once.
    LaunchedEffect(done) { if (done) onPosted() }
    // The grid is a lazy layout inside a vertically scrolling Column, so it needs the fixed 160.dp
    // height given below. Without a bounded height, Compose throws on the infinite height
    // constraint.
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
            // The label reads, for example, "Add photos (2/4)" when two are selected. The 4 here
            // is display text only.
            Text("Add photos (${selected.size}/4)", style = RenvaniaType.body.copy(fontWeight = FontWeight.Medium), color = renvaniaColors.textPrimary)
            Spacer(Modifier.height(8.dp))
            LazyVerticalGrid(columns = GridCells.Fixed(4), modifier = Modifier.fillMaxWidth().height(160.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                items(gallery) { g -> AddPostGalleryItem(g, selected, vm) }
            }
            // The spacer and the error text are added only when error is non-null.
            error?.let { Spacer(Modifier.height(8.dp)); Text(it, color = MaterialTheme.colorScheme.error) }
            Spacer(Modifier.height(16.dp))
            // While sending, the spinner takes the Publish button's place, so submit can't be
            // tapped again.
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
    val ctx = LocalContext.current
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        ScreenHeader(title = title)
        LazyColumn(modifier = Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp)) {
            items(items) { it ->
                androidx.compose.material3.Card(onClick = { onItem(it); Toast.makeText(ctx, "Open $it", Toast.LENGTH_SHORT).show() },
                    modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = renvaniaColors.card)) {
                    Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        Text(it, style = RenvaniaType.body.copy(fontSize = 15.sp), color = renvaniaColors.textPrimary, modifier = Modifier.weight(1f))
                        Icon(Icons.Default.ChevronRight, contentDescription = null, tint = renvaniaColors.textTertiary)
                    }
                }
            }
        }
    }
}

@Composable private fun ProfileHeaderItem(u: Profile, onEdit: () -> Unit, vm: ProfileViewModel) {}
@Composable private fun ProfilePostItem(p: Any, onPost: (Int) -> Unit) {}
@Composable private fun PostDetailBody(p: PostDetail) {}
@Composable private fun PostDetailCommentsHeader(p: PostDetail) {}
@Composable private fun PostDetailCommentItem(c: Any) {}
@Composable private fun SearchUsersHeader() {}
@Composable private fun SearchPostsHeader() {}
@Composable private fun SearchUserItem(u: Any, onAuthor: (Int) -> Unit) {}
@Composable private fun SearchPostItem(p: Any, onPost: (Int) -> Unit) {}
@Composable private fun AddPostGalleryItem(g: Any, selected: List<String>, vm: AddPostViewModel) {}
