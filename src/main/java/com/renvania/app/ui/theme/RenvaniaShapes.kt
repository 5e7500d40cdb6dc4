/*
 * Defines five rounded-corner shapes, from 4dp to 24dp radius; the palette's cardShape returns lg.
 */
package com.renvania.app.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/**
 * Renvania Shape scale. 5 steps.
 */
object RenvaniaShapes {

    val sm = RoundedCornerShape(4.dp)
    val md = RoundedCornerShape(8.dp)
    val lg = RoundedCornerShape(12.dp)
    val xl = RoundedCornerShape(16.dp)
    /**
     * Fixed 24dp radius, so it reads as a full pill only on components up to 48dp tall.
     */
    val pill = RoundedCornerShape(24.dp)

}
