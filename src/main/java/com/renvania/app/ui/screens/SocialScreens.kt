/*
 * Builds the Compose screens for teams, one team's details, the conversation list, a single chat
 * thread and the session list, plus the shared title bar and pill toggle they use. Each screen
 * collects its view model's state with collectAsStateWithLifecycle and hands it to Loadable, whose
 * content lambda receives the loaded data and renders it. User actions go back either through view
 * model calls (create, toggleJoin, send, toggleRegister) or through navigation callbacks supplied
 * by the caller. Text typed into fields lives in remember state local to each screen, not in the
 * view models.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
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
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvania.app.data.Message
import com.renvania.app.ui.ChatListViewModel
import com.renvania.app.ui.ChatThreadViewModel
import com.renvania.app.ui.CircleBackButton
import com.renvania.app.ui.SessionsViewModel
import com.renvania.app.ui.TeamDetailViewModel
import com.renvania.app.ui.TeamsViewModel
import com.renvania.app.ui.UiState
import com.renvania.app.ui.rememberMyId
import com.renvania.app.ui.theme.RenvaniaShapes
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors
import com.renvania.app.ui.theme.robotoFamily
import com.renvania.app.ui.theme.rubikFamily
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Fill color of the send button in the chat composer. ChatMineBubble is internal, so it is visible
 * across the module, and it is not read anywhere in this file.
 */
private val ChatSendBlue = Color(0xFF00638E)
internal val ChatMineBubble = Color(0xFF82DDC8)

/**
 * Shared top bar: a card-colored surface with a slight shadow, holding an optional back button,
 * the title in the display style at 22sp, and optional trailing content.
 */
@Composable
private fun Bar(title: String, onBack: (() -> Unit)? = null, action: (@Composable () -> Unit)? = null) {
    Surface(color = renvaniaColors.card, tonalElevation = 0.dp, shadowElevation = 1.dp) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The back button and its 12dp gap appear only when onBack is given, so a title-only
            // bar starts flush at the 16dp padding.
            if (onBack != null) { CircleBackButton(onBack); Spacer(Modifier.width(12.dp)) }
            Text(title, color = renvaniaColors.inkBlack, style = RenvaniaType.display.copy(fontSize = 22.sp))
            // The weighted spacer takes all the width left in the row and pushes the action to the
            // far end; without it the action would sit right after the title.
            if (action != null) { Spacer(Modifier.weight(1f)); action() }
        }
    }
}

// Pill toggle: card with primary border when on, filled primary when off.
@Composable
internal fun TogglePill(on: Boolean, onLabel: String, offLabel: String, onClick: () -> Unit) {
    // The pill holds no state of its own. The caller owns the on flag and must flip it inside
    // onClick, otherwise the pill keeps showing the same label and colors.
    Surface(
        modifier = Modifier.clickable(onClick = onClick), shape = RenvaniaShapes.pill,
        color = if (on) renvaniaColors.card else renvaniaColors.primary,
        border = if (on) BorderStroke(1.5.dp, renvaniaColors.primary) else null,
    ) {
        Text(if (on) onLabel else offLabel, color = if (on) renvaniaColors.primary else renvaniaColors.onBrand,
            fontSize = 14.sp, fontWeight = FontWeight.Medium,
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 10.dp))
    }
}

// Loadable (the loading/error/content box) is the shared internal one in AddFlowScreens.kt.

