/*
 * Builds the team screens: a new-team form, a team's detail card with its members, an invite view
 * with sharing, and lists of teams and working groups. The form, the detail screen and the team
 * list read state flows from view models. The invite and working-group screens call Api.service
 * directly through the private rememberFetch helper, which turns a suspend call into a UiState and
 * a retry function. Every screen except the form passes its UiState and a retry callback to
 * Loadable, which draws the loaded value. Each screen leaves through callbacks its caller
 * supplies.
 */
package com.renvania.app.ui.screens

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvania.app.data.Api
import com.renvania.app.ui.CreateTeamViewModel
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.TeamDetailViewModel
import com.renvania.app.ui.TeamsViewModel
import com.renvania.app.ui.UiState
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors
import kotlinx.coroutines.CancellationException

/** New team form on [CreateTeamViewModel]; reports the created team's id. */
@Composable
fun NewTeamScreen(onBack: () -> Unit, vm: CreateTeamViewModel = viewModel(), onCreated: (Int) -> Unit) {
    val name by vm.name.collectAsStateWithLifecycle()
    val description by vm.description.collectAsStateWithLifecycle()
    val sending by vm.sending.collectAsStateWithLifecycle()
    val createdId by vm.createdId.collectAsStateWithLifecycle()
    val err by vm.error.collectAsStateWithLifecycle()
    // Keyed on createdId, so onCreated runs once each time the id changes to a non-null value, not
    // on every recomposition. The initial null does nothing.
    LaunchedEffect(createdId) { createdId?.let(onCreated) }
    val colors = OutlinedTextFieldDefaults.colors(focusedBorderColor = renvaniaColors.primary)
    Column(Modifier.fillMaxSize().background(renvaniaColors.background).verticalScroll(rememberScrollState())) {
        TopBarSimple("New Team", onBack)
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            // Each edit is written straight into the view model's name holder and comes back
            // through the collected value, so the view model holds the text that save reads.
            OutlinedTextField(name, { vm.name.value = it }, label = { Text("Team name") }, singleLine = true,
                modifier = Modifier.fillMaxWidth(), colors = colors)
            OutlinedTextField(description, { vm.description.value = it }, label = { Text("Description") },
                modifier = Modifier.fillMaxWidth().height(120.dp), colors = colors)
            err?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // While sending is true the button is replaced by a spinner, so save cannot be tapped
            // again until the view model clears sending.
            if (sending) Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) { CircularProgressIndicator(color = renvaniaColors.primary) }
            else PillButton("Create Team", onClick = vm::save)
        }
    }
}

/** The team's card and members, with the ways on to other teams and working groups. */
@Composable
fun ManageTeamScreen(teamId: Int, onBack: () -> Unit, onDiscover: () -> Unit, onWorkingGroups: () -> Unit, vm: TeamDetailViewModel = viewModel()) {
    val state by vm.state.collectAsStateWithLifecycle()
    // Runs again only when teamId changes. Loadable's retry below calls the same load for the same
    // id.
    LaunchedEffect(teamId) { vm.load(teamId) }
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        TopBarSimple("Manage Team", onBack)
        Loadable(state, { vm.load(teamId) }) { t ->
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                HlCard {
                    Column {
                        Text(t.name, style = RenvaniaType.title, color = renvaniaColors.textPrimary)
                        if (t.description.isNotBlank()) Text(t.description, style = RenvaniaType.body, color = renvaniaColors.textSecondary)
                        // The count comes from t.members, not from the size of memberList.
                        Text("${t.members} members", style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
                    }
                }
                Text("Members", style = RenvaniaType.title, color = renvaniaColors.textPrimary)
                if (t.memberList.isEmpty()) Text("No members yet", color = renvaniaColors.textSecondary)
                t.memberList.forEach { m ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        AvatarCircle(m.name, size = 36)
                        Spacer(Modifier.width(10.dp))
                        // The owner is matched by id, not by name, so if two members share a name
                        // only the owner's row is marked.
                        Text(if (m.id == t.owner.id) "${m.name} (owner)" else m.name, color = renvaniaColors.textPrimary)
                    }
                }
                PillButton("Discover Teams", onClick = onDiscover)
                PillButton("Working Groups", filled = false, onClick = onWorkingGroups)
            }
        }
    }
}

