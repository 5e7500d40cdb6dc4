package com.renvania.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.renvania.app.ui.CircleBackButton
import com.renvania.app.ui.UiState
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

// This file holds part of the screen helpers: a top bar with an optional
// back button and action slot, and a wrapper that shows loading, error or
// content for a UiState.
@Composable
private fun TopBarSimple(
    title: String,
    onBack: (() -> Unit)? = null,
    action: (@Composable () -> Unit)? = null
) {
    Surface(color = renvaniaColors.card, shadowElevation = 1.dp) {
        Row(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (onBack != null) {
                CircleBackButton(onBack)
                // The gap is added only with the back button, so a title without one starts flush
                // at the 16.dp padding.
                Spacer(Modifier.width(12.dp))
            }
            Text(title, style = RenvaniaType.display.copy(fontSize = 22.sp), color = renvaniaColors.inkBlack)
            if (action != null) {
                // The weighted spacer takes all space left in the row, pushing the action to the
                // right edge; without an action the title stays left-aligned.
                Spacer(Modifier.weight(1f))
                action()
            }
        }
    }
}

@Composable
private fun <T> Loadable(state: UiState<T>, onRetry: () -> Unit, content: @Composable (T) -> Unit) {
    // The box fills the screen and centers its child, so the spinner and the error sit mid-screen
    // and the content starts centered too.
    Box(
        Modifier.fillMaxSize().background(renvaniaColors.background),
        contentAlignment = Alignment.Center
    ) {
        // Only Success hands data to the content; Error passes onRetry to the retry control.
        when (state) {
            is UiState.Loading -> CircularProgressIndicator(color = renvaniaColors.primary)
            is UiState.Error -> ErrorState(state.message, onRetry)
            is UiState.Success -> content(state.data)
        }
    }
}
