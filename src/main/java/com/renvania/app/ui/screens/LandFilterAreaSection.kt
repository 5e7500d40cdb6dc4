/*
 * Shows the land-area filter: a caption for the chosen range, a range slider over 0 to 1000, and a
 * unit chip row. Each control writes straight back into the caller-owned states, so every drag or
 * chip pick recomposes this section with the new values.
 */
package com.renvania.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.RangeSlider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors
import kotlin.ranges.ClosedFloatingPointRange

@Composable
internal fun LandFilterAreaSection(
  selectedArea: MutableState<ClosedFloatingPointRange<Float>>,
  selectedAreaUnit: MutableState<Set<String>>,
) {
  // Only the exact full span 0..1000 reads as "Any area". Otherwise, 12.7..480.2 with unit Acres
  // shows "12 — 480 Acres", because toInt truncates. first() needs at least one unit in the set.
  val areaLabel =
    if (selectedArea.value.start == 0f && selectedArea.value.endInclusive == 1000f) {
      "Any area"
    } else {
      "${selectedArea.value.start.toInt()} — ${selectedArea.value.endInclusive.toInt()} ${selectedAreaUnit.value.first()}"
    }
  Text(areaLabel, color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
  RangeSlider(
    value = selectedArea.value,
    onValueChange = { selectedArea.value = it },
    valueRange = 0f..1000f,
    colors = SliderDefaults.colors(
      thumbColor = renvaniaColors.primary,
      activeTrackColor = renvaniaColors.primary,
    ),
  )
  Spacer(Modifier.height(4.dp))
  SingleChipRow(LF_AREA_UNITS, selectedAreaUnit.value, "Acres") { selectedAreaUnit.value = it }
}
