/*
 * Draws the header of a profile list as one centered column: avatar, name with an optional
 * verified badge, role, three counters, and one action button. Every value shown comes from the
 * passed Profile, while the button hands clicks back out, to the view model's toggleFollow for
 * other users and to onEdit for the viewer's own profile.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.renvania.app.data.Profile
import com.renvania.app.ui.ProfileViewModel
import com.renvania.app.ui.theme.RenvaniaShapes
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

// Header item of the profile list: avatar, name, role, counters and the follow/edit button.
@Composable
internal fun LazyItemScope.ProfileItemContent(
    profile: Profile,
    onEdit: () -> Unit,
    viewModel: ProfileViewModel
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The avatar is clipped to an 88dp circle, and the muted circular background is seen
        // wherever the image paints nothing, for example before it loads; Crop fills the circle
        // without distortion.
        AsyncImage(
            model = profile.avatar, contentDescription = profile.name,
            modifier = Modifier.size(88.dp).clip(CircleShape).background(renvaniaColors.muted, CircleShape),
            contentScale = ContentScale.Crop
        )
        Spacer(Modifier.height(8.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(profile.name, style = RenvaniaType.title, color = renvaniaColors.textPrimary)
            // The 4dp gap is added only with the badge, so unverified names stay centered; the
            // badge has a null content description, so screen readers skip it.
            if (profile.verified) {
                Spacer(Modifier.width(4.dp))
                Icon(Icons.Default.Verified, null, modifier = Modifier.size(16.dp), tint = renvaniaColors.primary)
            }
        }
        Text(profile.role, style = RenvaniaType.body, color = renvaniaColors.textSecondary)
        Spacer(Modifier.height(16.dp))
        // Counters are spaced 36dp apart, top-aligned, always in the order Followers, Following,
        // Posts.
        Row(horizontalArrangement = Arrangement.spacedBy(36.dp), verticalAlignment = Alignment.Top) {
            Stat(profile.followers, "Followers")
            Stat(profile.following, "Following")
            Stat(profile.postCount, "Posts")
        }
        Spacer(Modifier.height(14.dp))
        // Only another user's profile gets the follow button: followed shows as an outlined card
        // with a 1.5dp primary border, not followed as a solid primary pill. toggleFollow takes no
        // argument, so the view model decides which profile it acts on.
        if (!profile.isMe) {
            Surface(
                shape = RenvaniaShapes.pill,
                color = if (profile.isFollowing) renvaniaColors.card else renvaniaColors.primary,
                border = if (profile.isFollowing) androidx.compose.foundation.BorderStroke(1.5.dp, renvaniaColors.primary) else null,
                modifier = Modifier.clickable { viewModel.toggleFollow() }
            ) { ProfileFollowLabel(profile) }
        } else {
            // The viewer's own profile instead gets an edit button in the same outlined style as
            // the followed state, passing the click to onEdit.
            Surface(
                shape = RenvaniaShapes.pill, color = renvaniaColors.card,
                border = androidx.compose.foundation.BorderStroke(1.5.dp, renvaniaColors.primary),
                modifier = Modifier.clickable(onClick = onEdit)
            ) {
                Text("Edit profile", style = RenvaniaType.sub, color = renvaniaColors.primary, modifier = Modifier.padding(horizontal = 18.dp, vertical = 8.dp))
            }
        }
        Spacer(Modifier.height(12.dp))
    }
}
