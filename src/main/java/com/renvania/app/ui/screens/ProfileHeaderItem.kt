/*
 * Draws a profile header as one lazy grid item: a round avatar, the name with an optional verified
 * mark, an optional role line, three stat counts and, only on someone else's profile, a row of
 * three action buttons. The class holds the profile to show and the handlers those buttons use.
 * Message passes the profile id to the onMessage callback. Follow calls the view model's
 * toggleFollow. Share starts a system chooser through the held Context.
 */
package com.renvania.app.ui.screens

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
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
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.renvania.app.data.Profile
import com.renvania.app.ui.ProfileViewModel
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

private class ProfileHeaderItem(
    private val profile: Profile,
    private val onMessage: (userId: Int) -> Unit,
    private val model: ProfileViewModel,
    private val context: Context,
) {
    /**
     * The LazyGridItemScope receiver means this can only be called from inside a lazy grid item's
     * content.
     */
    @Composable
    fun LazyGridItemScope.Content() {
        // Everything is centred horizontally in a full-width column with 16dp side and 18dp
        // vertical padding.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 18.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Avatar
            Image(
                painter = rememberAsyncImagePainter(profile.avatar),
                contentDescription = profile.name,
                modifier = Modifier
                    .size(88.dp)
                    .clip(CircleShape)
                    .background(renvaniaColors.muted),
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = profile.name,
                    color = renvaniaColors.textPrimary,
                    style = RenvaniaType.headline.copy(fontSize = 16.sp),
                )
                // The 4dp gap sits inside the condition, so an unverified name has no trailing
                // space and stays centred.
                if (profile.verified) {
                    Spacer(Modifier.width(4.dp))
                    Icon(
                        Icons.Default.CheckCircle,
                        contentDescription = "verified",
                        tint = renvaniaColors.primary,
                        modifier = Modifier.size(18.dp),
                    )
                }
            }
            // An empty role skips both the text and its 2dp spacer, so the stats follow the name
            // after only the 16dp gap.
            if (profile.role.isNotEmpty()) {
                Spacer(Modifier.height(2.dp))
                Text(text = profile.role, color = renvaniaColors.textPrimary, style = RenvaniaType.body)
            }

            Spacer(Modifier.height(16.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.Top,
            ) {
                // SpaceEvenly spreads the three counts across the full width in the order
                // Followers, Following, Posts.
                Stat(profile.followers, "Followers")
                Stat(profile.following, "Following")
                Stat(profile.postCount, "Posts")
            }

            // On the user's own profile this block, including its spacer, is left out, so the
            // header ends directly after the stats.
            if (!profile.isMe) {
                Spacer(Modifier.height(16.dp))
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp),
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // Each button has weight 1f, so the three split equally what remains after
                    // 24dp of padding on each side and two 10dp gaps.
                    ProfileActionButton("Message", renvaniaColors.secondary, Modifier.weight(1f)) {
                        onMessage(profile.id)
                    }
                    // The label, background and text colour all depend on isFollowing. When
                    // following, the button shows "Following" in textPrimary on a muted
                    // background. Otherwise it shows "Follow" in onBrand on the primary colour.
                    ProfileActionButton(
                        label = if (profile.isFollowing) "Following" else "Follow",
                        bg = if (profile.isFollowing) renvaniaColors.muted else renvaniaColors.primary,
                        modifier = Modifier.weight(1f),
                        textColor = if (profile.isFollowing) renvaniaColors.textPrimary else renvaniaColors.onBrand,
                    ) {
                        // The click only tells the model to toggle. The label above reads
                        // profile.isFollowing, so it changes only when the header is drawn again
                        // with an updated profile.
                        model.toggleFollow()
                    }
                    ProfileActionButton(
                        "Share",
                        renvaniaColors.muted,
                        Modifier.weight(1f),
                        renvaniaColors.textPrimary,
                    ) {
                        // This builds a plain-text ACTION_SEND intent whose text is the profile
                        // name followed by " on Mapleview".
                        val send = Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, "${profile.name} on Mapleview")
                        }
                        // Wrapping the intent in createChooser lets the user pick the target app,
                        // titled "Share profile".
                        context.startActivity(Intent.createChooser(send, "Share profile"))
                    }
                }
            }
        }
    }
}