// ---------------- Teams ----------------
@Composable
fun TeamsScreen(onOpenTeam: (Int) -> Unit, onNewTeam: () -> Unit, onInvites: () -> Unit, onAllTeams: () -> Unit, onProfile: () -> Unit, vm: TeamsViewModel = viewModel()) {
    val state by vm.state.collectAsStateWithLifecycle()
    // Reload on each return to this screen, so a team made on "New" (or joined/left) shows.
    LaunchedEffect(Unit) { vm.load() }
    // Draft name for the inline create row; it survives recomposition but is lost when the screen
    // leaves composition.
    var name by remember { mutableStateOf("") }
    // The signed-in user's id marks the teams they own; null (no owner match) until it loads.
    val meId = rememberMyId()
    Column(Modifier.fillMaxSize()) {
        // Every bar action here is a navigation callback; none of them calls the view model
        // directly.
        Bar("Teams", action = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                TextButton(onClick = onNewTeam) { Text("New") }
                TextButton(onClick = onAllTeams) { Text("All teams") }
                TextButton(onClick = onInvites) { Text("Invites") }
                // The profile icon is clickable directly, with no button wrapper, so its touch
                // area is just the 22dp icon.
                Icon(Icons.Default.Person, contentDescription = "profile", tint = renvaniaColors.secondary,
                    modifier = Modifier.size(22.dp).clickable(onClick = onProfile))
            }
        })
        // Inline create-team row.
        Row(
            Modifier.fillMaxWidth().background(renvaniaColors.card).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            OutlinedTextField(
                value = name, onValueChange = { name = it }, singleLine = true,
                placeholder = { Text("Team name") }, modifier = Modifier.weight(1f),
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary),
            )
            Spacer(Modifier.width(8.dp))
            // Create is enabled only for a non-blank name, but the name is passed exactly as
            // typed, spaces included. The completion lambda gets an id, clears the field, then
            // passes that id to onOpenTeam.
            TextButton(
                onClick = { vm.create(name) { name = ""; onOpenTeam(it) } },
                enabled = name.isNotBlank(),
            ) { Text("Create") }
        }
        // Only the content branch sees the team list; vm::load is passed alongside the state so
        // Loadable can call it again.
        Loadable(state, vm::load) { teams ->
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The whole card surface is the click target, and it opens the team by its id.
                items(teams) { t ->
                    Surface(onClick = { onOpenTeam(t.id) }, shape = renvaniaColors.cardShape, color = renvaniaColors.card,
                        border = renvaniaColors.cardBorder, shadowElevation = 1.dp,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp)) {
                        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                            AvatarCircle(t.name, size = 44)
                            Spacer(Modifier.width(12.dp))
                            // Weight with fill set to false lets the name column shrink to its
                            // text but never grow past the leftover width, so the OWNER tag after
                            // it keeps its room.
                            Column(Modifier.weight(1f, false)) {
                                Text(t.name, color = renvaniaColors.textPrimary, style = RenvaniaType.bodyStrong)
                                Text("${t.members} member(s)", color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
                            }
                            // The test is plain equality of the owner id with meId: owner 7 with
                            // meId 7 shows the tag, while owner 7 with meId 9 does not.
                            if (t.owner.id == meId) Text("OWNER", color = renvaniaColors.accent, style = RenvaniaType.eyebrow)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Shows one team: a header card with avatar, name, description and a join or leave button, then a
 * Members heading and one list row per member.
 */
@Composable
fun TeamDetailScreen(teamId: Int, onBack: () -> Unit, onManage: () -> Unit, onInvite: () -> Unit, vm: TeamDetailViewModel = viewModel()) {
    // Keyed on teamId, so the load runs on first composition and again whenever a different id is
    // passed in, not on every recomposition.
    LaunchedEffect(teamId) { vm.load(teamId) }
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        Bar("Team", onBack, action = {
            Row {
                TextButton(onClick = onInvite) { Text("Invite") }
                TextButton(onClick = onManage) { Text("Manage") }
            }
        })
        // The reload lambda has to capture teamId because load here takes the id, unlike the
        // no-argument vm::load used by the list screens.
        Loadable(state, { vm.load(teamId) }) { t ->
            LazyColumn(Modifier.fillMaxSize()) {
                // Order matters in the card's modifier chain. The first padding acts as an outer
                // margin. Shadow comes before clip so it draws outside the rounded xl shape.
                // Background comes after clip so it is rounded too. The last padding spaces the
                // content inside.
                item {
                    // Team overview card.
                    Column(Modifier.padding(16.dp).shadow(1.dp, RenvaniaShapes.xl).clip(RenvaniaShapes.xl).background(renvaniaColors.card).padding(16.dp)) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            AvatarCircle(t.name, size = 56)
                            Spacer(Modifier.width(12.dp))
                            Column(Modifier.weight(1f, false)) {
                                Text(t.name, color = renvaniaColors.textPrimary, style = RenvaniaType.subheadStrong)
                                Text(t.description, color = renvaniaColors.textSecondary, style = RenvaniaType.body)
                            }
                        }
                        Spacer(Modifier.height(12.dp))
                        // Leave/join only toggles membership in the view model. This screen does not
                        // navigate back afterwards.
                        Button(onClick = vm::toggleJoin, modifier = Modifier.fillMaxWidth(), shape = RenvaniaShapes.pill,
                            colors = ButtonDefaults.buttonColors(containerColor = renvaniaColors.accent, contentColor = renvaniaColors.onBrand)) {
                            // The label follows t.isMember from the loaded state, so it changes
                            // only when the view model publishes new data.
                            Text(if (t.isMember) "Leave Team" else "Join Team")
                        }
                    }
                }
                item {
                    Text("Members", color = renvaniaColors.textPrimary, style = RenvaniaType.subheadStrong,
                        modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp))
                }
                // Member rows use the default avatar size and show only the member's name.
                items(t.memberList) { m ->
                    ListItem(
                        leadingContent = { AvatarCircle(m.name) },
                        headlineContent = { Text(m.name, style = RenvaniaType.bodyStrong) },
                    )
                }
            }
        }
    }
}

