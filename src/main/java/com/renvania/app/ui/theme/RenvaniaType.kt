/*
 * Holds the app's fixed text styles as TextStyle values in one object, from 24sp down to 10sp.
 * Display, headline, title and label use PoppinsFamily at Medium weight; the other styles use
 * InterFamily. Screens read them directly, as in RenvaniaType.title or RenvaniaType.caption.
 */
package com.renvania.app.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Renvania type scale, largest first. Screens `.copy()` a step when they need another size or weight.
 */
object RenvaniaType {
    val display = TextStyle(fontFamily = PoppinsFamily, fontWeight = FontWeight.Medium, fontSize = 24.sp, lineHeight = 32.sp)
    val headline = TextStyle(fontFamily = PoppinsFamily, fontWeight = FontWeight.Medium, fontSize = 20.sp, lineHeight = 28.sp)
    val title = TextStyle(fontFamily = PoppinsFamily, fontWeight = FontWeight.Medium, fontSize = 18.sp, lineHeight = 24.sp)
    /**
     * Same 16sp size as bodyLg but bold, with a 22sp line height instead of 24sp.
     */
    val subheadStrong = TextStyle(fontFamily = InterFamily, fontWeight = FontWeight.Bold, fontSize = 16.sp, lineHeight = 22.sp)
    val bodyLg = TextStyle(fontFamily = InterFamily, fontWeight = FontWeight.Normal, fontSize = 16.sp, lineHeight = 24.sp)
    val body = TextStyle(fontFamily = InterFamily, fontWeight = FontWeight.Normal, fontSize = 14.sp, lineHeight = 20.sp)
    val bodyStrong = TextStyle(fontFamily = InterFamily, fontWeight = FontWeight.Bold, fontSize = 14.sp, lineHeight = 20.sp)
    val sub = TextStyle(fontFamily = InterFamily, fontWeight = FontWeight.Normal, fontSize = 13.sp, lineHeight = 18.sp)
    val caption = TextStyle(fontFamily = InterFamily, fontWeight = FontWeight.Normal, fontSize = 12.sp, lineHeight = 16.sp)
    /**
     * Same 12sp size and 16sp line height as caption, but uses Poppins at Medium weight.
     */
    val label = TextStyle(fontFamily = PoppinsFamily, fontWeight = FontWeight.Medium, fontSize = 12.sp, lineHeight = 16.sp)
    /**
     * The only style with letter spacing, adding 1sp between characters.
     */
    val eyebrow = TextStyle(fontFamily = InterFamily, fontWeight = FontWeight.Bold, fontSize = 11.sp, lineHeight = 14.sp, letterSpacing = 1.sp)
    val micro = TextStyle(fontFamily = InterFamily, fontWeight = FontWeight.Normal, fontSize = 10.sp, lineHeight = 14.sp)
}
