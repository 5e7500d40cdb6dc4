package com.renvania.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * 1つの配色セット。
 */
data class RenvaniaPalette(
    // Brand
    val Primary: Color,
    val PrimaryDark: Color,
    val Secondary: Color,
    val SecondaryAlt: Color,
    val AccentDeep: Color,
    val Navy: Color,
    val Teal: Color,
    val Orange: Color,

    // Text
    val TextPrimary: Color,
    val TextBody: Color,
    val TextSecondary: Color,
    val TextTertiary: Color,
    val InkBlack: Color,

    // Surface
    val Background: Color,
    val Card: Color,
    val Muted: Color,
    val Subtle: Color,
    val NotifTint: Color,
    val Border: Color,
    val BorderStrong: Color,

    /** ブランド色ボタン上のテキスト・アイコン色 */
    val OnBrand: Color,
)
