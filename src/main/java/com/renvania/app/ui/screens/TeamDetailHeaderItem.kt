/*
 * Adds one lazy-list item showing a team's name, description, member count, a join toggle and an
 * invite button. The toggle only forwards clicks to the view model's toggleJoin, so its shown
 * state comes from the team value passed in. The invite button launches a coroutine that asks
 * Api.service for an invite code, then shows the code or an error in a toast.
 */
package com.renvania.app.ui.screens

import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.renvania.app.data.Api
import com.renvania.app.data.Team
import com.renvania.app.ui.TeamDetailViewModel
import com.renvania.app.ui.theme.RenvaniaShapes
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors
import kotlinx.coroutines.launch

/** Team header with the join toggle and the invite action. */
internal fun LazyListScope.teamDetailHeader(team: Team, model: TeamDetailViewModel) {
    // The whole header is one ordinary item, so it scrolls away with the rest of the list.
    item {
        Column(
            Modifier
                .fillMaxWidth()
                .background(renvaniaColors.card)
                .padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(team.name, style = RenvaniaType.title, color = renvaniaColors.textPrimary)
            Text(team.description, style = RenvaniaType.body, color = renvaniaColors.textSecondary)
            Spacer(Modifier.height(6.dp))
            // The count is interpolated as-is, so 12 members shows as "12 members".
            Text(
                "${team.members} members",
                style = RenvaniaType.caption,
                color = renvaniaColors.textSecondary
            )
            Spacer(Modifier.height(14.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The pill gets team.isMember and both labels. A click only calls toggleJoin, so
                // the pill changes when a new team value reaches this item.
                TogglePill(
                    team.isMember,
                    "Joined ✓",
                    "Join team",
                    { model.toggleJoin() }
                )
                // The context is read here during composition because the click lambda runs
                // outside composition, where LocalContext can't be read.
                val ctx = LocalContext.current
                // This scope is cancelled when the item leaves composition, which also cancels any
                // invite request still pending.
                val scope = rememberCoroutineScope()
                Surface(
                    modifier = Modifier.clickable {
                        // Each tap launches its own request, and nothing stops repeated taps.
                        scope.launch {
                            // A failure shows its own toast instead of the code.
                            try {
                                // Any exception from this call or the success toast is caught
                                // below and shown as the short error toast.
                                val inv = Api.service.teamInvite(team.id)
                                // The code stays on screen longer than the short error message.
                                Toast.makeText(ctx, "Invite: ${inv.code}", Toast.LENGTH_LONG).show()
                            } catch (e: Exception) { Toast.makeText(ctx, "Couldn't get an invite code", Toast.LENGTH_SHORT).show() }
                        }
                    },
                    shape = RenvaniaShapes.pill,
                    color = renvaniaColors.card,
                    border = BorderStroke(1.5.dp, renvaniaColors.secondary),
                    content = {
                        Text("Invite", style = RenvaniaType.caption.copy(fontWeight = FontWeight.Bold), color = renvaniaColors.secondary,
                            modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp))
                    }
                )
            }
        }
    }
}
