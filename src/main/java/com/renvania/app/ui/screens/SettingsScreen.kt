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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvania.app.data.Author
import com.renvania.app.ui.Avatar
import com.renvania.app.ui.CircleBackButton
import com.renvania.app.ui.PillButton
import com.renvania.app.ui.rememberMeAvatar
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

@Composable
fun SettingsScreen(onBack: () -> Unit = {}, onSignOut: () -> Unit = {}) {
    val ctx = LocalContext.current
    // These flags are held with remember only, so they start from these defaults each time the
    // screen enters composition and are not written anywhere else.
    var everyone by remember { mutableStateOf(true) }
    var contacts by remember { mutableStateOf(false) }
    var groups by remember { mutableStateOf(false) }
    var notif by remember { mutableStateOf(true) }

    Column(Modifier.fillMaxSize()) {
        Surface(color = renvaniaColors.card, shadowElevation = 1.dp) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                CircleBackButton(onBack); Spacer(Modifier.width(12.dp))
                Avatar(Author(avatarUrl = rememberMeAvatar()), 40)
                // The weighted spacer pushes the title to the right edge.
                Spacer(Modifier.weight(1f))
                Text("Settings", color = renvaniaColors.inkBlack, style = RenvaniaType.display)
            }
        }
        // Background comes before verticalScroll so it fills the visible area, while the padding
        // after it sits inside the scrolled content and moves with it.
        Column(
            Modifier.fillMaxSize().background(renvaniaColors.background).verticalScroll(rememberScrollState()).padding(vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            GroupHeader("Account Settings")
            NavRow("Langauage Change", "English") { toast(ctx, "Language settings") }
            NavRow("Saved Items") { toast(ctx, "Saved items") }

            GroupHeader("Privacy Settings")
            // Each privacy switch keeps its own state; turning one on leaves the other two
            // unchanged.
            ToggleRow("Everyone", everyone) { everyone = it }
            ToggleRow("Only My Contacts", contacts) { contacts = it }
            ToggleRow("Only Selected Groups", groups) { groups = it }

            ToggleRow("Notification On", notif, strong = true) { notif = it }

            NavRow("Help") { toast(ctx, "Help & support") }
            NavRow("Shipping Address") { toast(ctx, "Shipping address") }

            Box(Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                // The toast is raised before onSignOut runs, so it appears even if the callback
                // leaves this screen.
                PillButton("SIGN OUT", onClick = { toast(ctx, "Signed out"); onSignOut() }, filled = true)
            }
        }
    }
}

private fun toast(ctx: Context, m: String) = Toast.makeText(ctx, m, Toast.LENGTH_SHORT).show()

@Composable
private fun GroupHeader(title: String) = Text(
    title, modifier = Modifier.padding(horizontal = 16.dp),
    color = renvaniaColors.textPrimary, fontSize = 17.sp, fontWeight = FontWeight.Medium,
)

@Composable
private fun NavRow(title: String, trailing: String? = null, onClick: () -> Unit = {}) = Row(
    Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 4.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    Text(title, color = renvaniaColors.textBody, fontSize = 15.sp)
    Spacer(Modifier.weight(1f))
    // With no trailing text, the chevron follows the spacer directly, with no extra gap.
    if (trailing != null) { Text(trailing, color = renvaniaColors.primary, fontSize = 15.sp); Spacer(Modifier.width(4.dp)) }
    Icon(Icons.Default.ChevronRight, null, tint = renvaniaColors.secondary)
}

/**
 * The switch is controlled: it shows value and moves only when onChange writes the new state back.
 * Only the switch reacts to taps, not the row.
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
