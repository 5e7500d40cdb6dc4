/*
 * Immutable key, label and icon triple; data-class equality compares all three.
 */
package com.renvania.app.ui.screens

import androidx.compose.ui.graphics.vector.ImageVector

internal data class AttachOpt(val key: String, val label: String, val icon: ImageVector)