// ---------------- Chat (conversations + thread) ----------------
@Composable
fun ChatListScreen(
    onOpenChat: (Int) -> Unit,
    onOpenNewMessage: () -> Unit = {},
    vm: ChatListViewModel = viewModel(),
) {
    // The search text and the flag that shows the search field are both screen-local, and both
    // reset when the screen leaves composition.
    val state by vm.state.collectAsStateWithLifecycle()
    var search by remember { mutableStateOf("") }
    var searchOpen by remember { mutableStateOf(false) }
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        Surface(color = renvaniaColors.card, tonalElevation = 0.dp, shadowElevation = 1.dp) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weight on the title pushes the search and compose icons to the right edge.
                Text("LINK", color = renvaniaColors.textPrimary, style = RenvaniaType.display.copy(fontSize = 24.sp), modifier = Modifier.weight(1f))
                Icon(
                    Icons.Default.Search,
                    contentDescription = "search messages",
                    modifier = Modifier
                        .size(22.dp)
                        .clickable { searchOpen = !searchOpen },
                    tint = renvaniaColors.secondary,
                )
                Spacer(Modifier.width(16.dp))
                Icon(
                    Icons.Default.Edit,
                    contentDescription = "new message",
                    modifier = Modifier
                        .size(22.dp)
                        .clickable(onClick = onOpenNewMessage),
                    tint = renvaniaColors.secondary,
                )
            }
        }
        // Hiding the field leaves search untouched, so any typed filter keeps applying to the list
        // while the field is closed.
        if (searchOpen) {
            OutlinedTextField(
                value = search,
                onValueChange = { search = it },
                singleLine = true,
                placeholder = { Text("Search messages...") },
                colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
            )
        }
        // Filtering is recomputed on every composition from the loaded list and the current search
        // text, with no view model involved.
        Loadable(state, vm::load) { convs ->
            val q = search.trim().lowercase()
            // The query is trimmed and lowercased, and the peer name and last message are joined
            // with a space, so a match can span both. For example, "  Ana Hi" becomes "ana hi" and
            // matches peer Ana whose last message is "Hi there". An empty query keeps every
            // conversation.
            val visible = convs.filter { c ->
                q.isEmpty() || (c.peer.name + " " + c.lastMessage).lowercase().contains(q)
            }
            // The empty text checks search.isBlank. A whitespace-only search filters nothing, so
            // an empty result in that case means there are no conversations at all, and it reads
            // "No conversations yet."
            if (visible.isEmpty()) {
                Text(
                    if (search.isBlank()) "No conversations yet." else "No conversations match.",
                    color = renvaniaColors.textSecondary,
                    style = RenvaniaType.body,
                    modifier = Modifier.padding(16.dp),
                )
            } else {
                LazyColumn(Modifier.fillMaxSize()) {
                    // Each row opens the thread by the peer's id. The supporting line adds " · "
                    // and timeAgo only when timeAgo is non-empty, e.g. "See you · 5m", or just
                    // "See you" when timeAgo is empty.
                    items(visible) { c ->
                        ListItem(
                            leadingContent = { AvatarCircle(c.peer.name, size = 46) },
                            headlineContent = { Text(c.peer.name, style = RenvaniaType.bodyStrong) },
                            supportingContent = {
                                Text(
                                    c.lastMessage + (if (c.timeAgo.isNotEmpty()) " · ${c.timeAgo}" else ""),
                                    style = RenvaniaType.caption,
                                )
                            },
                            modifier = Modifier.clickable { onOpenChat(c.peer.id) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows a chat with one peer: a header with the peer's name and the device's local time, the
 * message list grouped by sender, and a composer that sends through the view model.
 */
@Composable
fun ChatThreadScreen(peerId: Int, onBack: () -> Unit, vm: ChatThreadViewModel = viewModel()) {
    // Keyed on peerId, so the thread reloads whenever a different peer is passed in.
    LaunchedEffect(peerId) { vm.load(peerId) }
    val state by vm.state.collectAsStateWithLifecycle()
    var draft by remember { mutableStateOf("") }
    // The peer is known only once the state is Success; in any other state it is null and the
    // header falls back to "Chat".
    val peer = (state as? UiState.Success)?.data?.peer
    Column(Modifier.fillMaxSize().background(renvaniaColors.card)) {
        Surface(color = renvaniaColors.card, tonalElevation = 0.dp, shadowElevation = 1.dp) {
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CircleBackButton(onBack)
                Spacer(Modifier.width(12.dp))
                Column(Modifier.weight(1f)) {
                    Text(peer?.name ?: "Chat", color = renvaniaColors.textBody, fontSize = 18.sp, fontFamily = robotoFamily)
                    // currentLocalTime is read during composition, so the shown time changes only
                    // when this screen recomposes, not on each clock tick.
                    Text("Local time ${currentLocalTime()}", color = renvaniaColors.textBody, fontSize = 14.sp, fontFamily = rubikFamily)
                }
                Icon(
                    Icons.Default.Close,
                    contentDescription = "close",
                    modifier = Modifier
                        .size(20.dp)
                        .clickable(onClick = onBack),
                    tint = renvaniaColors.inkBlack,
                )
            }
        }
        // Weight 1f gives the message area all the height left between header and composer, which
        // keeps the composer pinned to the bottom.
        Box(Modifier.weight(1f).fillMaxWidth().background(renvaniaColors.background), contentAlignment = Alignment.TopStart) {
            Loadable(state, { vm.load(peerId) }) { d ->
                // The server sends newest first; reversed, the thread reads oldest to newest.
                val messages = d.messages.reversed()
                // Consecutive messages from the same sender form one group, anchored on its first
                // message. With [A(you), B(peer), C(you)] the groups are A→[A], B→[B], C→[C], so
                // every message shows once, in order.
                val messageGroups = mutableListOf<Pair<Message, MutableList<Message>>>()
                // Groups are rebuilt each time the content composes. For the first message
                // lastOrNull is null, and null compared with a Boolean is false, so a new group
                // opens. With [A(you), B(you), C(peer)] the result is A→[A, B] and C→[C].
                messages.forEach { m ->
                    if (messageGroups.lastOrNull()?.first?.mine == m.mine) messageGroups.last().second.add(m)
                    else messageGroups.add(m to mutableListOf(m))
                }
                // contentPadding puts 30dp around the list, and spacedBy puts 21dp between lazy
                // items. Since a whole group is one item, that gap separates groups, not the lines
                // within a group.
                LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(30.dp), verticalArrangement = Arrangement.spacedBy(21.dp)) {
                    // Items are addressed by index with no key, so list positions, not message
                    // identity, tie composed items to groups.
                    items(messageGroups.size) { index ->
                        val entry = messageGroups[index]
                        val anchor = entry.first
                        val groupMessages = entry.second
                        // The sender row has a fixed height of 21dp. Its two weighted dividers
                        // split the leftover width equally on either side of the name.
                        Row(Modifier.fillMaxWidth().height(21.dp), verticalAlignment = Alignment.CenterVertically) {
                            HorizontalDivider(modifier = Modifier.weight(1f), color = renvaniaColors.divider, thickness = 0.5.dp)
                            // The label comes from the anchor's mine flag, which matches every
                            // message in its group because groups only hold same-sender messages.
                            Text("  ${if (anchor.mine) "You" else d.peer.name}  ", color = renvaniaColors.textPrimary, fontSize = 11.6.sp, fontWeight = FontWeight.SemiBold, fontFamily = robotoFamily)
                            HorizontalDivider(modifier = Modifier.weight(1f), color = renvaniaColors.divider, thickness = 0.5.dp)
                        }
                        // Each message text of the group shows under the sender row, in order.
                        groupMessages.forEach { m ->
                            Text(m.text, color = renvaniaColors.textBody, fontSize = 12.sp, fontFamily = rubikFamily, lineHeight = 18.sp, modifier = Modifier.fillMaxWidth(0.9f))
                        }
                    }
                }
            }
        }
        // The composer bar's heavier 8dp shadow separates it from the message area above.
        Surface(color = renvaniaColors.card, tonalElevation = 0.dp, shadowElevation = 8.dp) {
                    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Default.AttachFile, contentDescription = "attach", modifier = Modifier.size(18.dp), tint = renvaniaColors.inkBlack)
                Spacer(Modifier.width(10.dp))
                Icon(Icons.Default.Mic, contentDescription = "voice", modifier = Modifier.size(18.dp), tint = renvaniaColors.textSecondary)
                Spacer(Modifier.width(10.dp))
                OutlinedTextField(
                    value = draft, onValueChange = { draft = it }, singleLine = true,
                    modifier = Modifier.weight(1f),
                    placeholder = { Text("Messages...") }, shape = RoundedCornerShape(14.dp),
                    colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary),
                )
                Spacer(Modifier.width(10.dp))
                // The click is disabled while the draft is blank. When enabled, the draft goes to
                // vm.send untrimmed, and the field is cleared right after that call returns,
                // whatever the call does with the text.
                Surface(
                    modifier = Modifier.clickable(enabled = draft.isNotBlank()) { vm.send(draft); draft = "" },
                    shape = RenvaniaShapes.md, color = ChatSendBlue,
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "send", tint = renvaniaColors.onBrand,
                        modifier = Modifier.padding(10.dp).size(18.dp))
                }
            }
        }
    }
}

