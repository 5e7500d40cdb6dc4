/*
 * Immutable value pairing an icon and title with a no-argument callback.
 */
package com.renvania.app.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

internal data class AddOverlayOpt(val icon: ImageVector, val title: String, val onPick: () -> Unit)
