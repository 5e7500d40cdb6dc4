/*
 * Shows the budget filter as a caption plus a range slider from 10000 to 1e8, whose changes go
 * straight into the caller-owned selectedBudget state.
 */
package com.renvania.app.ui.screens

import androidx.compose.material3.RangeSlider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.renvania.app.ui.theme.RenvaniaType
import com.renvania.app.ui.theme.renvaniaColors
import kotlin.ranges.ClosedFloatingPointRange

@Composable
internal fun LandFilterBudgetSlider(
  selectedBudget: MutableState<ClosedFloatingPointRange<Float>>,
) {
  // Only the exact full span 10000..1e8 counts as any range. Moving either thumb off its limit
  // switches to both ends formatted through formatINR.
  val budgetLabel =
    if (selectedBudget.value.start == 10000f &&
      selectedBudget.value.endInclusive == 1e8f
    ) {
      "Any Range (₹10000 To 10Cr)"
    } else {
      "${formatINR(selectedBudget.value.start)} To ${formatINR(selectedBudget.value.endInclusive)}"
    }
  Text(budgetLabel, color = renvaniaColors.textSecondary, style = RenvaniaType.caption)
  RangeSlider(
    value = selectedBudget.value,
    onValueChange = { selectedBudget.value = it },
    valueRange = 10000f..1e8f,
    colors = SliderDefaults.colors(
      thumbColor = renvaniaColors.primary,
      activeTrackColor = renvaniaColors.primary,
    ),
  )
}
