/*
 * Renders one team's detail card as a lazy-list item: an optional cropped cover image, the name,
 * an optional description, a member count, and Join and Invite buttons. The class holds the team,
 * view model, coroutine scope and context that Item reads. Item is an extension on LazyItemScope,
 * so it can only be called from inside a lazy list item block. Join taps go straight to the view
 * model, while Invite starts a coroutine on the supplied scope.
 */
package com.renvania.app.ui.screens

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.renvania.app.data.Team
import com.renvania.app.ui.TeamDetailViewModel
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors
import com.renvania.app.ui.theme.robotoFamily
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

 /**
  * The constructor holds everything the card needs, so Item takes no parameters and gets its
  * content and callbacks from these fields.
  */
 internal class TeamDetailFeedItem(
    val team: Team,
    val model: TeamDetailViewModel,
    val scope: CoroutineScope,
    val ctx: Context,
) {
    @Composable
    fun LazyItemScope.Item() {
        Column(
            modifier = Modifier.fillMaxWidth().background(renvaniaColors.card),
        ) {
            // A blank or whitespace-only cover URL skips the image entirely, so the card starts
            // directly with the padded text block instead of showing an empty 217dp gap.
            if (team.cover.isNotBlank()) {
                AsyncImage(
                    model = team.cover,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier
                        .fillMaxWidth().height(217.dp)
                        .background(renvaniaColors.muted),
                )
            }
            Column(Modifier.padding(16.dp)) {
                Text(
                    team.name,
                    color = renvaniaColors.textPrimary,
                    fontFamily = robotoFamily,
                    fontWeight = FontWeight.Medium,
                    fontSize = 20.sp,
                )
                // The 4dp spacer sits inside this check, so a card without a description has no
                // extra gap under the name.
                if (team.description.isNotBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        team.description,
                        color = renvaniaColors.textSecondary,
                        style = RenvaniaType.body,
                    )
                }
                Spacer(Modifier.height(12.dp))
                // Member count with leaf icon, left-aligned.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(
                        Icons.Filled.Eco, contentDescription = null,
                        tint = renvaniaColors.primary, modifier = Modifier.size(18.dp),
                    )
                    Spacer(Modifier.width(8.dp))
                    // Shows the raw count followed by a fixed word, so a members value of 12
                    // renders as "12 Members".
                    Text(
                        "${team.members} Members",
                        color = renvaniaColors.textPrimary,
                        fontFamily = robotoFamily,
                        fontSize = 14.sp,
                    )
                }
                Spacer(Modifier.height(14.dp))
                // Both buttons get weight 1f, so they share the row's width equally after the 24dp
                // gap between them.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(24.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The label comes from team.isMember when Item composes, and the same button
                    // calls toggleJoin whichever label it shows.
                    SolidGreenButton(
                        if (team.isMember) "Joined" else "Join",
                        Modifier.weight(1f),
                    ) { model.toggleJoin() }
                    SolidGreenButton("Invite", Modifier.weight(1f)) {
                        // sendInvite runs in a coroutine on the passed-in scope, so it runs under
                        // that scope's lifetime rather than inside the click callback.
                        scope.launch { sendInvite(team, ctx) }
                    }
                }
            }
        }
    }
}