/** The team's invite code and link from the backend, with a share action. */
@Composable
fun InviteTeamMemberScreen(teamId: Int, onBack: () -> Unit) {
    val ctx = LocalContext.current
    // Keyed on teamId, so a new team id restarts the fetch. retry bumps rememberFetch's attempt
    // counter to fetch the same id again.
    val (state, retry) = rememberFetch(teamId) { Api.service.teamInvite(teamId) }
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        TopBarSimple("Invite Members", onBack)
        Loadable(state, retry) { inv ->
            Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                HlCard {
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text(inv.name, style = RenvaniaType.title, color = renvaniaColors.textPrimary)
                        Text("Invite code", style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
                        Text(inv.code, style = RenvaniaType.body, color = renvaniaColors.textPrimary)
                        Text("Invite link", style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
                        Text(inv.link, style = RenvaniaType.body, color = renvaniaColors.textPrimary)
                    }
                }
                // Sends one plain-text line through a chooser. For example, name Growers, link L
                // and code C give "Join Growers: L (code C)".
                PillButton("Share Invite", onClick = {
                    val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, "Join ${inv.name}: ${inv.link} (code ${inv.code})")
                    ctx.startActivity(Intent.createChooser(send, "Share invite"))
                })
            }
        }
    }
}

/** All teams from [TeamsViewModel] as a [SimpleListScreen]; a tap opens the team. */
@Composable
fun TeamDiscoverScreen(onBack: () -> Unit, vm: TeamsViewModel = viewModel(), onOpenTeam: (Int) -> Unit) {
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        TopBarSimple("Discover Teams", onBack)
        // Retry calls vm.load; this screen starts no load itself. A tap maps the tapped name back
        // to a team with firstOrNull, so when names repeat, the first team with that name opens.
        Loadable(state, vm::load) { teams ->
            if (teams.isEmpty()) Text("No teams yet", color = renvaniaColors.textSecondary)
            else SimpleListScreen("All Teams", teams.map { it.name }) { n -> teams.firstOrNull { it.name == n }?.let { onOpenTeam(it.id) } }
        }
    }
}

/** The communities as a [SimpleListScreen]. */
@Composable
fun WorkingGroupsScreen(onBack: () -> Unit) {
    // Unit never changes, so the request runs once while the screen stays composed, and only retry
    // fetches again.
    val (state, retry) = rememberFetch(Unit) { Api.service.communities() }
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        TopBarSimple("Working Groups", onBack)
        // Shows names only; no tap handler is passed, so the rows lead nowhere.
        Loadable(state, retry) { groups ->
            if (groups.isEmpty()) Text("No working groups yet", color = renvaniaColors.textSecondary)
            else SimpleListScreen("All Working Groups", groups.map { it.name })
        }
    }
}

/** Loads [fetch] for [key] as a UiState; the returned function fetches again. */
@Composable
private fun <T> rememberFetch(key: Any, fetch: suspend () -> T): Pair<UiState<T>, () -> Unit> {
    // The attempt counter survives recomposition, and changing it is the only way retry restarts
    // produceState.
    var attempt by remember { mutableIntStateOf(0) }
    // produceState cancels its running producer and starts a new one whenever key or attempt
    // changes.
    val state by produceState<UiState<T>>(UiState.Loading, key, attempt) {
        // Resets to Loading first, so after an Error or a Success a retry shows loading instead of
        // the old result.
        value = UiState.Loading
        // CancellationException is rethrown, so a restart or leaving the composition ends the
        // coroutine instead of showing an Error. Any other exception becomes Error with its
        // message, or "Couldn't load" when the message is null.
        value = try { UiState.Success(fetch()) } catch (e: CancellationException) { throw e } catch (e: Exception) { UiState.Error(e.message ?: "Couldn't load") }
    }
    // The lambda increments the delegated counter, for example from 0 to 1, which changes a
    // produceState key and starts a fresh fetch.
    return state to { attempt++ }
}
