package com.renvania.app.ui.theme

import androidx.compose.foundation.BorderStroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/**
 * One colour set.
 */
data class RenvaniaPalette(
    // Brand
    val primary: Color,
    val primaryDark: Color,
    val secondary: Color,
    val secondaryAlt: Color,
    val accentDeep: Color,
    val navy: Color,
    val teal: Color,
    val orange: Color,

    // Text
    val textPrimary: Color,
    val textBody: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val inkBlack: Color,

    // Surface
    val background: Color,
    val card: Color,
    val muted: Color,
    val subtle: Color,
    val notifTint: Color,
    val border: Color,
    val borderStrong: Color,

    /** Text and icon colour on brand-coloured buttons. */
    val onBrand: Color,
) {
    // Names the screens use that have no slot of their own, mapped onto the slots above.
    val accent: Color get() = accentDeep
    val primaryLight: Color get() = notifTint
    val foreground: Color get() = textPrimary
    val onPrimary: Color get() = onBrand
    val surfaceAlt: Color get() = muted
    val divider: Color get() = border
    val error: Color get() = orange
    val info: Color get() = secondary
    val cardShape: Shape get() = RenvaniaShapes.lg
    val cardBorder: BorderStroke get() = BorderStroke(1.dp, border)
}
