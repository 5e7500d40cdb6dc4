/*
 * Renders the notification screen: a header bar with a back button, then a body chosen from the
 * view model's UiState, which is a spinner, an error with retry, an empty message or a swipeable
 * list. On success the loaded items are copied into a remembered state list that this screen
 * edits, so a swipe from start to end removes an item locally and the list recomposes. Each row
 * splits the notification text into a bold first line and an optional second line. It picks an
 * avatar colour and glyph from the id, and on tap it navigates to the author's profile when the
 * author id is positive.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvania.app.data.NotificationItem
import com.renvania.app.ui.CircleBackButton
import com.renvania.app.ui.NotificationsViewModel
import com.renvania.app.ui.UiState
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

/**
 * onNavigate has no default, so every caller must supply it; this screen passes it routes of the
 * form "profile/<id>". onBack defaults to doing nothing, and vm defaults to the view model that
 * viewModel() returns for the current owner.
 */
@Composable
fun NotificationsScreen(
    onBack: () -> Unit = {},
    vm: NotificationsViewModel = viewModel(),
    onNavigate: (String) -> Unit
) {
    // Collection runs only while the lifecycle is at least STARTED; each new UiState recomposes
    // the when block below.
    val state by vm.state.collectAsStateWithLifecycle()

    Column(modifier = Modifier.fillMaxSize()) {
        // The header sits outside the state switch, so the back button stays on screen while
        // loading, after an error and when the list is empty.
        Surface(color = renvaniaColors.card, shadowElevation = 1.dp) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                CircleBackButton(onBack = onBack)
                Spacer(Modifier.width(12.dp))
                Text("Notifications", color = renvaniaColors.textPrimary, style = RenvaniaType.display.copy(fontSize = 20.sp))
            }
        }
        // Centres the spinner, the error and the empty message; the LazyColumn fills the whole box
        // instead.
        Box(modifier = Modifier.fillMaxSize().background(renvaniaColors.card), contentAlignment = Alignment.Center) {
        // Binding state to s is needed because a delegated property cannot be smart-cast, and the
        // branches read s.message and s.data. The error branch's lambda calls vm.load() to retry.
        when (val s = state) {
            is UiState.Loading   -> CircularProgressIndicator(color = renvaniaColors.primary)
            is UiState.Error     -> ErrorState(s.message) { vm.load() }
            is UiState.Success   -> {
                // Local mutable copy of the loaded notifications
                val items = remember(s.data) { mutableStateListOf<NotificationItem>().apply { addAll(s.data) } }

                // This checks the local list, so the empty message also appears once every item
                // has been swiped away, not only when the load returned nothing.
                if (items.isEmpty()) {
                    Text("No notifications", color = renvaniaColors.textSecondary)
                } else {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // Keying by id lets each row's swipe state follow its item when earlier
                        // items are removed; Compose lazy lists throw if two items share a key, so
                        // ids must be unique.
                        items(items, key = { it.id }) { notif ->
                            SwipeToDismissBox(
                                state = rememberSwipeToDismissBoxState(
                                    confirmValueChange = { value ->
                                        if (value == SwipeToDismissBoxValue.StartToEnd) {
                                            // Removal happens only in the remembered list; nothing
                                            // here tells the view model, and a new s.data value
                                            // rebuilds the list from scratch. removeAll drops
                                            // every entry with this id.
                                            items.removeAll { it.id == notif.id }
                                            // Returning true lets the box settle in the dismissed
                                            // position; every other target value gets false, which
                                            // matches enableDismissFromEndToStart = false below.
                                            true
                                        } else false
                                    }
                                ),
                                enableDismissFromEndToStart = false,
                                backgroundContent = {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxSize()
                                            .background(renvaniaColors.primary)
                                            .padding(start = 20.dp),
                                        contentAlignment = Alignment.CenterStart
                                    ) {
                                        // The delete icon is pinned to the start edge because the
                                        // row can only be dragged from start to end, which
                                        // uncovers this side first.
                                        Icon(Icons.Outlined.Delete, contentDescription = "Supprimer",
                                            tint = renvaniaColors.accent, modifier = Modifier.size(22.dp))
                                    }
                                }
                            ) {
                                val colors = renvaniaColors
                                // The first part becomes the bold name line and the second becomes
                                // the optional line below it.
                                val (name, email) = splitNotifText(notif.text)
                                // The colour and glyph cycle through the five entries by id. For
                                // example, id 7 gives 7 mod 5 = 2, which is the accent colour with
                                // "✆". floorMod keeps a negative id in range.
                                val avatarStyle = listOf(
                                    colors.primaryLight to "⚡",
                                    Color(0xFF4A90E2) to "♥",
                                    colors.accent to "✆",
                                    colors.secondary to "✎",
                                    Color(0xFFFFB74D) to "✩",
                                )[Math.floorMod(notif.id, 5)]

                                // A tap opens the profile of the user who caused the notification.
                                Surface(color = Color.Transparent, modifier = Modifier.clickable { if (notif.author.id > 0) onNavigate("profile/${notif.author.id}") }) {
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(horizontal = 16.dp, vertical = 12.dp),
                                        verticalAlignment = Alignment.CenterVertically,
                                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                                    ) {
                                        // Avatar
                                        Box(
                                            modifier = Modifier.size(44.dp).clip(CircleShape)
                                                .background(avatarStyle.first),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // The glyph is drawn in white on every avatar colour
                                            // from the list above.
                                            Text(avatarStyle.second, fontSize = 18.sp, color = Color.White)
                                        }

                                        // weight(1f) gives the text column all the width left
                                        // after the 44.dp avatar and the time column, so long text
                                        // is cut with an ellipsis instead of pushing the time off
                                        // screen.
                                        Column(modifier = Modifier.weight(1f)) {
                                            Text(
                                                name,
                                                fontWeight = FontWeight.SemiBold,
                                                fontSize = 13.sp,
                                                color = colors.textPrimary,
                                                maxLines = 1, overflow = TextOverflow.Ellipsis
                                            )
                                            // When splitNotifText returns an empty second part,
                                            // the second line is left out rather than shown blank,
                                            // so the name sits alone.
                                            if (email.isNotEmpty()) {
                                                Text(
                                                    email,
                                                    fontSize = 12.sp,
                                                    color = colors.textSecondary,
                                                    maxLines = 1, overflow = TextOverflow.Ellipsis
                                                )
                                            }
                                        }

                                        // Time
                                        Column(horizontalAlignment = Alignment.End) {
                                            // timeAgo is shown as stored on the item; no
                                            // formatting happens here.
                                            Text(notif.timeAgo, fontSize = 11.sp, color = colors.textSecondary)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        }
    }
}

/** Parse "Standard Name: email" → Pair(name, email). */
private fun splitNotifText(text: String): Pair<String, String> {
    // indexOf finds the first ": ", so any later ": " stays inside the second part.
    val sep = text.indexOf(": ")
    // sep > 0 needs at least one character before the separator. For "Admin: joined", sep is 5,
    // which gives "Admin" and, after skipping the two separator characters, "joined". A text
    // starting with ": " has sep 0, and a text with no separator has sep -1. Both are returned
    // whole with an empty second part.
    return if (sep > 0) text.substring(0, sep) to text.substring(sep + 2)
    else text to ""
}
