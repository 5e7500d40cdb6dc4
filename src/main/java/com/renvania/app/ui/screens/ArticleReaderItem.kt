/*
 * Renders one article as a padded column: the title, then a byline row, then the body text. The
 * byline row holds a clickable author section and an optional date. The author section shows an
 * avatar and a name, and it reports the author's id through onAuthor only when the article has an
 * author. Missing data degrades in place: a missing avatar becomes a blank circle, a missing or
 * blank name becomes a fixed label, and an empty date or body is left out.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.renvania.app.data.Article
import com.renvania.app.ui.theme.renvaniaColors
import com.renvania.app.ui.theme.oswaldFamily
import com.renvania.app.ui.theme.robotoFamily
import com.renvania.app.ui.theme.rubikFamily

/**
 * Reads only the given article and keeps no state. Its single output is the onAuthor call, which
 * receives the author's id.
 */
@Composable
internal fun LazyItemScope.ArticleReaderItem(
    article: Article,
    onAuthor: (Int) -> Unit,
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = article.title,
            color = renvaniaColors.inkBlack,
            fontSize = 22.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = oswaldFamily,
            lineHeight = 28.sp,
        )
        // The byline row fills the full width. The author section takes all leftover space through
        // weight, so the date, when shown, sits at the right end.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp, bottom = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clicking is disabled when the author is null. The let call repeats that null check
            // inside the handler, so onAuthor is never called with a missing author.
            Row(
                modifier = Modifier.weight(1f).clickable(
                    enabled = article.author != null,
                ) { article.author?.let { onAuthor(it.id) } },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null author and a null avatar both become an empty string here, so one
                // emptiness check chooses between the image and the placeholder.
                val av = article.author?.avatar ?: ""
                if (av.isNotEmpty()) {
                    AsyncImage(
                        model = av,
                        contentDescription = null,
                        modifier = Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(renvaniaColors.border),
                        contentScale = ContentScale.Crop,
                    )
                } else {
                    // The placeholder uses the same 28dp size, circle clip and background as the
                    // image, so the name lines up the same way in both cases.
                    Box(
                        modifier = Modifier
                            .size(28.dp)
                            .clip(CircleShape)
                            .background(renvaniaColors.border),
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                // A null author, a null name, or a blank name such as "  " fails the check and
                // falls back to "Brightvale".
                val name = article.author?.name?.takeIf { it.isNotBlank() } ?: "Brightvale"
                Text(
                    text = name,
                    color = renvaniaColors.textPrimary,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = robotoFamily,
                )
            }
            // An empty date label removes the Text entirely, so no empty space is left at the end
            // of the row.
            if (article.dateLabel.isNotEmpty()) {
                Text(
                    text = article.dateLabel,
                    color = renvaniaColors.textSecondary,
                    fontSize = 12.sp,
                    fontFamily = robotoFamily,
                )
            }
        }
        // When the body is empty the whole Text is skipped, and its 8dp top and 16dp bottom
        // padding go with it.
        if (article.body.isNotEmpty()) {
            Text(
                text = article.body,
                modifier = Modifier.padding(top = 8.dp, bottom = 16.dp),
                color = ArtMeta,
                fontSize = 14.sp,
                fontFamily = rubikFamily,
                lineHeight = 22.sp,
            )
        }
    }
}
