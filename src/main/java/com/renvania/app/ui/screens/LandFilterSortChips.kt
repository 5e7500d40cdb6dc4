/*
 * Binds the LF_SORT chip row to the caller-owned selectedSort state, passing "Most Relevant"
 * along.
 */
package com.renvania.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
internal fun LandFilterSortChips(
  selectedSort: MutableState<Set<String>>,
) {
  SingleChipRow(LF_SORT, selectedSort.value, "Most Relevant") { selectedSort.value = it }
}
