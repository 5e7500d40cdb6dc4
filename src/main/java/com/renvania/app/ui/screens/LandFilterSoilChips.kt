/*
 * Binds the LF_SOIL chip row to the caller-owned selectedSoil state, passing "Any Soil" along.
 */
package com.renvania.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LandFilterSoilChips(
  selectedSoil: MutableState<Set<String>>,
) {
  SingleChipRow(LF_SOIL, selectedSoil.value, "Any Soil") { selectedSoil.value = it }
}
