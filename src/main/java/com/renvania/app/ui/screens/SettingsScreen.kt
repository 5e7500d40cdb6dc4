/*
 * Renders the settings page from SettingsViewModel state. It collects the state and error flows
 * and uses a default Settings until data loads, then draws a fixed header and a scrolling list of
 * rows. Navigation rows pass a route string to onNavigate. Switch rows build a changed copy of the
 * current Settings and send it to vm.patch. A one-off error becomes a toast, while an Error load
 * state puts a retry block at the top of the list.
 */
package com.renvania.app.ui.screens

import android.content.Context
import android.widget.Toast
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.renvania.app.data.Author
import com.renvania.app.data.Settings
import com.renvania.app.ui.Avatar
import com.renvania.app.ui.CircleBackButton
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.SettingsViewModel
import com.renvania.app.ui.UiState
import com.renvania.app.ui.rememberMeAvatar
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

/**
 * onNavigate receives bare route names: "language", "saved", "sessions", "agreement" or "version".
 * The caller decides what each one opens.
 */
@Composable
fun SettingsScreen(onBack: () -> Unit = {}, onSignOut: () -> Unit = {}, onNavigate: (String) -> Unit, vm: SettingsViewModel = viewModel()) {
    val ctx = LocalContext.current
    // The flags come from the settings saved on the backend; until they load the defaults show,
    // and patch does nothing.
    val state by vm.state.collectAsStateWithLifecycle()
    val error by vm.error.collectAsStateWithLifecycle()
    // Keyed on the error value, so each new non-null message shows one toast. Null shows nothing,
    // and an unchanged value does not relaunch the effect.
    LaunchedEffect(error) { error?.let { toast(ctx, it) } }
    // Coming back from a page that saved a setting (such as the language page), fetch it again.
    LaunchedEffect(Unit) { if (state is UiState.Success) vm.load() }
    // Loading and Error both fall back to a fresh Settings(), so every row still renders with
    // default values.
    val st = (state as? UiState.Success)?.data ?: Settings()

    Column(Modifier.fillMaxSize()) {
        Surface(color = renvaniaColors.card, shadowElevation = 1.dp) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                CircleBackButton(onBack); Spacer(Modifier.width(12.dp))
                Avatar(Author(avatar = rememberMeAvatar()), 40)
                Spacer(Modifier.weight(1f))
                Text("Settings", color = renvaniaColors.inkBlack, style = RenvaniaType.display)
            }
        }
        Column(
            Modifier.fillMaxSize().background(renvaniaColors.background).verticalScroll(rememberScrollState()).padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            (state as? UiState.Error)?.let { ErrorState(it.message) { vm.load() } }
            GroupHeader("Account Settings")
            // The current language value is drawn in brand color between the title and the
            // chevron.
            NavRow("Langauage Change", st.language) { onNavigate("language") }
            NavRow("Saved Items") { onNavigate("saved") }
            NavRow("Sessions") { onNavigate("sessions") }

            GroupHeader("Privacy Settings")
            // The three privacy switches are one saved choice: turning one on selects it.
            ToggleRow("Everyone", st.privacy == "everyone") { if (it) vm.patch(st.copy(privacy = "everyone")) }
            ToggleRow("Only My Contacts", st.privacy == "contacts") { if (it) vm.patch(st.copy(privacy = "contacts")) }
            ToggleRow("Only Selected Groups", st.privacy == "groups") { if (it) vm.patch(st.copy(privacy = "groups")) }

            // Unlike the privacy rows, this switch patches in both directions, sending st with
            // only notificationsOn changed.
            ToggleRow("Notification On", st.notificationsOn, strong = true) { vm.patch(st.copy(notificationsOn = it)) }

            NavRow("Help") { toast(ctx, "Help & support") }
            NavRow("Shipping Address") { toast(ctx, "Shipping address") }
            NavRow("User Agreement") { onNavigate("agreement") }
            NavRow("Version Info") { onNavigate("version") }

            Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                // The toast is queued first, then control passes to onSignOut.
                PillButton("SIGN OUT", onClick = { toast(ctx, "Signed out"); onSignOut() }, filled = true)
            }
        }
    }
}

/**
 * A short platform toast, used both for errors and for rows that have no page of their own.
 */
private fun toast(ctx: Context, m: String) = Toast.makeText(ctx, m, Toast.LENGTH_SHORT).show()

@Composable
private fun GroupHeader(title: String) = Text(
    title, modifier = Modifier.padding(horizontal = 16.dp),
    color = renvaniaColors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Medium,
)

/**
 * The trailing text is drawn only when it is non-null, followed by a 4dp gap before the chevron.
 * Because clickable comes before padding, the padding is part of the click target.
 */
@Composable
private fun NavRow(title: String, trailing: String? = null, onClick: () -> Unit = {}) = Row(
    Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 4.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    Text(title, color = renvaniaColors.textBody, fontSize = 15.sp)
    Spacer(Modifier.weight(1f))
    if (trailing != null) { Text(trailing, color = renvaniaColors.primary, fontSize = 15.sp); Spacer(Modifier.width(4.dp)) }
    Icon(Icons.Default.ChevronRight, null, tint = renvaniaColors.secondary)
}

/**
 * The row itself is not clickable; only the Switch reports changes. Since checked comes from
 * value, the switch shows whatever the caller passes back rather than its own tap. strong sets the
 * title to medium weight.
 */
@Composable
private fun ToggleRow(title: String, value: Boolean, strong: Boolean = false, onChange: (Boolean) -> Unit) = Row(
    Modifier.fillMaxWidth().padding(horizontal = 16.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    Text(title, color = renvaniaColors.textBody, fontSize = 15.sp, fontWeight = if (strong) FontWeight.Medium else FontWeight.Normal)
    Spacer(Modifier.weight(1f))
    Switch(
        checked = value, onCheckedChange = onChange,
        colors = SwitchDefaults.colors(
            checkedThumbColor = renvaniaColors.onBrand,
            checkedTrackColor = renvaniaColors.primary,
        ),
    )
}