/**
 * Formats the current time with a 12-hour pattern in the device locale, so 15:07 becomes "03:07
 * PM" in an English locale. A new formatter is created on each call.
 */
private fun currentLocalTime(): String =
    SimpleDateFormat("hh:mm a", Locale.getDefault()).format(Date())

// ---------------- Sessions ----------------
@Composable
fun SessionsScreen(onBack: () -> Unit, onOpenSession: (Int) -> Unit = {}, vm: SessionsViewModel = viewModel()) {
    // Unlike the team detail and chat thread screens, this screen starts no LaunchedEffect load;
    // it renders whatever state the view model exposes.
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize()) {
        Bar("Sessions", onBack)
        Loadable(state, vm::load) { sessions ->
            LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Tapping the card opens the session by id, while the Register button inside
                // handles its own click separately.
                items(sessions) { s ->
                    Surface(
                        onClick = { onOpenSession(s.id) }, shape = RenvaniaShapes.xl, color = renvaniaColors.card,
                        shadowElevation = 1.dp, modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp),
                    ) {
                        Column(Modifier.padding(16.dp)) {
                            Text(s.title, color = renvaniaColors.textPrimary, style = RenvaniaType.bodyStrong)
                            Spacer(Modifier.height(8.dp))
                            Text(s.whenLabel, color = renvaniaColors.textPrimary, style = RenvaniaType.body)
                            Text(s.venue, color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
                            // Summary line: with 12 registrations it ends in "· 12 registered",
                            // after the host's name.
                            Text("Host: ${s.host.name} · ${s.registered} registered", color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
                            Spacer(Modifier.height(12.dp))
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                                // Registration toggles on the server; the list reloads afterwards.
                                TextButton({ vm.toggleRegister(s.id) }) {
                                    // Both label and color follow s.isRegistered: the error color
                                    // marks the cancel action and the primary color marks the
                                    // register action.
                                    Text(if (s.isRegistered) "Cancel registration" else "Register",
                                        color = if (s.isRegistered) renvaniaColors.error else renvaniaColors.primary)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
