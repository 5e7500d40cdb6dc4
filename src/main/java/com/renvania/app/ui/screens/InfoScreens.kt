/*
 * Compose screens for a single session's details and registration, the language setting, and two
 * static information pages. The two data-backed screens collect a view model's state flow and
 * render it through Loadable, passing the view model's load as the reload callback. User actions
 * go back to the same view model through toggleRegister or patch, and the screen redraws from
 * whatever state the flow emits next. The static pages share StaticPage, which lays out a top bar
 * over a scrolling column of paragraphs.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.SessionsViewModel
import com.renvania.app.ui.SettingsViewModel
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

/** One session from [SessionsViewModel]: details, register / unregister, and the host's profile. */
@Composable
fun SessionRegisterScreen(sessionId: Int, onBack: () -> Unit, vm: SessionsViewModel = viewModel(), onOpenAdmin: (Int) -> Unit) {
    // Collected with lifecycle awareness, so the flow is observed only while the screen is at
    // least started.
    val state by vm.state.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        TopBarSimple("Session", onBack)
        // The session is found by id in the whole loaded list. An id that is not in the list shows
        // the not-found text instead of an empty page.
        Loadable(state, vm::load) { list ->
            val s = list.firstOrNull { it.id == sessionId }
            if (s == null) Text("Session not found", color = renvaniaColors.textSecondary)
            else Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                HlCard {
                    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(s.title, style = RenvaniaType.title, color = renvaniaColors.textPrimary)
                        // Builds up to three detail lines: the when-label, date and time joined by
                        // a middle dot, and the venue. Blank entries are dropped, so with only a
                        // time set the middle line is just the time, and with neither date nor
                        // time it disappears.
                        listOf(s.whenLabel, listOfNotNull(s.date, s.time).joinToString(" · "), s.venue)
                            .filter { it.isNotBlank() }.forEach { Text(it, style = RenvaniaType.body, color = renvaniaColors.textSecondary) }
                        Text("${s.registered} registered", style = RenvaniaType.caption, color = renvaniaColors.textSecondary)
                    }
                }
                // The whole row, avatar and name together, opens the host through onOpenAdmin with
                // the host's id.
                Row(Modifier.fillMaxWidth().clickable { onOpenAdmin(s.host.id) }, verticalAlignment = Alignment.CenterVertically) {
                    AvatarCircle(s.host.name)
                    Spacer(Modifier.width(10.dp))
                    Text("Hosted by ${s.host.name}", style = RenvaniaType.body, color = renvaniaColors.textPrimary)
                }
                // One button serves both actions. Its label and filled style follow isRegistered,
                // and a click always calls toggleRegister with this session's id.
                PillButton(if (s.isRegistered) "Unregister" else "Register", filled = !s.isRegistered, onClick = { vm.toggleRegister(s.id) })
            }
        }
    }
}

/**
 * The fixed language choices, shown in this order.
 */
private val LANGUAGES = listOf("English", "Hindi", "Tamil", "Telugu", "Marathi")

/** The language setting, saved through [SettingsViewModel.patch]. */
@Composable
fun LanguageScreen(vm: SettingsViewModel = viewModel(), onBack: () -> Unit) {
    val state by vm.state.collectAsStateWithLifecycle()
    val err by vm.error.collectAsStateWithLifecycle()
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        TopBarSimple("Language", onBack)
        // A non-null error from the view model is shown above the content, whatever the load state
        // is.
        err?.let { Text(it, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(16.dp)) }
        // Inside, the saved language is appended to the fixed list and duplicates are removed.
        // Because distinct keeps first occurrences, a listed language stays in its place, and an
        // unlisted one such as "Bengali" appears once at the end.
        Loadable(state, vm::load) { s ->
            Column(Modifier.fillMaxSize().padding(vertical = 8.dp)) {
                (LANGUAGES + s.language).distinct().forEach { l ->
                    Row(Modifier.fillMaxWidth().clickable { vm.patch(s.copy(language = l)) }.padding(horizontal = 16.dp),
                        verticalAlignment = Alignment.CenterVertically) {
                        // Tapping the row and tapping the radio button send the same patch: a copy
                        // of the current settings with only the language changed.
                        RadioButton(selected = s.language == l, onClick = { vm.patch(s.copy(language = l)) },
                            colors = RadioButtonDefaults.colors(selectedColor = renvaniaColors.primary))
                        Text(l, style = RenvaniaType.body, color = renvaniaColors.textPrimary)
                    }
                }
            }
        }
    }
}

/** Static user agreement. */
@Composable
fun UserAgreementScreen(onBack: () -> Unit) {
    StaticPage("User Agreement", onBack, listOf(
        "By using Renvania you agree to share only content you own or may share, and to treat other members with respect.",
        "Listings, posts and expert queries are published by their authors, who are responsible for them. Renvania does not take part in the deals made between members.",
        "You can stop using Renvania at any time. Content that breaks these terms may be removed.",
    ))
}

/** Static version page; the version name comes from the installed package. */
@Composable
fun VersionInfoScreen(onBack: () -> Unit) {
    val ctx = LocalContext.current
    // An exception from the package lookup and a null versionName both fall back to "1.0".
    val version = runCatching { ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName }.getOrNull() ?: "1.0"
    StaticPage("Version Info", onBack, listOf("Renvania", "Version $version"))
}

/**
 * Shared layout for the static pages: a top bar with the back action, then the paragraphs in a
 * padded column that scrolls when they are taller than the screen.
 */
@Composable
private fun StaticPage(title: String, onBack: () -> Unit, paragraphs: List<String>) {
    Column(Modifier.fillMaxSize().background(renvaniaColors.background)) {
        TopBarSimple(title, onBack)
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            paragraphs.forEach { Text(it, style = RenvaniaType.body, color = renvaniaColors.textSecondary) }
        }
    }
}
