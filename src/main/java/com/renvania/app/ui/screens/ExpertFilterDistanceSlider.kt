/*
 * Shows a distance label above a range slider, and both read one caller-owned range state.
 * Dragging writes the new range back, which recomposes the label to match.
 */
package com.renvania.app.ui.screens

import androidx.compose.material3.RangeSlider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors

internal class ExpertFilterDistanceSlider(
    private val distanceState: MutableState<ClosedFloatingPointRange<Float>>,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        run {
            val range = distanceState.value
            // The "Any Distance" text appears only when the range spans the whole 0..1000 track.
            // Otherwise the bounds are truncated, so 12.7..500.0 reads "12KM To 500KM".
            val s = if (range.start == 0.0f && range.endInclusive == 1000.0f) "Any Distance (0KM To 1000KM)" else {
                "${range.start.toInt()}KM To ${range.endInclusive.toInt()}KM"
            }
            Text(
                text = s,
                color = renvaniaColors.textSecondary,
                style = RenvaniaType.caption
            )
        }
        run {
            // The change callback is remembered once, without keys. It still writes the latest
            // drag because it assigns through the state object rather than a captured range.
            RangeSlider(
                value = distanceState.value,
                onValueChange = remember {
                    { selected: ClosedFloatingPointRange<Float> -> distanceState.value = selected }
                },
                valueRange = 0.0f..1000.0f,
                colors = SliderDefaults.colors(
                    thumbColor = renvaniaColors.primary,
                    activeTrackColor = renvaniaColors.primary
                )
            )
        }
    }
}
