/*
 * Binds the LF_BY chip row to the caller-owned selectedBy state, passing "Any" along.
 */
package com.renvania.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LandFilterByChips(
  selectedBy: MutableState<Set<String>>,
) {
  SingleChipRow(LF_BY, selectedBy.value, "Any") { selectedBy.value = it }
}
