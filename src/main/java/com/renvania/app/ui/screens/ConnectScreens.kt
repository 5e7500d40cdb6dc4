/*
 * Three messaging entry screens share one people picker. NewMessageScreen and ConnectScreen each
 * put PeoplePicker under a top bar and hand it a callback that receives the chosen peer's user id.
 * LinkScreen only leads into Connect through onConnect. PeoplePicker reads query, results, recent
 * and loading from the ContactPickerViewModel as lifecycle-aware state and sends each edit of the
 * search field back through vm::search, so what is shown follows the view model's flows. Every
 * row, whether a search result or a recent conversation, reports only an id and never navigates by
 * itself.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.ListItemDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvania.app.ui.ContactPickerViewModel
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

/** Pick someone to message: search people or take a recent conversation; reports the peer's user id. */
@Composable
fun NewMessageScreen(onBack: () -> Unit, vm: ContactPickerViewModel = viewModel(), onOpened: (Int) -> Unit) {
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        TopBarSimple("New Message", onBack)
        // The picker gets onOpened unchanged, so the caller receives the peer's user id whether it
        // came from search results or from a recent conversation.
        PeoplePicker(vm, onOpened)
    }
}

/** Find people to connect with and open a chat with them, or go to all chats. */
@Composable
fun ConnectScreen(onBack: () -> Unit, onOpenChat: (Int) -> Unit, vm: ContactPickerViewModel = viewModel(), onOpenChatList: () -> Unit) {
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        // The All Chats button is passed as TopBarSimple's trailing content and calls
        // onOpenChatList directly, without touching the view model.
        TopBarSimple("Connect", onBack) { TextButton(onClick = onOpenChatList) { Text("All Chats", color = renvaniaColors.primary) } }
        // This is the same picker as New Message, but a chosen peer's id goes to onOpenChat.
        PeoplePicker(vm, onOpenChat)
    }
}

/** The Link tab: a short note and the way into Connect. */
@Composable
fun LinkScreen(onConnect: () -> Unit) {
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        TopBarSimple("Link")
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Text("Connect with farmers, experts and buyers, and keep your conversations in one place.",
                style = RenvaniaType.body, color = renvaniaColors.textSecondary)
            PillButton("Connect", onClick = onConnect)
        }
    }
}

/**
 * The picker chooses exactly one of five views from the collected state: a spinner, the search
 * results or their empty note, or the recent conversations or their empty note.
 */
@Composable
private fun PeoplePicker(vm: ContactPickerViewModel, onOpen: (Int) -> Unit) {
    val query by vm.query.collectAsStateWithLifecycle()
    val results by vm.results.collectAsStateWithLifecycle()
    val recent by vm.recent.collectAsStateWithLifecycle()
    val loading by vm.loading.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The field displays vm.query rather than local state and forwards each edit to vm.search,
        // so the text shown is always whatever the view model's query holds.
        OutlinedTextField(query, vm::search, placeholder = { Text("Search people") }, singleLine = true,
            leadingIcon = { Icon(Icons.Default.Search, null) }, modifier = Modifier.fillMaxWidth(),
            colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary))
        // A blank query shows the recent conversations, as the view model clears the results then.
        val searching = query.isNotBlank()
        // The branches are checked in order. Loading wins even when old results exist, and a
        // non-blank query goes to the results branches before recents are considered. For example,
        // the query "an" with no matches shows "No people found", not the recent list.
        when {
            loading -> Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = renvaniaColors.primary) }
            searching && results.isEmpty() -> Text("No people found", color = renvaniaColors.textSecondary)
            // Search rows show the person's name with their role as the subtitle, and a tap
            // reports that person's id.
            searching -> LazyColumn { items(results) { PersonRow(it.name, it.role) { onOpen(it.id) } } }
            recent.isEmpty() -> Text("No recent conversations", color = renvaniaColors.textSecondary)
            else -> {
                Text("Recent", style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
                // Recent rows show the peer's name with the last message as the subtitle, and a
                // tap reports the peer's id rather than anything about the conversation.
                LazyColumn { items(recent) { c -> PersonRow(c.peer.name, c.lastMessage) { onOpen(c.peer.id) } } }
            }
        }
    }
}

/**
 * PersonRow is one clickable list row with AvatarCircle given the name. The subtitle is cut to one
 * line and is left out when sub is blank, so a recent conversation with an empty last message
 * shows only the name.
 */
@Composable
private fun PersonRow(name: String, sub: String, onClick: () -> Unit) {
    ListItem(
        headlineContent = { Text(name, color = renvaniaColors.textPrimary) },
        supportingContent = { if (sub.isNotBlank()) Text(sub, color = renvaniaColors.textSecondary, maxLines = 1) },
        leadingContent = { AvatarCircle(name) },
        colors = ListItemDefaults.colors(containerColor = renvaniaColors.card),
        modifier = Modifier.clickable(onClick = onClick),
    )
}
