/*
 * Shows LF_MORE as a multi-select ChipRow. Each toggle assigns selectedMore a new set, dropping
 * the option if present and adding it otherwise.
 */
package com.renvania.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.renvania.app.ui.ChipRow

@Composable
internal fun LandFilterMoreChips(
  selectedMore: MutableState<Set<String>>,
) {
  ChipRow(
    options = LF_MORE,
    selected = selectedMore.value,
    onToggle = { option ->
      selectedMore.value =
        if (option in selectedMore.value) {
          selectedMore.value - option
        } else {
          selectedMore.value + option
        }
    },
  )
}
